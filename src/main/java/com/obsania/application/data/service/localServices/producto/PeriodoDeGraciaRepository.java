/*
 * Spring Data JPA repository for PeriodoDeGracia entities keyed by Long; each method is a derived
 * query that Spring generates from the method name.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.PeriodoDeGracia;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PeriodoDeGraciaRepository extends JpaRepository<PeriodoDeGracia, Long> {

    /**
     * Matches rows whose descripcion contains the argument anywhere, ignoring case; the paged form
     * also applies the Pageable's page, size and sort.
     */
    List<PeriodoDeGracia> findByDescripcionContainingIgnoreCase(String descripcion);

    Page<PeriodoDeGracia> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    Optional<PeriodoDeGracia> findByCodigo(String codigo);

    boolean existsByCodigo(String codigo);

    boolean existsById(Long id);


    /**
     * Returns only rows whose eliminado column is false; the ...AndEliminadoFalse methods below
     * combine this filter with the description search.
     */
    List<PeriodoDeGracia> findByEliminadoFalse();

    List<PeriodoDeGracia> findByEliminadoTrue();

    Page<PeriodoDeGracia> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);

    Page<PeriodoDeGracia> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);
}
