/*
 * Contract for obtaining the exchange rate between an origin and a target currency asynchronously,
 * in the context of a user's session.
 */
package com.obsania.application.data.service.proxi.cotizacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.calificacion.CotizacionMoneda;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.exceptions.ServiceException;

import java.util.concurrent.CompletableFuture;

public interface CotizacionProxiServiceInteface {
    public CompletableFuture<CotizacionMoneda> getCotizacionByMonedaAsync(User user, SessionInformation sessionInformation, String monedaOrigen, String monedaDestino) throws ServiceException;
}
