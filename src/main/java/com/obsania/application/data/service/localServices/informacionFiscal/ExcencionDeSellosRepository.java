/*
 * Spring Data JPA builds each query from the method name, which ties these names to the
 * ExcencionDeSellos properties eliminado, codigo and descripcion. The inherited JpaRepository
 * methods cover save, delete, flush, count and the paged findAll.
 */
package com.obsania.application.data.service.localServices.informacionFiscal;

import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExcencionDeSellosRepository extends JpaRepository<ExcencionDeSellos, Long> {

    List<ExcencionDeSellos> findByEliminadoFalse();

    List<ExcencionDeSellos> findByEliminadoTrue();

    Page<ExcencionDeSellos> findByEliminadoFalse(Pageable pageable);
    /**
     * The Optional return means callers rely on codigo matching at most one row.
     */
    Optional<ExcencionDeSellos> findByCodigo(String codigo);

    List<ExcencionDeSellos> findByDescripcionContainingIgnoreCase(String descripcion);

    Page<ExcencionDeSellos> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    /**
     * Adds the live-only filter to the case-insensitive substring match for paged searches that
     * hide deleted rows.
     */
    Page<ExcencionDeSellos> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    boolean existsByCodigo(String codigo);

    @Override
    boolean existsById(Long id);

    int countByEliminadoFalse();

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);

}
