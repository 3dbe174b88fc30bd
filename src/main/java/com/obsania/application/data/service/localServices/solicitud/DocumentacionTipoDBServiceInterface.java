package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.documentacion.DocumentacionFormatos;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for DocumentacionFormatos: the BaseCrudView ones plus what the other views call.
 */
public interface DocumentacionTipoDBServiceInterface extends CrudDBService<DocumentacionFormatos> {
    List<DocumentacionFormatos> findAll();
}
