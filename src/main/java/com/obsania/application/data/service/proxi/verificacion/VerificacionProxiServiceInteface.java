/*
 * Contract for sending one verification message asynchronously.
 */
package com.obsania.application.data.service.proxi.verificacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.enums.TipoVerificacion;
import com.obsania.application.exceptions.ServiceException;

import java.util.concurrent.CompletableFuture;

public interface VerificacionProxiServiceInteface
{

	/**
	 * Takes the verification type plus name, provider, recipient and message text, and returns a
	 * future of the String result.
	 */
	CompletableFuture<String> sendVerification(User user, SessionInformation sessionInformation,
			TipoVerificacion tipoVerificacion, String nombre, String provider, String recipient,
			String message) throws ServiceException;

}
