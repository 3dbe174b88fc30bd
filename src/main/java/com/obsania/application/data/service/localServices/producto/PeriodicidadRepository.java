/*
 * Spring Data JPA repository for Periocidad entities keyed by Long; each declared method is a
 * derived query that Spring builds from the method name.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Periocidad;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PeriodicidadRepository extends JpaRepository<Periocidad, Long> {

    /**
     * Matches rows whose descripcion contains the argument as a substring, ignoring case; the
     * paged variant also applies the Pageable's page, size and sort.
     */
    List<Periocidad> findByDescripcionContainingIgnoreCase(String descripcion);

    Page<Periocidad> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    Optional<Periocidad> findByCodigo(String codigo);

    boolean existsByCodigo(String codigo);

    boolean existsById(Long id);


    /**
     * Returns rows whose eliminado column is false; the ...AndEliminadoFalse methods below add
     * this same filter to the description search and count.
     */
    List<Periocidad> findByEliminadoFalse();

    List<Periocidad> findByEliminadoTrue();

    Page<Periocidad> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);

    Page<Periocidad> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);
}
