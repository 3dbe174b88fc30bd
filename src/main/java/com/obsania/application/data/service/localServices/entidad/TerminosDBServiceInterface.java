/*
 * Contract for TerminosYCondiciones persistence, implemented by TerminosDBServiceImpl over
 * TerminosRepository. Listing and counting come in two forms, one over every row and one whose
 * flag can exclude rows marked eliminado. getTerminosByCodigo throws when the codigo is unknown
 * instead of returning an Optional.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.TerminosYCondiciones;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface TerminosDBServiceInterface {
    Optional<TerminosYCondiciones> findById(Long id);

    List<TerminosYCondiciones> findAll();

    int countAll();

    /**
     * Returns the item's zero-based index among all rows ordered by id, or -1.
     */
    int findIndexOfItem(TerminosYCondiciones servicio);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    <S extends TerminosYCondiciones> Page<TerminosYCondiciones> findAll(Pageable pageable);

    Page<TerminosYCondiciones> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    TerminosYCondiciones save(TerminosYCondiciones entidad);

    void delete(TerminosYCondiciones entidad);

    TerminosYCondiciones getTerminosByCodigo(String codigo);


    List<TerminosYCondiciones> findAll(Boolean eliminado);

    Page<TerminosYCondiciones> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<TerminosYCondiciones> findByDescripcionContainingIgnoreCase(String servicio, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String busqueda, boolean mostrarEliminados);
}
