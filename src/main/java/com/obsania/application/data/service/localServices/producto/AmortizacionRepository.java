/*
 * Repository behind AmortizacionDBServiceImpl. Paged searches come in pairs with counts of the
 * same condition, once over all rows and once excluding rows marked eliminado, plus a lookup by
 * codigo.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Amortizacion;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data derives each query from the method name. ContainingIgnoreCase is a case-insensitive
 * substring match on descripcion.
 */
@Repository
public interface AmortizacionRepository extends JpaRepository<Amortizacion, Long> {
    Page<Amortizacion> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Used by save to detect a codigo that is already taken; if several rows share it, the
     * single-result query throws.
     */
    Optional<Amortizacion> findByCodigo(String codigo);

    Page<Amortizacion> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    Page<Amortizacion> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
