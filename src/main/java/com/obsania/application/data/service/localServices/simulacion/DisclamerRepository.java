/*
 * Derived queries behind DisclamerDBServiceImpl: each page and count comes in an all-rows form and
 * an eliminado-false form, and findByCodigo backs the codigo uniqueness check in save.
 */
package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.Disclamer;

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
public interface DisclamerRepository extends JpaRepository<Disclamer, Long> {
    Page<Disclamer> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Empty when no row holds codigo; more than one match makes the call fail.
     */
    Optional<Disclamer> findByCodigo(String codigo);

    Page<Disclamer> findByEliminadoFalse(Pageable pageable);

    /**
     * Returns int, unlike the inherited count(), which returns long.
     */
    int countByEliminadoFalse();

    Page<Disclamer> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
