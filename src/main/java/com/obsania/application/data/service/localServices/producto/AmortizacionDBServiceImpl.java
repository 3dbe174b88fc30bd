/*
 * Implements CrudDBService for Amortizacion over AmortizacionRepository, plus an unpaged findAll
 * for other views. Reads share the class-level read-only transaction, and save and delete each
 * declare a read-write one. The mostrarEliminados flag chooses between an all-rows query and its
 * not-eliminado twin for pages and counts alike, so a grid's total matches its rows.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Amortizacion;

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
 * Amortizacion catalogue, after the PeriodoDeGracia service: save keeps codigo unique and delete
 * reports a row still referenced as IllegalStateException.
 */
@Service
@Transactional(readOnly = true)
public class AmortizacionDBServiceImpl implements AmortizacionDBServiceInterface {

    @Autowired
    private AmortizacionRepository repository;

    @Override
    public List<Amortizacion> findAll() {
        return repository.findAll();
    }

    @Override
    public Page<Amortizacion> findAll(Pageable pageable, boolean mostrarEliminados) {
        // True shows every row; false shows only rows whose eliminado is false.
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<Amortizacion> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findByDescripcionContainingIgnoreCase(descripcion, pageable)
                : repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // count() returns long and is cast to int; the derived count already returns int.
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.countByDescripcionContainingIgnoreCase(descripcion)
                : repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    @Transactional
    public Amortizacion save(Amortizacion entidad) {
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<Amortizacion> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: updating id 3 to codigo X fails when id 8 already holds X and passes when id 3
        // holds it. A new entity's null id never equals a stored one, so any match fails.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe una Amortización con el mismo código " + entidad.getCodigo());
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(Amortizacion entidad) {
        // Checked first, so an unsaved entity fails with IllegalArgumentException instead of
        // reaching delete.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Amortización: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            // Both branches keep the database exception as the cause; only integrity violations
            // get the still-assigned message.
            throw new IllegalStateException("Amortización está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            throw new IllegalStateException("Amortización no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public int findIndexOfItem(Amortizacion item) {
        // Fetches the full table sorted by id and returns the item's position found by equals, or
        // -1.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
