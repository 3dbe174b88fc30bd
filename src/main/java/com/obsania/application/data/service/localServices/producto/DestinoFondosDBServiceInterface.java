package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.DestinoFondos;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for DestinoFondos: the BaseCrudView ones plus what the other views call.
 */
public interface DestinoFondosDBServiceInterface extends CrudDBService<DestinoFondos> {
    List<DestinoFondos> findAll();
}
