package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for TipoSolicitud: the BaseCrudView ones plus what the other views call.
 */
public interface TipoSolicitudDBServiceInterface extends CrudDBService<TipoSolicitud> {
    List<TipoSolicitud> findAll();

    /**
     * Throws EntityNotFoundException when no type has this codigo.
     */
    TipoSolicitud getTipoSolicitudByCodigo(String codigo);

    /**
     * Null when absent.
     */
    TipoSolicitud findById(Long id);
}
