/*
 * Finds a client by tax id, either in the local database or through a remote tax-id lookup, and
 * saves clients through the database service. With the local flag set, the async lookup first asks
 * the database for the client together with its requests of the given type. On a miss it falls
 * back to the remote lookup and marks the result as not yet stored. With the flag off it goes
 * straight to the remote lookup. Both paths run inside ServiceMDCContextUtil.withMDC, whose future
 * is returned, and getByTaxIdSync is the remote step they share.
 */
package com.obsania.application.data.service.proxi.cliente;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.service.localServices.cliente.ClienteDBServiceImpl;
import com.obsania.application.data.service.localServices.informacionFiscal.ActividadesFiscalesDBServiceImpl;
import com.obsania.application.data.service.restServices.s01Cliente.ClienteRCGetByIdDTOResponse;
import com.obsania.application.data.service.restServices.s01Cliente.ClienteRCGetByTaxIdDTORequest;
import com.obsania.application.data.service.restServices.s01Cliente.ClienteRCGetByTaxIdRCServiceImpl;
import com.obsania.application.exceptions.DBServiceException;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.mappers.MapperUtils;
import com.obsania.application.views.moduloCommons.Utils.ServiceMDCContextUtil;

import jakarta.persistence.EntityNotFoundException;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ClienteProxiServiceImpl implements Serializable, ClienteProxiServiceInteface {

    private static final Logger logger = LoggerFactory.getLogger(ClienteProxiServiceImpl.class);

    private static final long serialVersionUID = -8883227712046652439L;

    @Autowired
    private ClienteDBServiceImpl clienteDBService;

    @Autowired
    private ActividadesFiscalesDBServiceImpl actividadesFiscalesDBService;

    /**
     * From database-client-entity-local; chooses between the database-first branch and the
     * remote-only branch.
     */
    @Value("${database-client-entity-local}")
    private boolean isDatabaseLocal;

    @Autowired
    private ClienteRCGetByTaxIdRCServiceImpl validateTaxIdRestClientService;

    /**
     * Passed to MapperUtils.mapToCliente when a remote reply is turned into a Cliente.
     */
    @Autowired
    private ActividadesFiscalesDBServiceImpl actividadFiscalDBService;

    /**
     * tipoDeSolicitud is used only by the local branch; the remote-only branch ignores it.
     */
    @Override
    public CompletableFuture<Cliente> obtenerClienteySolicitudesByTaxIdAsync(User user, SessionInformation sessionInformation, TipoDeDocumento taxIdType, String taxIdNumber, TipoSolicitud tipoDeSolicitud) throws ServiceException {

        if ( isDatabaseLocal )
            return ServiceMDCContextUtil.withMDC( () -> {
                try {
                    Cliente cliente = clienteDBService.obtenerClienteYSolicitudesByTaxIdAsync(user, sessionInformation, taxIdType, taxIdNumber, tipoDeSolicitud);
    
                    if (cliente != null) {
                        logger.info("Cliente {}", cliente.getNombre());
                        return cliente;
                    } else {
                        logger.info("Cliente no encontrado, devolviendo objeto Cliente.");
                        // A RestServiceException from the remote lookup is not caught by the
                        // handlers below and propagates out of the task unchanged.
                        Cliente clienteNuevo = getByTaxIdSync(user, sessionInformation, taxIdType, taxIdNumber);
                        // Forzar nuevos registros/solicitudes/solicitudClientes
                        clienteNuevo.setId(0L);
                        clienteNuevo.setCodigo("");
                        clienteNuevo.setSicronizado(false);
                        return clienteNuevo;
                    }
                } catch (EntityNotFoundException e) {
                    logger.error("Error al obtener datos de la AFIP del cliente: {}", e.getMessage());
                    // This handler keeps the entity error's own message, while the database
                    // handler below uses a fixed message; both keep the original exception as the
                    // cause.
                    throw new ServiceException(e.getMessage(), e);
                } catch (DBServiceException e) {
                    logger.error("Error al obtener el cliente desde la base de datos: {}", e.getMessage());
                    throw new ServiceException("Error al obtener cliente desde la base de datos", e);
                }
            });

        return ServiceMDCContextUtil.withMDC( () ->  getByTaxIdSync(user, sessionInformation, taxIdType, taxIdNumber));
    }

    /**
     * Returns the instance the database service hands back rather than the argument, so callers
     * should use the result.
     */
    @Override
    public Cliente save(Cliente cliente) {
        Cliente savedCliente = clienteDBService.save(cliente);
        return savedCliente;
    }

    @Override
    public Cliente getByTaxIdSync(User user, SessionInformation sessionInformation, TipoDeDocumento taxIdType, String taxIdNumber) throws RestServiceException {
        // The document type is sent as its enum constant name via name().
        ClienteRCGetByTaxIdDTORequest clienteRCGetByTaxIdDTORequest = new ClienteRCGetByTaxIdDTORequest(taxIdType.name(), taxIdNumber);

        clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
        clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
        clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());
  
        ClienteRCGetByIdDTOResponse clienteRCGetByIdDTOResponse = validateTaxIdRestClientService.validateTaxIDSync(user.getPrestador(), clienteRCGetByTaxIdDTORequest);
        // The correlation id is logged before the validity check, so it is recorded for failed
        // lookups too.
        logger.info(String.format("Cliente con el CUIT %s obtendio con Correlation ID %s", taxIdNumber, clienteRCGetByIdDTOResponse.getSessionHeaderResponseDTO().getCorrelationId()));
        if (clienteRCGetByIdDTOResponse.isValid()) {
            Cliente cliente = MapperUtils.mapToCliente(actividadFiscalDBService, clienteRCGetByIdDTOResponse, true);
            return cliente;
        }

        logger.error(String.format("No se pudo encontrar el cliente %s", taxIdNumber));

        // An invalid reply becomes a RestServiceException carrying the service's message, session
        // header and error block.
        throw new RestServiceException(
                        clienteRCGetByIdDTOResponse.getMessage(),
                        clienteRCGetByIdDTOResponse.getSessionHeaderResponseDTO(),
                        clienteRCGetByIdDTOResponse.getBaseErrorResponseDTO()
        );
    }
}
