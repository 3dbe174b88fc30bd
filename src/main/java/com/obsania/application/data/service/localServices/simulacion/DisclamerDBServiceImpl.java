/*
 * Reads and writes the Disclamer catalogue through DisclamerRepository for a paged CRUD view. Each
 * list and count method takes mostrarEliminados: true queries every row and false only rows not
 * flagged eliminado, so a page and its total should use the same flag. Reads run in the class-wide
 * read-only transaction, while save and delete open read-write ones that roll back on the runtime
 * exceptions they throw.
 */
package com.obsania.application.data.service.localServices.simulacion;

import com.obsania.application.data.entity.simulacion.Disclamer;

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
 * Disclamer catalogue, used by its own view and as a choice for products and request types.
 */
@Service
@Transactional(readOnly = true)
public class DisclamerDBServiceImpl implements DisclamerDBServiceInterface {

    @Autowired
    private DisclamerRepository repository;

    @Override
    public List<Disclamer> findAll() {
        return repository.findAll();
    }

    @Override
    public Page<Disclamer> findAll(Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<Disclamer> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findByDescripcionContainingIgnoreCase(descripcion, pageable)
                : repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // The inherited count is a long and is narrowed to int to match the derived counts.
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.countByDescripcionContainingIgnoreCase(descripcion)
                : repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    @Transactional
    public Disclamer save(Disclamer entidad) {
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<Disclamer> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: editing row 7 with its own codigo finds row 7 and passes; saving a new entity
        // with row 7's codigo compares 7 with null and throws.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe un Disclamer con el mismo código " + entidad.getCodigo());
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(Disclamer entidad) {
        // Checked first so a missing row reports its codigo instead of the generic message below.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Disclamer: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            throw new IllegalStateException("Disclamer está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            // Any other failure gets the generic message; this catch must follow the foreign-key
            // one, since Java rejects a subclass caught after its superclass.
            throw new IllegalStateException("Disclamer no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public int findIndexOfItem(Disclamer item) {
        // Position of item among all rows, deleted ones included, ordered by id; indexOf matches
        // with equals and returns -1 when absent.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
