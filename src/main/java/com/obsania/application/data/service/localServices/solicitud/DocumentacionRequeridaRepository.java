/*
 * Derived queries for DocumentacionRequerida: every page and count exists in an all-rows form and
 * an eliminado-false form so the service can follow the show-deleted choice, and findByCodigo
 * backs the codigo uniqueness check.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;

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
public interface DocumentacionRequeridaRepository extends JpaRepository<DocumentacionRequerida, Long> {
    Page<DocumentacionRequerida> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Empty when no row holds codigo; more than one match makes the call fail.
     */
    Optional<DocumentacionRequerida> findByCodigo(String codigo);

    Page<DocumentacionRequerida> findByEliminadoFalse(Pageable pageable);

    /**
     * Returns int, whereas the inherited count() returns long.
     */
    int countByEliminadoFalse();

    Page<DocumentacionRequerida> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
