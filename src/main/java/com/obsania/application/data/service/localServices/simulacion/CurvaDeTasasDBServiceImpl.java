/*
 * Implements CrudDBService for CurvaDeTasas over CurvaDeTasasRepository, plus an unpaged findAll.
 * Reads share the class-level read-only transaction, and save and delete declare read-write ones.
 * Paged finds and counts choose an all-rows query or its not-eliminado twin from
 * mostrarEliminados. save checks codigo uniqueness and links each detail back to the curve before
 * writing; delete converts integrity failures into IllegalStateException.
 */
package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.CurvaDeTasas;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CurvaDeTasas catalogue. Its detail rows load eagerly with it and are saved through it.
 */
@Service
@Transactional(readOnly = true)
public class CurvaDeTasasDBServiceImpl implements CurvaDeTasasDBServiceInterface {

    @Autowired
    private CurvaDeTasasRepository repository;

    @Override
    public List<CurvaDeTasas> findAll() {
        return repository.findAll();
    }

    @Override
    public Page<CurvaDeTasas> findAll(Pageable pageable, boolean mostrarEliminados) {
        // True pages over every curve; false leaves out curves marked eliminado.
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<CurvaDeTasas> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findByDescripcionContainingIgnoreCase(descripcion, pageable)
                : repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // count() yields long and is cast to int here; the derived count already returns int.
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.countByDescripcionContainingIgnoreCase(descripcion)
                : repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    @Transactional
    public CurvaDeTasas save(CurvaDeTasas entidad) {
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<CurvaDeTasas> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: saving id 1 with codigo C fails when row 4 holds C and passes when row 1 holds
        // it. For a new curve the null id makes any match fail.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe una Curva de Tasas con el mismo código " + entidad.getCodigo());
        }
        // The details own the foreign key: each one points at the curve it is saved with.
        entidad.getCurvaDeTasasDetalles().forEach(detalle -> detalle.setCurvaDeTasas(entidad));
        // Returns the entity that repository.save hands back. For a detached curve this can be a
        // different instance from the argument, so callers should use the returned one.
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(CurvaDeTasas entidad) {
        // A curve with no stored row fails here, before any DELETE.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Curva de Tasas: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            // The database exception stays as the cause; only integrity violations get the
            // still-assigned message.
            throw new IllegalStateException("Curva de Tasas está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            throw new IllegalStateException("Curva de Tasas no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public int findIndexOfItem(CurvaDeTasas item) {
        // Loads all curves sorted by id, each with its details, and finds the item by equals;
        // returns -1 when it is absent.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
