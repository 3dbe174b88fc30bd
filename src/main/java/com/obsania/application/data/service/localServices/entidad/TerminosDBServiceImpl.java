/*
 * Spring service that stores and queries TerminosYCondiciones entities through TerminosRepository.
 * Reads share the class-wide read-only transaction, and save and delete each declare a writable
 * one. save keeps codigo unique across rows, and delete reports a missing row as
 * IllegalArgumentException and database failures as IllegalStateException. Methods with a
 * mostrarEliminados flag switch between an unfiltered query and its EliminadoFalse form; paging
 * and counting must use the same flag for the totals to agree.
 */
package com.obsania.application.data.service.localServices.entidad;

import com.obsania.application.data.entity.entidad.TerminosYCondiciones;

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

@Service
@Transactional(readOnly = true)
public class TerminosDBServiceImpl implements TerminosDBServiceInterface {
    @Autowired
    private TerminosRepository repository;

    @Override
    public Optional<TerminosYCondiciones> findById(Long id) {
        return repository.findById(id);
    }

    @Override
    public List<TerminosYCondiciones> findAll() {
        return repository.findAll();
    }

    @Override
    public int countAll() {
        // count returns a long that is narrowed to int.
        return (int) repository.count();
    }

    @Override
    public <S extends TerminosYCondiciones> Page<TerminosYCondiciones> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public Page<TerminosYCondiciones> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
    }

    @Override
    public int findIndexOfItem(TerminosYCondiciones item) {
        // Fetches every row sorted by ascending id and returns the item's index found through
        // equals, or -1 when it is not in the list.
        List<TerminosYCondiciones> terminosYCondicionesList = repository.findAll(Sort.by(Sort.Order.asc("id")));
        return terminosYCondicionesList.indexOf(item);
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion) {
        return repository.countByDescripcionContainingIgnoreCase(descripcion);
    }

    @Override
    @Transactional
    public TerminosYCondiciones save(TerminosYCondiciones entidad) {
        // New rows have a null id; any existing row with the same codigo blocks the insert.
        if(entidad.getId() == null){
            if(repository.existsByCodigo(entidad.getCodigo())){
                throw new IllegalArgumentException("Ya existe un Términos y Condiciones con el mismo código " + entidad.getCodigo());
            }
        }else {
            // When editing, a row found by codigo must be the one being saved: id 3 keeping its
            // own codigo passes, while taking the codigo of id 8 throws.
            Optional<TerminosYCondiciones> terminosExistente = repository.findByCodigo(entidad.getCodigo());
            if(terminosExistente.isPresent() && !terminosExistente.get().getId().equals(entidad.getId())){
                throw new IllegalArgumentException("Ya existe un Términos y Condiciones con el mismo código " + entidad.getCodigo());
            }
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(TerminosYCondiciones entidad) {
        // Checked before the try so a missing id is reported as IllegalArgumentException and not
        // caught below.
        if(!repository.existsById(entidad.getId())){
            throw new IllegalArgumentException("No existe Términos: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE immediately, so a referential violation is caught here and
            // not at commit after the method returns.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            // Raised when other rows still reference this one; any other exception gets the
            // generic message below.
            throw new IllegalStateException("Términos está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            throw new IllegalStateException("Términos no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public TerminosYCondiciones getTerminosByCodigo(String codigo) {
        // A missing codigo throws EntityNotFoundException rather than returning an empty result.
        return repository.findByCodigo(codigo).orElseThrow(() -> new EntityNotFoundException("No se encontró Términos y Condiciones con el código: " + codigo));
    }


    @Override
    public List<TerminosYCondiciones> findAll(Boolean eliminado) {
        // Passing null throws NullPointerException on unboxing; true lists deleted rows, false
        // lists the rest.
        if (eliminado) {
            return repository.findByEliminadoTrue();
        } else {
            return repository.findByEliminadoFalse();
        }
    }

    @Override
    public Page<TerminosYCondiciones> findAll(Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findAll(pageable);
        } else {
            return repository.findByEliminadoFalse(pageable);
        }
    }

    @Override
    public Page<TerminosYCondiciones> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable); // Incluir eliminados
        } else {
            return repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable); // Solo no eliminados
        }
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return (int) repository.count();
        } else {
            return repository.countByEliminadoFalse();
        }
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.countByDescripcionContainingIgnoreCase(descripcion); // Incluir eliminados
        } else {
            return repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion); // Solo no eliminados
        }
    }
}
