/*
 * Contract for Prestador persistence, implemented by PrestadorDBServiceImpl over
 * PrestadorRepository. Most listing and counting methods come in two forms, one over all rows and
 * one whose boolean flag can exclude rows marked eliminado. save and delete are marked
 * transactional here as well as in the implementation.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Prestador;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.annotation.Transactional;

public interface PrestadorDBServiceInterface {
    Optional<Prestador> findById(Long id);

    List<Prestador> findAll();

    List<Prestador> findAllActivos();

    int countAll();

    int countByDescripcionContainingIgnoreCase(String descripcion);

    <S extends Prestador> Page<Prestador> findAll(Pageable pageable);

    Page<Prestador> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    @Transactional
    Prestador save(Prestador entidad);

    @Transactional
    void delete(Prestador entidad);

    Prestador getByCodigo(String codigo);

    /**
     * Gives the zero-based position of the item among all rows ordered by id, or -1 if it is not
     * there.
     */
    int findIndexOfItem(Prestador servicio);

    List<Prestador> findAll(Boolean eliminado);

    Page<Prestador> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<Prestador> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);
}
