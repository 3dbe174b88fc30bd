package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.Disclamer;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for Disclamer: the BaseCrudView ones plus what the other views call.
 */
public interface DisclamerDBServiceInterface extends CrudDBService<Disclamer> {
    List<Disclamer> findAll();
}
