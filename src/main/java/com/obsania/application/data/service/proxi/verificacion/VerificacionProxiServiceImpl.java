/*
 * Sends a verification message through a remote REST service and yields the mapped result as a
 * String. The mapper builds the request from the verification type, name, provider, recipient and
 * message. The session header then gets the JWT, the session id and the user's Prestador code
 * before the blocking call runs inside supplyAsync. A valid response is mapped back together with
 * the verification type, and an invalid one becomes a RestServiceException that fails the future.
 */
package com.obsania.application.data.service.proxi.verificacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.enums.TipoVerificacion;
import com.obsania.application.data.service.restServices.verificacion.ServiceRCVerificacionDTORequest;
import com.obsania.application.data.service.restServices.verificacion.ServiceRCVerificacionDTOResponse;
import com.obsania.application.data.service.restServices.verificacion.ServiceRCVerificacionImpl;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.mappers.VerificacionMapper;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VerificacionProxiServiceImpl implements Serializable, VerificacionProxiServiceInteface
{

	private static final Logger logger = LoggerFactory.getLogger(VerificacionProxiServiceImpl.class);

	private static final long serialVersionUID = -8883227712046652439L;

	@Autowired
	private ServiceRCVerificacionImpl serviceRCVerificacion;

	@Override
	public CompletableFuture<String> sendVerification(User user, SessionInformation sessionInformation,
			TipoVerificacion tipoVerificacion, String nombre, String provider, String recipient, String message)
			throws ServiceException
	{
		// Runs on the common ForkJoinPool, so a null Prestador also completes the future
		// exceptionally instead of throwing to the caller.
		return CompletableFuture.supplyAsync(() ->
		{
			ServiceRCVerificacionDTORequest requestDTO = VerificacionMapper.mapModelToDTO(tipoVerificacion, nombre,
					provider, recipient, message);
			requestDTO.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
			requestDTO.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
			requestDTO.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());

			ServiceRCVerificacionDTOResponse responseDTO = serviceRCVerificacion
					.sendVerification(user.getPrestador(), requestDTO);
			// tipoVerificacion is passed again to the response mapper, so the same type drives
			// both request and result mapping.
			if (responseDTO.isValid())
			{
				return VerificacionMapper.mapDTOToModel(responseDTO, tipoVerificacion);
			} else
			{
				// RestServiceException must be unchecked because it is thrown inside the supplier;
				// callers receive it wrapped in a CompletionException.
				throw new RestServiceException(responseDTO.getMessage(), responseDTO.getSessionHeaderResponseDTO(),
						responseDTO.getBaseErrorResponseDTO());
			}
		});
	}
}
