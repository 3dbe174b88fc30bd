/*
 * Spring Data JPA repository for Prestador whose queries are derived from method names:
 * ContainingIgnoreCase matches a case-insensitive substring of descripcion, ActivoTrue and
 * EliminadoFalse or EliminadoTrue filter on those boolean fields, and exists and count variants
 * return a flag or a total instead of rows. Paged variants take a Pageable and return one page
 * with its total.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Prestador;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PrestadorRepository extends JpaRepository<Prestador, Long> {
    List<Prestador> findByDescripcionContainingIgnoreCase(String descripcion);

    Page<Prestador> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Expects at most one row per codigo; the service's save keeps this by refusing duplicates.
     */
    Optional<Prestador> findByCodigo(String codigo);

    boolean existsByCodigo(String codigo);

    boolean existsById(Long id);

    List<Prestador> findByActivoTrue();

    List<Prestador> findAll();

    int findIndexByCodigo(String codigo);

    // Métodos para el campo 'eliminado'

    List<Prestador> findByEliminadoFalse();

    List<Prestador> findByEliminadoTrue();

    Page<Prestador> findByEliminadoFalse(Pageable pageable);

    /**
     * Counts the same rows findByEliminadoFalse returns, so it pairs with that paged query.
     */
    int countByEliminadoFalse();

    // Búsqueda con condición de eliminado = false
    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);

    Page<Prestador> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);
}
