package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for DocumentacionRequerida: the BaseCrudView ones plus what the other views call.
 */
public interface DocumentacionRequeridaDBServiceInterface extends CrudDBService<DocumentacionRequerida> {
    List<DocumentacionRequerida> findAll();

    /**
     * Null when absent.
     */
    DocumentacionRequerida findById(Long id);
}
