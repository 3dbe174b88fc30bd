/*
 * Declares the service contract for Periocidad records. It covers lookup by id or codigo, full and
 * paged listing, case-insensitive description search with matching counts, save, delete and a
 * position lookup. The overloads that take mostrarEliminados or eliminado let callers include or
 * exclude rows by their eliminado flag. Each paged search has a count with the same parameters.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Periocidad;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PeriodicidadDBServiceInterface {
    Optional<Periocidad> findById(Long id);

    List<Periocidad> findAll();

    int countAll();

    int countByDescripcionContainingIgnoreCase(String descripcion);

    <S extends Periocidad> Page<Periocidad> findAll(Pageable pageable);

    Page<Periocidad> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    Periocidad save(Periocidad entidad);

    void delete(Periocidad entidad);

    Periocidad getPeriocidadByCodigo(String codigo);

    int findIndexOfItem(Periocidad item);

    List<Periocidad> findAll(Boolean eliminado);

    Page<Periocidad> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<Periocidad> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);
}
