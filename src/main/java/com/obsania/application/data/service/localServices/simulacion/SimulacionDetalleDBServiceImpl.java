package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.CuotaSimulacion;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Installments of a simulation.
 */
@Service
public class SimulacionDetalleDBServiceImpl {

    @Autowired
    private CuotaSimulacionRepository repository;

    /**
     * Deletes the stored installments of the simulations these installments belong to, so the
     * new ones can be inserted under the same numbers.
     */
    @Transactional
    public void eliminarCuotas(List<CuotaSimulacion> cuotas) {
        cuotas.stream().map(CuotaSimulacion::getDetalleSimulacion).filter(Objects::nonNull)
                .filter(detalle -> detalle.getId() != null).distinct()
                .forEach(repository::deleteByDetalleSimulacion);
    }
}
