/*
 * Spring Data JPA repository for TerminosYCondiciones with queries derived from method names.
 * ContainingIgnoreCase matches a case-insensitive substring of descripcion, EliminadoFalse and
 * EliminadoTrue filter on that boolean field, and And combines both conditions. exists and count
 * variants return a flag or a total instead of entities, and Pageable variants return one page
 * with its total.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.TerminosYCondiciones;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TerminosRepository extends JpaRepository<TerminosYCondiciones, Long> {
    List<TerminosYCondiciones> findByDescripcionContainingIgnoreCase(String descripcion);

    Page<TerminosYCondiciones> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Expects at most one row per codigo; the service's save keeps codigo unique.
     */
    Optional<TerminosYCondiciones> findByCodigo(String codigo);

    boolean existsByCodigo(String codigo);

    boolean existsById(Long id);

    int findIndexByCodigo(String codigo);

    // Métodos para el campo 'eliminado'
    List<TerminosYCondiciones> findByEliminadoFalse();  // Buscar Terminos no eliminados

    List<TerminosYCondiciones> findByEliminadoTrue();   // Buscar Terminos eliminados

    Page<TerminosYCondiciones> findByEliminadoFalse(Pageable pageable);  // Paginación de Terminos no eliminados

    int countByEliminadoFalse();  // Contar Terminos no eliminados

    // Búsqueda con condición de eliminado = false
    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String busqueda);

    /**
     * Paged form matching countByDescripcionContainingIgnoreCaseAndEliminadoFalse, so a filtered
     * page and its total cover the same rows.
     */
    Page<TerminosYCondiciones> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String servicio, Pageable pageable);
}
