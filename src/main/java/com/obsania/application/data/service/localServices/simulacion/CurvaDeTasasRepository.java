/*
 * Paged and counted lookups of CurvaDeTasas rows for a CRUD list, each in a form over all rows and
 * a form limited to rows whose eliminado flag is false, plus a lookup by codigo; a service picks
 * the form from its show-deleted choice.
 */
package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.CurvaDeTasas;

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
public interface CurvaDeTasasRepository extends JpaRepository<CurvaDeTasas, Long> {
    Page<CurvaDeTasas> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Empty Optional when no row holds this codigo; two matching rows make the call fail instead
     * of picking one.
     */
    Optional<CurvaDeTasas> findByCodigo(String codigo);

    Page<CurvaDeTasas> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    Page<CurvaDeTasas> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
