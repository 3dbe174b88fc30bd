/*
 * Fetches the exchange rate between two currencies as a CompletableFuture. With the local flag
 * set, it completes with a default-constructed CotizacionMoneda and calls nothing. Otherwise a
 * task on the supplyAsync common pool builds a request from the origin and target currencies plus
 * the session header, calls the rate rest client and maps a valid reply. An invalid reply throws
 * RestServiceException, which fails the future.
 */
package com.obsania.application.data.service.proxi.cotizacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.calificacion.CotizacionMoneda;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.service.restServices.s02Cotizacion.CotizacionRCGetByMonedaDTORequest;
import com.obsania.application.data.service.restServices.s02Cotizacion.CotizacionRCGetByMonedaDTOResponse;
import com.obsania.application.data.service.restServices.s02Cotizacion.CotizacionRCGetByMonedaRCServiceImpl;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.mappers.MapperUtils;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CotizacionProxiServiceImpl implements Serializable, CotizacionProxiServiceInteface {

    private static final long serialVersionUID = -8883227712046652439L;

    /**
     * From database-cotizacion-entity-local; true returns the placeholder rate.
     */
    @Value("${database-cotizacion-entity-local}")
    private boolean isCotizacionDatabaseLocal;

    @Autowired
    private CotizacionRCGetByMonedaRCServiceImpl cotizacionRCGetByMonedaRCService;

    @Override
    public CompletableFuture<CotizacionMoneda> getCotizacionByMonedaAsync(User user, SessionInformation sessionInformation, String monedaOrigen, String monedaDestino) throws ServiceException {

        if (isCotizacionDatabaseLocal)
            return CompletableFuture.supplyAsync( () -> new CotizacionMoneda());

        // Any exception from the task, including a null user or session, reaches the caller only
        // through the future.
        return CompletableFuture.supplyAsync(() ->
                getCotizacionByMoneda(user,  sessionInformation, monedaOrigen, monedaDestino)
        );
    }

    /**
     * Runs on the pool thread and reads user.getPrestador() twice, once for entidad and once as
     * the rest client's first argument.
     */
    private CotizacionMoneda getCotizacionByMoneda(User user, SessionInformation sessionInformation, String monedaOrigen, String monedaDestino) throws RestServiceException {

        CotizacionRCGetByMonedaDTORequest cotizacionRCGetByMonedaDTORequest =
                new CotizacionRCGetByMonedaDTORequest(monedaOrigen,monedaDestino);

        cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
        cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
        cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());

        CotizacionRCGetByMonedaDTOResponse cotizacionRCGetByMonedaDTOResponse =
                cotizacionRCGetByMonedaRCService.getCotizacionByMoneda(user.getPrestador(),
                        cotizacionRCGetByMonedaDTORequest);

        if (cotizacionRCGetByMonedaDTOResponse.isValid()) {
            CotizacionMoneda cotizacionMoneda = MapperUtils.mapToCotizacionMoneda(cotizacionRCGetByMonedaDTOResponse);
            return cotizacionMoneda;
        }

        // Carries the service's message, session header and error block.
        throw new RestServiceException(
                cotizacionRCGetByMonedaDTOResponse.getMessage(),
                cotizacionRCGetByMonedaDTOResponse.getSessionHeaderResponseDTO(),
                cotizacionRCGetByMonedaDTOResponse.getBaseErrorResponseDTO()
        );
    }
}
