/*
 * Declares the service contract for PeriodoDeGracia records. It covers lookup by id or codigo,
 * full and paged listing, case-insensitive description search with matching counts, save, delete
 * and a position lookup. The overloads that take mostrarEliminados or eliminado let callers
 * include or exclude rows by their eliminado flag. Each paged search is paired with a count with
 * the same parameters, so totals can match the pages.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.PeriodoDeGracia;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PeriodoDeGraciaDBServiceInterface {
    Optional<PeriodoDeGracia> findById(Long id);

    List<PeriodoDeGracia> findAll();

    int countAll();

    int countByDescripcionContainingIgnoreCase(String descripcion);

    <S extends PeriodoDeGracia> Page<PeriodoDeGracia> findAll(Pageable pageable);

    Page<PeriodoDeGracia> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    PeriodoDeGracia save(PeriodoDeGracia entidad);

    void delete(PeriodoDeGracia entidad);

    PeriodoDeGracia getPeriodoDeGraciaByCodigo(String codigo);

    int findIndexOfItem(PeriodoDeGracia item);

    List<PeriodoDeGracia> findAll(Boolean eliminado);

    Page<PeriodoDeGracia> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<PeriodoDeGracia> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);
}
