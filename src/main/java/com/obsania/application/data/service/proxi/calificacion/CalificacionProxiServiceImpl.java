/*
 * Produces a credit rating (Calificacion) for a client's request as a CompletableFuture. When the
 * local flag is set, it completes with an empty Calificacion and makes no remote call. Otherwise a
 * background task builds a request from the client, the activity, the currency, the amount and the
 * session data, sends it through the injected rest client, and maps a valid reply. An invalid
 * reply becomes a RestServiceException thrown inside the task, so it completes the future
 * exceptionally rather than reaching the caller directly.
 */
package com.obsania.application.data.service.proxi.calificacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.model.Calificacion;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.service.restServices.s02SolicitudCalificar.SolicitudCalificarRequestDTO;
import com.obsania.application.data.service.restServices.s02SolicitudCalificar.SolicitudCalificarResponseDTO;
import com.obsania.application.data.service.restServices.s02SolicitudCalificar.SolicitudCalificarRestClientService;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.mappers.MapperUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CalificacionProxiServiceImpl implements Serializable, CalificacionProxiServiceInteface {

    private static final long serialVersionUID = -8883227712046652439L;

    /**
     * Read from the database-calificacion-entity-local property; true switches
     * calificarSolicitudAsync to its placeholder result.
     */
    @Value("${database-calificacion-entity-local}")
    private boolean isDatabaseLocal;

    @Autowired
    private SolicitudCalificarRestClientService solicitudCalificarRestClientService;

    /**
     * Returns at once, because the work runs on the common pool that supplyAsync uses when given
     * no executor. Callers see failures only through the future, for example from join or
     * exceptionally.
     */
    @Override
    public CompletableFuture<Calificacion> calificarSolicitudAsync(
            User user, SessionInformation sessionInformation, Cliente cliente,
            String atividadDescripcion, String actividadCodigo,
            String monedaSolicitud, BigDecimal montoSolicitud)
        throws ServiceException {

        // In local mode no argument is read, so even a null cliente or montoSolicitud yields a
        // future holding a default-constructed Calificacion.
        if (isDatabaseLocal)
            return CompletableFuture.supplyAsync( () -> new Calificacion());

        return CompletableFuture.supplyAsync(() ->
                invokeCalificarService(user,  sessionInformation, cliente,
                        atividadDescripcion, actividadCodigo,
                        monedaSolicitud, montoSolicitud
                )
        );
    }

    /**
     * Runs on the pool thread and dereferences cliente, sessionInformation, user.getPrestador()
     * and montoSolicitud. A null in any of them throws NullPointerException, which also fails the
     * future.
     */
    private Calificacion invokeCalificarService(User user, SessionInformation sessionInformation, Cliente cliente, String atividadDescripcion, String atividadCodigo, String monedaSolicitud, BigDecimal montoSolicitud) throws RestServiceException {

        SolicitudCalificarRequestDTO solicitudCalificarRequestDTO = new SolicitudCalificarRequestDTO();

        solicitudCalificarRequestDTO.setTaxId(cliente.getTaxIdNumber());
        solicitudCalificarRequestDTO.setRazonSocial(cliente.getRazonSocial());
        solicitudCalificarRequestDTO.setNaturalezaJuridica(cliente.getNaturalezaJuridica());
        solicitudCalificarRequestDTO.setActividadDescripcion(atividadDescripcion);
        solicitudCalificarRequestDTO.setActividadCodigo(atividadCodigo);
        solicitudCalificarRequestDTO.setMonedaSolicitud(monedaSolicitud);
        // The amount is sent as a double, so a BigDecimal of 1234.50 goes out as 1234.5.
        solicitudCalificarRequestDTO.setMontoSolicitud(montoSolicitud.doubleValue());

        // The header carries the JWT, the Vaadin session id and the provider code as entidad; the
        // same prestador is also handed to the rest client.
        solicitudCalificarRequestDTO.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
        solicitudCalificarRequestDTO.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
        solicitudCalificarRequestDTO.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());

        // Obtiene el resultado de la calificacion desde el WS
        SolicitudCalificarResponseDTO solicitudCalificarResponseDTO = solicitudCalificarRestClientService.calificarByTaxIDSync(
                                                                            user.getPrestador(),
                                                                            solicitudCalificarRequestDTO
        );

        // Si la calificacion es valida la envia al cliente sino dispara una excepcion de error
        if (solicitudCalificarResponseDTO.isValid()) {
            Calificacion calificacion = MapperUtils.mapToCalificacion(cliente, solicitudCalificarResponseDTO);
            return calificacion;
        }

        // Keeps the service's message, session header and error block so the caller can inspect
        // the remote failure.
        throw new RestServiceException(
                solicitudCalificarResponseDTO.getMessage(),
                solicitudCalificarResponseDTO.getSessionHeaderResponseDTO(),
                solicitudCalificarResponseDTO.getBaseErrorResponseDTO()
        );
    }


}
