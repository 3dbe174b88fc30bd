/*
 * Reads and maintains ExcencionDeSellos records through ExcencionDeSellosRepository, treating
 * eliminado as a soft-delete flag that queries may include or leave out. Queries run in the
 * class-wide read-only transaction, and save, delete and updateExcencionDeSellos run in writable
 * ones. save rejects a codigo already held by another record. delete maps database failures to
 * IllegalStateException. updateExcencionDeSellos makes the table match a complete list from the
 * caller by updating, inserting and soft-deleting.
 */
package com.obsania.application.data.service.localServices.informacionFiscal;

import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import jakarta.persistence.EntityNotFoundException;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class ExcencionDeSellosDBServiceImpl implements ExcencionDeSellosDBServiceInterface, CrudDBService<ExcencionDeSellos> {
    Logger logger = LoggerFactory.getLogger(ExcencionDeSellosDBServiceImpl.class);
    @Autowired
    private ExcencionDeSellosRepository repository;

    @Override
    public List<ExcencionDeSellos> findAll() {
        return repository.findAll();
    }

    @Override
    public List<ExcencionDeSellos> findAll(Boolean eliminado) {
        // The flag picks deleted or live rows exclusively. A null flag cannot be used because the
        // if unboxes it.
        if(eliminado){
            return repository.findByEliminadoTrue();
        }
        return repository.findByEliminadoFalse();
    }

    @Override
    public ExcencionDeSellos getExcencionDeSellosByCodigo(String code) {
        return repository.findByCodigo(code)
                .orElseThrow(() -> new EntityNotFoundException("No se encontró Términos y Condiciones con el código: " + code));
    }

    @Override
    public Optional<ExcencionDeSellos> findById(Long id) {
        return repository.findById(id);
    }

    @Override
    public int countAll() {
        return (int) repository.count();
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // Passing true counts deleted rows as well, giving the same number as countAll().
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
    public <S extends ExcencionDeSellos> Page<ExcencionDeSellos> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public Page<ExcencionDeSellos> findAll(Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findAll(pageable);
        } else {
            return repository.findByEliminadoFalse(pageable);
        }
    }

    @Override
    public Page<ExcencionDeSellos> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
    }

    @Override
    public Page<ExcencionDeSellos> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        // With mostrarEliminados false, the case-insensitive substring search is limited to rows
        // whose eliminado is false.
        if (mostrarEliminados) {
            return repository.findByDescripcionContainingIgnoreCase(descripcion, pageable);
        }
        return repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
    }

    @Override
    @Transactional
    public ExcencionDeSellos save(ExcencionDeSellos entidad) {
        // The branches differ so that an update can keep its own codigo. A new entity clashes with
        // any row having that codigo, and an existing one only with a row of another id.
        if (entidad.getId() == null) {
            // Es una nueva instancia, verificar que el código no exista
            if (repository.existsByCodigo(entidad.getCodigo())) {
                throw new IllegalArgumentException("Ya existe una Excepción de Sellos con el mismo código " + entidad.getCodigo());
            }
        } else {
            // Es una actualización, verificar que el código no esté usado por otro registro
            Optional<ExcencionDeSellos> exencionExistente = repository.findByCodigo(entidad.getCodigo());
            // Example: saving id 3 with codigo Y passes if Y is unused or belongs to id 3, and
            // throws if Y belongs to id 8.
            if (exencionExistente.isPresent() && !exencionExistente.get().getId().equals(entidad.getId())) {
                throw new IllegalArgumentException("Ya existe una Excepción de Sellos con el mismo código " + entidad.getCodigo());
            }
        }
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(ExcencionDeSellos entidad) {
        // An unknown id raises IllegalArgumentException before the delete is attempted.
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Excepción de Sellos: " + entidad.getCodigo());
        } else {
            try {
                repository.delete(entidad);
                // The flush issues the DELETE inside the try, so a row still referenced elsewhere
                // fails here as DataIntegrityViolationException rather than at commit, outside
                // these catches.
                repository.flush();
            } catch (DataIntegrityViolationException e){
                throw new IllegalStateException("La Excepción de Sellos está asignada a algún cliente o solicitud, no se puede eliminar.", e);
            } catch (Exception e){
                throw new IllegalStateException("La Excepción de Sellos  no se puede eliminar. " +
                        "Contactar al administrador", e);
            }
        }
    }

    @Override
    public int findIndexOfItem(ExcencionDeSellos item) {
        // Indexes over every row sorted by ascending id, deleted ones included. The result is -1
        // when List.indexOf finds no element equal to the item, and matching depends on
        // ExcencionDeSellos.equals.
        List<ExcencionDeSellos> exencionesList = repository.findAll(Sort.by(Sort.Order.asc("id")));
        return exencionesList.indexOf(item);
    }

    @Override
    @Transactional
    public void updateExcencionDeSellos(List<ExcencionDeSellos> entidades) {
        try {

            // All rows are captured before the loop inserts anything, so newly inserted records
            // are never candidates for soft-deletion.
            List<ExcencionDeSellos> items = repository.findAll();

            Set<String> codigosEnviados = entidades.stream()
                    .map(ExcencionDeSellos::getCodigo)
                    .collect(Collectors.toSet());
            for (ExcencionDeSellos exencion : entidades) {
                // A record found by codigo only gets its descripcion overwritten and its eliminado
                // cleared, and other incoming fields are dropped. A code not in the table is
                // inserted as received.
                Optional<ExcencionDeSellos> exencionExistenteOpt = repository.findByCodigo(exencion.getCodigo());

                if (exencionExistenteOpt.isPresent()) {
                    ExcencionDeSellos exencionExistente = exencionExistenteOpt.get();
                    exencionExistente.setDescripcion(exencion.getDescripcion());
                    exencionExistente.setEliminado(false);
                    repository.save(exencionExistente);
                } else {
                    repository.save(exencion);
                }
            }
            // Example: the table holds P and Q and the list holds Q and R. Q is refreshed and
            // restored, R is inserted, and P is flagged eliminado; nothing is physically removed.
            for (ExcencionDeSellos exencionDB : items) {
                if (!codigosEnviados.contains(exencionDB.getCodigo())) {
                    exencionDB.setEliminado(true);
                    repository.save(exencionDB);
                }
            }
            // Flushing inside the try lets constraint errors be caught and wrapped below.
            repository.flush();


        } catch (Exception e) {
            // The unchecked rethrow makes Spring roll back every change made during this call, so
            // a partial reconciliation is never committed.
            throw new IllegalStateException("No se pudo actualizar la Excepción de Sellos. Contactar al administrador", e);
        }

    }
}
