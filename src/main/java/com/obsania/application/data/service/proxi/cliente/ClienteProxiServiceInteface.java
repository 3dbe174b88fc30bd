/*
 * Contract for finding a client by document type and number, either asynchronously together with
 * its requests of a given type or synchronously from the remote service, and for storing a client.
 */
package com.obsania.application.data.service.proxi.cliente;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;

import java.util.concurrent.CompletableFuture;

public interface ClienteProxiServiceInteface {
    CompletableFuture<Cliente> obtenerClienteySolicitudesByTaxIdAsync(User user, SessionInformation sessionInformation, TipoDeDocumento taxIdType, String taxIdNumber, TipoSolicitud tipoDeSolicitud) throws  ServiceException;

    /**
     * Synchronous remote lookup that reports a rejected reply as RestServiceException.
     */
    Cliente getByTaxIdSync(User user, SessionInformation sessionInformation, TipoDeDocumento taxIdType, String taxIdNumber) throws RestServiceException;

    /**
     * Callers should keep the returned Cliente instead of the one they passed in.
     */
    Cliente save(Cliente newCliente);
}
