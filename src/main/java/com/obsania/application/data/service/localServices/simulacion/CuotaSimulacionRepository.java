/*
 * Spring Data JPA repository for CuotaSimulacion with one derived delete keyed on a
 * DetalleSimulacion.
 */
package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CuotaSimulacionRepository extends JpaRepository<CuotaSimulacion, Long> {
    /**
     * Removes every installment whose detalleSimulacion equals the argument; the caller must be
     * inside a transaction.
     */
    void deleteByDetalleSimulacion(DetalleSimulacion detalleSimulacion);
}
