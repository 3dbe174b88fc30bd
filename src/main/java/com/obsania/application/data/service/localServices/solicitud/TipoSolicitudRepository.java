/*
 * Spring Data repository for TipoSolicitud rows keyed by Long. Each paged finder is paired with a
 * count over the same condition, so a caller can fetch one page and size the whole list with the
 * same filter.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.solicitud.TipoSolicitud;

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
public interface TipoSolicitudRepository extends JpaRepository<TipoSolicitud, Long> {
    Page<TipoSolicitud> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * The Optional is empty when no row has this codigo.
     */
    Optional<TipoSolicitud> findByCodigo(String codigo);

    /**
     * EliminadoFalse keeps only rows whose eliminado flag is false, and countByEliminadoFalse
     * applies the same condition.
     */
    Page<TipoSolicitud> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    Page<TipoSolicitud> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
