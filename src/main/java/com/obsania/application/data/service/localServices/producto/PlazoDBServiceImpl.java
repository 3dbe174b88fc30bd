/*
 * Implements the Plazo service by delegating to PlazoRepository. Save rejects duplicate codigo
 * values, and delete checks existence and turns persistence failures into IllegalStateException.
 * Listing and counting branch on the eliminado flag. Queries run in the class-level read-only
 * transaction, while save and delete run read-write so the check and the write happen together.
 * Each paged query uses the same filter as its count, so a page and its total agree.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Plazo;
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

@Service
@Transactional(readOnly = true)
public class PlazoDBServiceImpl implements PlazoDBServiceInterface, CrudDBService<Plazo>{

    @Autowired
    private PlazoRepository repository;

    @Override
    public Optional<Plazo> findById(Long id) { return repository.findById(id); }

    @Override
    public List<Plazo> findAll() {
        return repository.findAll();
    }

    @Override
    public int countAll() {
        // Narrows the repository's long count to int to fit the interface.
        return (int) repository.count();
    }

    @Override
    public <S extends Plazo> Page<Plazo> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public Page<Plazo> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion) {
        return repository.countByDescripcionContainingIgnoreCase(descripcion);
    }
    @Override
    @Transactional
    public Plazo save(Plazo entidad) {
        // A null id is treated as an insert, so an existing codigo always blocks it.
        if (entidad.getId() == null) {
            if (repository.existsByCodigo(entidad.getCodigo())) {
                throw new IllegalArgumentException("Ya existe un Plazo con el mismo código " + entidad.getCodigo());
            }
        } else {
            // On update the codigo may already exist only on this same id; e.g. updating id 2 to
            // codigo "P1" fails if "P1" belongs to id 4.
            Optional<Plazo> entidadExistente = repository.findByCodigo(entidad.getCodigo());
            if (entidadExistente.isPresent() && !entidadExistente.get().getId().equals(entidad.getId())) {
                throw new IllegalArgumentException("Ya existe un Plazo con el mismo código " + entidad.getCodigo());
            }
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(Plazo entidad) {
        // Fails fast when the entity has no stored row.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Plazo: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing executes the DELETE within the try, so a referential-integrity failure
            // becomes the specific "asignado" message here instead of failing later at commit.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            throw new IllegalStateException("Plazo está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            // Catches any other failure and rethrows it with a generic message, keeping the cause.
            throw new IllegalStateException("Plazo no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public Plazo getPlazoByCodigo(String codigo) {
        // Throws EntityNotFoundException when no row carries the codigo.
        return repository.findByCodigo(codigo).orElseThrow(() -> new EntityNotFoundException("No se encontró Plazo con el código: " + codigo));
    }

    @Override
    public int findIndexOfItem(Plazo item) {
        // Loads every row sorted by ascending id; indexOf compares with the entity's equals and
        // gives the zero-based position, or -1 if the item is absent.
        List<Plazo> plazoList = repository.findAll(Sort.by(Sort.Order.asc("id")));
        return plazoList.indexOf(item);
    }

    @Override
    public List<Plazo> findAll(Boolean eliminado) {
        // A null Boolean throws NullPointerException when it is unboxed here.
        if (eliminado) {
            return repository.findByEliminadoTrue();
        } else {
            return repository.findByEliminadoFalse();
        }
    }

    @Override
    public Page<Plazo> findAll(Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findAll(pageable);
        } else {
            return repository.findByEliminadoFalse(pageable);
        }
    }

    @Override
    public Page<Plazo> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
        }
        return repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }
    @Override
    public int countAll(boolean mostrarEliminados) {
        // Uses the same branch as findAll(Pageable, boolean) so the total matches the pages.
        if (mostrarEliminados) {
            return (int) repository.count();
        }
        return repository.countByEliminadoFalse();
    }
    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.countByDescripcionContainingIgnoreCase(descripcion);
        }
        return repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }


}
