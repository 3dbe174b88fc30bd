/*
 * Serves TipoSolicitud to a paged CRUD view and to the request flow. On a miss,
 * getTipoSolicitudByCodigo throws EntityNotFoundException while findById returns null. The list
 * and count methods choose all rows or only those not flagged eliminado from mostrarEliminados;
 * save and delete run in read-write transactions that roll back on the runtime exceptions they
 * throw.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;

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
 * Request types. The lookups load the five documentation lists and each document's formats,
 * which the request flow reads after the transaction. save drops the empty-codigo disclamer and
 * terms placeholders a new type starts with.
 */
@Service
@Transactional(readOnly = true)
public class TipoSolicitudDBServiceImpl implements TipoSolicitudDBServiceInterface {

    @Autowired
    private TipoSolicitudRepository repository;

    @Override
    public List<TipoSolicitud> findAll() {
        return repository.findAll();
    }

    @Override
    public TipoSolicitud getTipoSolicitudByCodigo(String codigo) {
        TipoSolicitud tipoSolicitud = repository.findByCodigo(codigo)
                .orElseThrow(() -> new EntityNotFoundException("No se encontró Tipo de Solicitud con el código: " + codigo));
        // Must run inside this transaction, since afterwards the lazy lists could no longer be
        // loaded.
        inicializar(tipoSolicitud);
        return tipoSolicitud;
    }

    @Override
    public TipoSolicitud findById(Long id) {
        // An unknown id yields null, so callers must test the result.
        TipoSolicitud tipoSolicitud = repository.findById(id).orElse(null);
        if (tipoSolicitud != null) {
            inicializar(tipoSolicitud);
        }
        return tipoSolicitud;
    }

    private static void inicializar(TipoSolicitud tipoSolicitud) {
        // List.of rejects null elements, so each of the five getters must return a list, possibly
        // empty; iterating a list also loads it.
        for (List<DocumentacionRequerida> documentaciones : List.of(tipoSolicitud.getDocumentacionesRequeridas(),
                tipoSolicitud.getDocumentacionesOpcional(), tipoSolicitud.getDocumentacionesLiquidacion(),
                tipoSolicitud.getDocumentacionesPersonaFisica(), tipoSolicitud.getDocumentacionesPersonaJuridica())) {
            // Loads each document's format set; a document found in several lists is initialized
            // again, which does nothing once it is loaded.
            documentaciones.forEach(documentacion -> Hibernate.initialize(documentacion.getDocumentacionTipoSet()));
        }
    }

    @Override
    public Page<TipoSolicitud> findAll(Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
    }

    @Override
    public Page<TipoSolicitud> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.findByDescripcionContainingIgnoreCase(descripcion, pageable)
                : repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // Narrowed from long to int to match the derived counts.
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        return mostrarEliminados ? repository.countByDescripcionContainingIgnoreCase(descripcion)
                : repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    @Transactional
    public TipoSolicitud save(TipoSolicitud entidad) {
        // Runs before the codigo check and the save, so the stored type has no disclamer at all
        // instead of a link to the placeholder; a chosen disclamer keeps its non-empty codigo and
        // stays.
        if (entidad.getDisclamer() != null && entidad.getDisclamer().getCodigo().isEmpty()) {
            entidad.setDisclamer(null);
        }
        // Same rule for the terms and conditions reference.
        if (entidad.getTerminosYCondiciones() != null && entidad.getTerminosYCondiciones().getCodigo().isEmpty()) {
            entidad.setTerminosYCondiciones(null);
        }
        // A codigo held by a row with another id is rejected; a new entity has no id yet.
        Optional<TipoSolicitud> existente = repository.findByCodigo(entidad.getCodigo());
        // Example: editing type 5 with its own codigo finds type 5 and passes; a new type with
        // that codigo compares 5 with null and throws.
        if (existente.isPresent() && !existente.get().getId().equals(entidad.getId())) {
            throw new IllegalArgumentException("Ya existe un Tipo de Solicitud con el mismo código " + entidad.getCodigo());
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(TipoSolicitud entidad) {
        // Tested first so a missing row reports its codigo instead of the generic message.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Tipo de Solicitud: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE here, so a foreign-key failure is caught below.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            throw new IllegalStateException("Tipo de Solicitud está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            // Any other failure gets the generic message; it must follow the foreign-key catch,
            // since Java rejects a subclass caught after its superclass.
            throw new IllegalStateException("Tipo de Solicitud no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public int findIndexOfItem(TipoSolicitud item) {
        // Index among all types, deleted ones too, ordered by id; equals decides the match and -1
        // means absent.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
