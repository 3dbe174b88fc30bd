package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for CurvaDeTasas: the BaseCrudView ones plus what the other views call.
 */
public interface CurvaDeTasasDBServiceInterface extends CrudDBService<CurvaDeTasas> {
    List<CurvaDeTasas> findAll();
}
