/*
 * Implements the CrudDBService operations for Intermediario on top of IntermediarioRepository.
 * Reads run in the class-wide read-only transaction, while save and delete declare their own
 * read-write one. Paged finds and counts take mostrarEliminados and pick between an all-rows query
 * and its not-eliminado twin, so a grid's page and its total follow the same rule. save checks
 * that codigo is free before writing, and delete turns database failures into
 * IllegalStateException with a message for the user.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.Intermediario;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.Optional;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Intermediaries. The lookups load the four assigned-product lists, which are read after the
 * transaction. save drops the empty-codigo rate curve and terms placeholders a new one starts with.
 */
@Service
@Transactional(readOnly = true)
public class IntermediarioDBServiceImpl implements IntermediarioDBServiceInterface {

    @Autowired
    private IntermediarioRepository repository;

    @Override
    public List<Intermediario> findAll() {
        return repository.findAll();
    }

    @Override
    public Intermediario getByCodigo(String codigo) {
        Intermediario intermediario = repository.findByCodigo(codigo)
                .orElseThrow(() -> new EntityNotFoundException("No se encontró un intermediario con el código: " + codigo));
        // Hibernate.initialize needs an open session, which this read-only transaction provides
        // until the method returns.
        inicializar(intermediario);
        return intermediario;
    }

    @Override
    public Intermediario findById(Long id) {
        Intermediario intermediario = repository.findById(id).orElse(null);
        if (intermediario != null) {
            inicializar(intermediario);
        }
        return intermediario;
    }

    /**
     * Forces the four product lists to load now; a list that is already loaded is left untouched.
     */
    private static void inicializar(Intermediario intermediario) {
        Hibernate.initialize(intermediario.getProductosAsignadosSGR());
        Hibernate.initialize(intermediario.getProductosAsignadosHIP());
        Hibernate.initialize(intermediario.getProductosAsignadosPER());
        Hibernate.initialize(intermediario.getProductosAsignadosPRE());
    }

    @Override
    public Page<Intermediario> findAll(Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<Intermediario> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findByDescripcionContainingIgnoreCase(descripcion, pageable)
                : repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // repository.count() returns long and is cast to int; the derived count already returns
        // int.
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.countByDescripcionContainingIgnoreCase(descripcion)
                : repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    @Transactional
    public Intermediario save(Intermediario entidad) {
        // The check calls isEmpty on codigo directly, so any curve set here must have a non-null
        // codigo. The terms check below follows the same rule.
        if (entidad.getCurvaDeTasas() != null && entidad.getCurvaDeTasas().getCodigo().isEmpty()) {
            entidad.setCurvaDeTasas(null);
        }
        if (entidad.getTerminosYCondiciones() != null && entidad.getTerminosYCondiciones().getCodigo().isEmpty()) {
            entidad.setTerminosYCondiciones(null);
        }
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<Intermediario> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: saving id 5 with codigo A throws when row 7 holds A, and passes when row 5
        // holds it. A new entity has a null id, so equals is false and any match throws.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe un Intermediario con el mismo código " + entidad.getCodigo());
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(Intermediario entidad) {
        // An entity that was never saved, or was already removed, stops here with
        // IllegalArgumentException before any DELETE is issued.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Intermediario: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            // Both branches keep the original exception as the cause. Any failure other than an
            // integrity violation gets the generic message.
            throw new IllegalStateException("Intermediario está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            throw new IllegalStateException("Intermediario no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public int findIndexOfItem(Intermediario item) {
        // Loads every row sorted by id and finds the item with equals. Cost grows with the table,
        // and the result depends on how Intermediario defines equals.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
