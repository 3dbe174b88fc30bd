/*
 * Reads and maintains ActividadFiscal records through ActividadesFiscalesRepository, using the
 * eliminado flag as a soft-delete marker that the list, count and page methods can include or
 * exclude. Read methods run in the class-wide read-only transaction, and save, delete and
 * updateActividadesFiscales each open a writable one. save keeps codigo unique among the records
 * it writes. delete turns database refusals into IllegalStateException with a message for the
 * user. updateActividadesFiscales reconciles the whole table against a full list supplied by the
 * caller.
 */
package com.obsania.application.data.service.localServices.informacionFiscal;

import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.security.user.AuthenticatedUser;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class ActividadesFiscalesDBServiceImpl implements ActividadesFiscalesDBServiceInterface, CrudDBService<ActividadFiscal> {

    @Autowired
    private AuthenticatedUser authenticatedUser;

    @Autowired
    private ActividadesFiscalesRepository repository;

    @Override
    public List<ActividadFiscal> findAll() {
        return repository.findAll();
    }

    @Override
    public List<ActividadFiscal> findAll(Boolean eliminado) {
        // Returns either the deleted rows or the live rows and never both. The Boolean must be
        // non-null because the if unboxes it.
        if(eliminado){
            return repository.findByEliminadoTrue();
        }
        return repository.findByEliminadoFalse();
    }

    @Override
    public ActividadFiscal getActividadFiscalByCodigo(String code) {
        return repository.findByCodigo(code)
                .orElseThrow(() -> new EntityNotFoundException("No se encontró Actividad Fiscal con el código: " + code));
    }

    @Override
    public Optional<ActividadFiscal> findById(Long id) {
        return repository.findById(id);
    }

    @Override
    public int countAll() {
         return (int) repository.count();
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // With the flag set, deleted rows are counted too, so countAll(true) gives the same result
        // as countAll().
        if (mostrarEliminados) {
            return (int) repository.count();
        }
        return repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion) {
        return repository.countByDescripcionContainingIgnoreCase(descripcion);
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.countByDescripcionContainingIgnoreCase(descripcion);
        }
        return repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    public <S extends ActividadFiscal> Page<ActividadFiscal> findAll(
            Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public Page<ActividadFiscal> findAll(Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findAll(pageable);
        } else {
            return repository.findByEliminadoFalse(pageable);
        }
    }

    @Override
    public Page<ActividadFiscal> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
    }

    @Override
    public Page<ActividadFiscal> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        // descripcion matches as a case-insensitive substring. When mostrarEliminados is false,
        // only rows whose eliminado is false are counted into the page.
        if (mostrarEliminados) {
            return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
        }
        return repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    @Transactional
    public ActividadFiscal save(ActividadFiscal entidad) {
        // An update may keep its own codigo, so the two branches differ: for a new entity any row
        // with the codigo is a clash, and for an existing one only a row with another id is.
        if (entidad.getId() == null) {
            // Es una nueva instancia, verificar que el código no exista
            if (repository.existsByCodigo(entidad.getCodigo())) {
                throw new IllegalArgumentException("Ya existe una Actividad Fiscal con el mismo código " + entidad.getCodigo());
            }
        } else {
            // Es una actualización, verificar que el código no esté usado por otro registro
            Optional<ActividadFiscal> actividadExistente = repository.findByCodigo(entidad.getCodigo());
            // Example: saving id 5 with codigo X passes if X belongs to id 5 or to no row, and
            // throws if X belongs to id 7.
            if (actividadExistente.isPresent() && !actividadExistente.get().getId().equals(entidad.getId())) {
                throw new IllegalArgumentException("Ya existe una Actividad Fiscal con el mismo código " + entidad.getCodigo());
            }
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(ActividadFiscal entidad) {
        // An id with no row is reported as IllegalArgumentException before any delete is
        // attempted.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Actividad Fiscal: " + entidad.getCodigo());
        } else {
            try {
                repository.delete(entidad);
                // Flushing here sends the DELETE while still inside the try. A foreign-key refusal
                // then surfaces as DataIntegrityViolationException and gets the assigned-to-client
                // message instead of failing later at commit.
                repository.flush();
            } catch (DataIntegrityViolationException e){
                throw new IllegalStateException("La actividad fiscal está asignada a algún cliente o solicitud, no se puede eliminar.", e);
            } catch (Exception e){
                throw new IllegalStateException("La actividad fiscal  no se puede eliminar. " +
                        "Contactar al administrador", e);
            }
        }
    }


    @Override
    public int findIndexOfItem(ActividadFiscal item) {
        // The position is counted in ascending id order over every row, deleted ones included.
        // List.indexOf gives -1 when no element equals the item, and the match depends on
        // ActividadFiscal.equals.
        List<ActividadFiscal> actividadesList = repository.findAll(Sort.by(Sort.Order.asc("id")));
        return actividadesList.indexOf(item);
    }

    @Override
    @Transactional
    public void updateActividadesFiscales(List<ActividadFiscal> entidades) {
        try {

            // The snapshot is taken before any insert, so rows created by the loop below are never
            // in the list checked for removal.
            List<ActividadFiscal> actividadesFiscalesDB = repository.findAll();

            // Only codes are compared, and any row whose codigo is absent from this set is
            // soft-deleted afterwards.
            Set<String> codigosEnviados = entidades.stream()
                    .map(ActividadFiscal::getCodigo)
                    .collect(Collectors.toSet());
            for (ActividadFiscal actividad : entidades) {
                // Upsert keyed by codigo: a match has only its descripcion replaced and its
                // deletion undone, and the incoming item's other fields are ignored. An unmatched
                // item is inserted as given.
                Optional<ActividadFiscal> actividadExistenteOpt = repository.findByCodigo(actividad.getCodigo());

                if (actividadExistenteOpt.isPresent()) {
                    ActividadFiscal actividadExistente = actividadExistenteOpt.get();
                    actividadExistente.setDescripcion(actividad.getDescripcion());
                    actividadExistente.setEliminado(false);
                    repository.save(actividadExistente);
                } else {
                    repository.save(actividad);
                }
            }
            // Example: the table holds A and B and the list holds A and C. A is updated and
            // restored, C is inserted, and B is marked eliminado; no row is physically removed.
            for (ActividadFiscal actividadFiscalDB : actividadesFiscalesDB) {
                if (!codigosEnviados.contains(actividadFiscalDB.getCodigo())) {
                    actividadFiscalDB.setEliminado(true);
                    repository.save(actividadFiscalDB);
                }
            }
            // Flushing inside the try makes constraint errors appear here, where the catch wraps
            // them.
            repository.flush();


        } catch (Exception e) {
            // Rethrowing as an unchecked exception lets Spring roll back the whole transaction, so
            // the reconciliation is applied in full or not at all.
            throw new IllegalStateException("No se pudo actualizar las actividades fiscales. Contactar al administrador", e);
        }

    }
}
