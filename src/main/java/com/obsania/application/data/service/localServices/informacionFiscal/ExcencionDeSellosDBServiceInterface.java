/*
 * Declares the ExcencionDeSellos operations available to callers: lists, counts and pages with or
 * without soft-deleted rows, lookups by code and id, and the three writing methods, each marked
 * @Transactional.
 */
package com.obsania.application.data.service.localServices.informacionFiscal;

import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.annotation.Transactional;

public interface ExcencionDeSellosDBServiceInterface {
    List<ExcencionDeSellos> findAll();

    /**
     * true yields only soft-deleted records, and false yields only live ones.
     */
    List<ExcencionDeSellos> findAll(Boolean eliminado);

    /**
     * The implementation throws EntityNotFoundException for an unknown code instead of returning
     * an empty result.
     */
    ExcencionDeSellos getExcencionDeSellosByCodigo(String code);

    Optional<ExcencionDeSellos> findById(Long id);

    int countAll();

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);

    <S extends ExcencionDeSellos> Page<ExcencionDeSellos> findAll(Pageable pageable);

    Page<ExcencionDeSellos> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<ExcencionDeSellos> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    Page<ExcencionDeSellos> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    @Transactional
    ExcencionDeSellos save(ExcencionDeSellos entidad);

    @Transactional
    void delete(ExcencionDeSellos entidad);

    /**
     * The list must hold every record to keep, because stored records whose codigo is not in it
     * are soft-deleted.
     */
    @Transactional
    void updateExcencionDeSellos(List<ExcencionDeSellos> items);
}
