/*
 * Spring Data JPA repository for Plazo entities keyed by Long; each declared method is a query
 * that Spring derives from its name.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Plazo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PlazoRepository extends JpaRepository<Plazo, Long> {

    /**
     * Case-insensitive substring match on descripcion; the paged form also applies the Pageable's
     * page, size and sort.
     */
    List<Plazo> findByDescripcionContainingIgnoreCase(String descripcion);

    Page<Plazo> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    Optional<Plazo> findByCodigo(String codigo);

    boolean existsByCodigo(String codigo);

    boolean existsById(Long id);

    /**
     * Returns rows whose eliminado column is false; the ...AndEliminadoFalse methods add this
     * filter to the description search and count.
     */
    List<Plazo> findByEliminadoFalse();

    List<Plazo> findByEliminadoTrue();

    Page<Plazo> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);

    Page<Plazo> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);
}
