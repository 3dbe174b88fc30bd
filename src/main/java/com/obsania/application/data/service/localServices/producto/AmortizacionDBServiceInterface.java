package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import java.util.List;

/**
 * Service operations for Amortizacion: the BaseCrudView ones plus what the other views call.
 */
public interface AmortizacionDBServiceInterface extends CrudDBService<Amortizacion> {
    List<Amortizacion> findAll();
}
