/*
 * Repository behind IntermediarioDBServiceImpl. findByCodigo serves both getByCodigo and the
 * uniqueness check in save. Each paged search has a count companion with the same condition, once
 * with and once without the eliminado filter.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Intermediario;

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
public interface IntermediarioRepository extends JpaRepository<Intermediario, Long> {
    Page<Intermediario> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Empty when no row has this codigo; if several rows share it, the single-result query throws.
     */
    Optional<Intermediario> findByCodigo(String codigo);

    Page<Intermediario> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    Page<Intermediario> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
