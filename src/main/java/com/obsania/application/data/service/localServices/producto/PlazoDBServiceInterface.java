/*
 * Declares the service contract for Plazo records. It covers lookup by id or codigo, full and
 * paged listing, case-insensitive description search with counts, save, delete and a position
 * lookup. The mostrarEliminados and eliminado overloads select rows by their eliminado flag, and
 * each paged search has a count with the same parameters.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Plazo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface PlazoDBServiceInterface {
    Optional<Plazo> findById(Long id);

    List<Plazo> findAll();

    int countAll();

    int countByDescripcionContainingIgnoreCase(String descripcion);

    <S extends Plazo> Page<Plazo> findAll(Pageable pageable);

    Page<Plazo> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    Plazo save(Plazo entidad);

    void delete(Plazo entidad);

    Plazo getPlazoByCodigo(String codigo);

    int findIndexOfItem(Plazo item);

    List<Plazo> findAll(Boolean eliminado);

    Page<Plazo> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<Plazo> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);
}
