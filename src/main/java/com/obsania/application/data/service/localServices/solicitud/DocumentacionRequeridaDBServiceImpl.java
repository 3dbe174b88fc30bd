/*
 * Serves the DocumentacionRequerida catalogue to a paged CRUD view and to lookups. The list and
 * count methods pick all rows or only those not flagged eliminado from mostrarEliminados; save
 * keeps one row per codigo and delete turns a foreign-key failure into a readable message. Reads
 * run in the class-wide read-only transaction, while save and delete open read-write ones that
 * roll back on the runtime exceptions they throw.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;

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
 * Required documents catalogue. findById returns the row with its accepted formats loaded, for
 * the detail view that reads them after the transaction.
 */
@Service
@Transactional(readOnly = true)
public class DocumentacionRequeridaDBServiceImpl implements DocumentacionRequeridaDBServiceInterface {

    @Autowired
    private DocumentacionRequeridaRepository repository;

    @Override
    public List<DocumentacionRequerida> findAll() {
        return repository.findAll();
    }

    @Override
    public DocumentacionRequerida findById(Long id) {
        // An unknown id gives null rather than an exception, so callers must check the result.
        DocumentacionRequerida documentacionRequerida = repository.findById(id).orElse(null);
        if (documentacionRequerida != null) {
            // Loads the format set while the session is still open; a lazy collection first
            // touched after the transaction could no longer be loaded.
            Hibernate.initialize(documentacionRequerida.getDocumentacionTipoSet());
        }
        return documentacionRequerida;
    }

    @Override
    public Page<DocumentacionRequerida> findAll(Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<DocumentacionRequerida> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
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
    public DocumentacionRequerida save(DocumentacionRequerida entidad) {
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<DocumentacionRequerida> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: saving row 4 with its own codigo finds row 4 and passes; a new row reusing that
        // codigo compares 4 with null and throws.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe una Documentación Requerida con el mismo código " + entidad.getCodigo());
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(DocumentacionRequerida entidad) {
        // Checked first so a missing row reports its codigo instead of the generic message.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Documentación Requerida: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            throw new IllegalStateException("Documentación Requerida está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            // Any other failure gets the generic message; this catch must stay after the
            // foreign-key one, since Java rejects a subclass caught after its superclass.
            throw new IllegalStateException("Documentación Requerida no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public int findIndexOfItem(DocumentacionRequerida item) {
        // Index among all rows, deleted ones included, sorted by id; equals decides the match and
        // -1 means absent.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
