package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for Intermediario: the BaseCrudView ones plus what the other views call.
 */
public interface IntermediarioDBServiceInterface extends CrudDBService<Intermediario> {
    List<Intermediario> findAll();

    /**
     * Throws EntityNotFoundException when no intermediary has this codigo.
     */
    Intermediario getByCodigo(String codigo);

    /**
     * Null when absent.
     */
    Intermediario findById(Long id);
}
