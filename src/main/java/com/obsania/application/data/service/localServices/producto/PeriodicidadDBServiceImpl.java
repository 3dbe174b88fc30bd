/*
 * Service for Periocidad over PeriodicidadRepository with two sets of list operations: unfiltered
 * page, count and search methods, and the CrudDBService ones that take mostrarEliminados. It also
 * fetches a row by id as an Optional, by codigo with EntityNotFoundException when missing, or as
 * the list of rows with a given eliminado value. Reads share the class-level read-only
 * transaction. save and delete declare read-write ones: save checks codigo uniqueness, and delete
 * turns integrity failures into IllegalStateException.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Periocidad;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import jakarta.persistence.EntityNotFoundException;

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
 * Periocidad catalogue, after the PeriodoDeGracia service: save keeps codigo unique and delete
 * reports a row still referenced as IllegalStateException.
 */
@Service
@Transactional(readOnly = true)
public class PeriodicidadDBServiceImpl implements PeriodicidadDBServiceInterface, CrudDBService<Periocidad> {

    @Autowired
    private PeriodicidadRepository repository;

    @Override
    public Optional<Periocidad> findById(Long id) {
        // Returns an empty Optional when no row has this id.
        return repository.findById(id);
    }

    @Override
    public List<Periocidad> findAll() {
        return repository.findAll();
    }

    @Override
    public int countAll() {
        // Counts every row, eliminado or not; the long is cast to int.
        return (int) repository.count();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion) {
        return repository.countByDescripcionContainingIgnoreCase(descripcion);
    }

    @Override
    public <S extends Periocidad> Page<Periocidad> findAll(Pageable pageable) {
        // Pages over every row, including rows marked eliminado.
        return repository.findAll(pageable);
    }

    @Override
    public Page<Periocidad> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
    }

    @Override
    @Transactional
    public Periocidad save(Periocidad entidad) {
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<Periocidad> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: saving id 4 with codigo M fails when row 9 holds M and passes when row 4 holds
        // it. A new entity's null id makes any match fail.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe una Periodicidad con el mismo código " + entidad.getCodigo());
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(Periocidad entidad) {
        // An id with no row fails here with IllegalArgumentException, before delete runs.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Periodicidad: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            // The cause is kept in both branches; anything but an integrity violation gets the
            // generic message.
            throw new IllegalStateException("Periodicidad está asignada en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            throw new IllegalStateException("Periodicidad no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public Periocidad getPeriocidadByCodigo(String codigo) {
        // Throws when no row has the codigo; the message includes it.
        return repository.findByCodigo(codigo).orElseThrow(() -> new EntityNotFoundException("No se encontró Periodicidad con el código: " + codigo));
    }

    @Override
    public int findIndexOfItem(Periocidad item) {
        return repository.findAll(Sort.by("id")).indexOf(item);
    }

    @Override
    public List<Periocidad> findAll(Boolean eliminado) {
        // The flag selects rows rather than widening the list: true returns only rows marked
        // eliminado, false only the others. A null argument throws NullPointerException when
        // unboxed.
        return eliminado ? repository.findByEliminadoTrue() : repository.findByEliminadoFalse();
    }

    @Override
    public Page<Periocidad> findAll(Pageable pageable, boolean mostrarEliminados) {
        // Unlike findAll(Boolean), true here means every row, and false means only those not
        // marked eliminado.
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<Periocidad> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findByDescripcionContainingIgnoreCase(descripcion, pageable)
                : repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.countByDescripcionContainingIgnoreCase(descripcion)
                : repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }
}
