/*
 * Contract for rating a client's request asynchronously from the client, the activity description
 * and code, and the requested currency and amount, with the user and session supplying the request
 * context.
 */
package com.obsania.application.data.service.proxi.calificacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.model.Calificacion;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.exceptions.ServiceException;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

public interface CalificacionProxiServiceInteface {

    public CompletableFuture<Calificacion> calificarSolicitudAsync(
            User user, SessionInformation sessionInformation, Cliente cliente,
            String atividadDescripcion, String actividadCodigo,
            String monedaSolicitud, BigDecimal montoSolicitud) throws ServiceException;
}
