/*
 * Implements the PeriodoDeGracia service on top of PeriodoDeGraciaRepository. It adds a
 * code-uniqueness check on save, an existence check and error translation on delete, and a branch
 * on the eliminado flag for listings and counts. The class-level read-only transaction covers the
 * queries, while save and delete run read-write so their check and write share one transaction.
 * Each paged query uses the same filter choice as its count, so a page and its total agree.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.PeriodoDeGracia;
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
public class PeriodoDeGraciaDBServiceImpl implements PeriodoDeGraciaDBServiceInterface, CrudDBService<PeriodoDeGracia>{

    @Autowired
    private PeriodoDeGraciaRepository repository;

    @Override
    public Optional<PeriodoDeGracia> findById(Long id) { return repository.findById(id); }

    @Override
    public List<PeriodoDeGracia> findAll() {
        return repository.findAll();
    }

    @Override
    public int countAll() {
        return (int) repository.count();
    }

    @Override
    public <S extends PeriodoDeGracia> Page<PeriodoDeGracia> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public Page<PeriodoDeGracia> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion) {
        return repository.countByDescripcionContainingIgnoreCase(descripcion);
    }
    @Override
    @Transactional
    public PeriodoDeGracia save(PeriodoDeGracia entidad) {
        // A null id marks a new row, so any stored row with the same codigo is a conflict.
        if (entidad.getId() == null) {
            if (repository.existsByCodigo(entidad.getCodigo())) {
                throw new IllegalArgumentException("Ya existe un Periodo De Gracia con el mismo código " + entidad.getCodigo());
            }
        } else {
            // On update a matching codigo is allowed only if it belongs to this same id; e.g.
            // saving id 5 with codigo "A" fails when "A" is held by id 8 and passes when it is
            // held by id 5.
            Optional<PeriodoDeGracia> entidadExistente = repository.findByCodigo(entidad.getCodigo());
            if (entidadExistente.isPresent() && !entidadExistente.get().getId().equals(entidad.getId())) {
                throw new IllegalArgumentException("Ya existe una Periodo De Gracia con el mismo código " + entidad.getCodigo());
            }
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(PeriodoDeGracia entidad) {
        // Rejects an entity that has no stored row before any delete is attempted.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Periodo De Gracia: " + entidad.getCodigo());
        }
        try {
            repository.delete(entidad);
            // Flushing runs the DELETE inside the try, so a foreign-key violation is caught here
            // as DataIntegrityViolationException rather than at commit, outside these catches.
            repository.flush();
        } catch (DataIntegrityViolationException e) {
            throw new IllegalStateException("Periodo De Gracia está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            // Any other failure is rethrown with a generic message and keeps the original cause.
            throw new IllegalStateException("Periodo De Gracia no se puede eliminar. Contactar al administrador", e);
        }
    }

    @Override
    public PeriodoDeGracia getPeriodoDeGraciaByCodigo(String codigo) {
        // Throws EntityNotFoundException instead of returning null when no row has this codigo.
        return repository.findByCodigo(codigo).orElseThrow(() -> new EntityNotFoundException("No se encontró Periodo De Gracia con el código: " + codigo));
    }

    @Override
    public int findIndexOfItem(PeriodoDeGracia item) {
        // Loads every row ordered by ascending id and returns the item's zero-based position
        // through List.indexOf, which uses the entity's equals; e.g. ids 3, 7, 9 give 1 for id 7,
        // and -1 when nothing matches.
        List<PeriodoDeGracia> periodoDeGraciaList = repository.findAll(Sort.by(Sort.Order.asc("id")));
        return periodoDeGraciaList.indexOf(item);
    }

    @Override
    public List<PeriodoDeGracia> findAll(Boolean eliminado) {
        // A null argument throws NullPointerException when it is unboxed.
        if (eliminado) {
            return repository.findByEliminadoTrue();
        } else {
            return repository.findByEliminadoFalse();
        }
    }

    @Override
    public Page<PeriodoDeGracia> findAll(Pageable pageable, boolean mostrarEliminados) {
        // With true no eliminado filter is applied, so the page mixes flagged and unflagged rows.
        if (mostrarEliminados) {
            return repository.findAll(pageable);
        } else {
            return repository.findByEliminadoFalse(pageable);
        }
    }

    @Override
    public Page<PeriodoDeGracia> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
        }
        return repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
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
