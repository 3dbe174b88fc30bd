/*
 * Declares the ActividadFiscal operations the application calls: plain and soft-delete-aware
 * lists, counts and pages, lookup by code or id, and three writing methods marked @Transactional.
 */
package com.obsania.application.data.service.localServices.informacionFiscal;

import com.obsania.application.data.entity.impuestos.ActividadFiscal;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.annotation.Transactional;

public interface ActividadesFiscalesDBServiceInterface {
    List<ActividadFiscal> findAll();

    /**
     * true returns only soft-deleted records, and false returns only live ones.
     */
    List<ActividadFiscal> findAll(Boolean eliminado);

    /**
     * Unlike findById, the implementation throws EntityNotFoundException when no record has the
     * code.
     */
    ActividadFiscal getActividadFiscalByCodigo(String code);

    Optional<ActividadFiscal> findById(Long id);

    int countAll();

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);

    <S extends ActividadFiscal> Page<ActividadFiscal> findAll(Pageable pageable);

    Page<ActividadFiscal> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<ActividadFiscal> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    Page<ActividadFiscal> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    @Transactional
    ActividadFiscal save(ActividadFiscal entidad);

    @Transactional
    void delete(ActividadFiscal entidad);

    /**
     * Expects the complete set of current records, because any stored record whose codigo is
     * missing from the list gets soft-deleted.
     */
    @Transactional
    void updateActividadesFiscales(List<ActividadFiscal> items);
}
