/*
 * Reads and writes Producto rows through ProductoRepository and adds the rules above plain
 * persistence: a unique codigo on save, a filtered product search built as a JPA Specification,
 * logical deletion through the eliminado flag, and eager loading of a product's lazy collections.
 * The class-level read-only transaction covers the reads, while save, delete and softDelete open
 * their own writable transaction. Several lookups come in pairs: one returns every row, and a
 * mostrarEliminados overload chooses between all rows and only rows whose eliminado is false. A
 * paged list and its count should get the same flag so that they agree.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;

import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;

import java.util.List;
import java.util.Optional;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class ProductoDBServiceImpl implements ProductoDBServiceInterface, CrudDBService<Producto> {

    @Autowired
    private ProductoRepository repository;

    /**
     * Returns null, not an exception, when the id is unknown. Each lazy collection a caller may
     * touch is loaded here, inside the transaction, so the returned entity can be read after that
     * transaction ends without lazy-loading failures.
     */
    @Override
    public Producto getById(Long id) {
        // Buscar el producto e inicializar sus relaciones lazy
        Producto producto = repository.findById(id).orElse(null);
        if (producto != null) {
            Hibernate.initialize(producto.getPlazoList());
            Hibernate.initialize(producto.getAmortizacionesList());
            Hibernate.initialize(producto.getDestinosFondosList());
            Hibernate.initialize(producto.getPeriocidadesList());
            Hibernate.initialize(producto.getPeriodoDeGraciaList());

            Hibernate.initialize(producto.getDocumentacionesRequeridas());
            Hibernate.initialize(producto.getDocumentacionesOpcional());
            Hibernate.initialize(producto.getDocumentacionesLiquidacion());
            Hibernate.initialize(producto.getActividadesFiscales());

            // The guard stops getCurvaDeTasasDetalles from being called on a missing curve, and a
            // product without a curve keeps it null.
            if (producto.getCurvaDeTasas() != null) {

                Hibernate.initialize(producto.getCurvaDeTasas());
                Hibernate.initialize(producto.getCurvaDeTasas().getCurvaDeTasasDetalles());
            }
            // Inicializar la relación anidada documentacionTipoSet en documentacionesRequeridas
            for (DocumentacionRequerida documentacion : producto.getDocumentacionesRequeridas()) {
                // Each document's documentacionTipoSet is a second level of lazy data.
                // Initializing the outer collection does not load it, so it is loaded element by
                // element.
                Hibernate.initialize(documentacion.getDocumentacionTipoSet());
            }

            // Inicializar la relación anidada documentacionTipoSet en documentacionesOpcional
            Hibernate.initialize(producto.getDocumentacionesOpcional());
            for (DocumentacionRequerida documentacion : producto.getDocumentacionesOpcional()) {
                Hibernate.initialize(documentacion.getDocumentacionTipoSet());
            }

            // Inicializar la relación anidada documentacionTipoSet en documentacionesLiquidacion
            Hibernate.initialize(producto.getDocumentacionesLiquidacion());
            for (DocumentacionRequerida documentacion : producto.getDocumentacionesLiquidacion()) {
                Hibernate.initialize(documentacion.getDocumentacionTipoSet());
            }
            Hibernate.initialize(producto.getActividadesFiscales());
        }
        return producto;
    }

    @Override
    public List<Producto> findAll() {
        return repository.findAll();
    }

    /**
     * Pages products whose descripcion contains filter in any case. The sample Producto carries
     * only descripcion, and codigo, disclamer and version are excluded from matching, so they
     * cannot narrow the result.
     */
    @Override
    public <S extends Producto> Page<Producto> findAll(String filter, Pageable pageable) {
        Producto prodcutoEjemplo = new Producto();
        prodcutoEjemplo.setDescripcion(filter);

        // Configuración del ExampleMatcher para hacer coincidencias parciales en descripcion
        ExampleMatcher matcher = ExampleMatcher.matchingAny()
                .withMatcher("descripcion", ExampleMatcher.GenericPropertyMatchers.contains().ignoreCase())
                .withIgnorePaths("codigo", "disclamer", "version"); // Ignorar otros campos no necesarios en el ejemplo

        // Crear el ejemplo usando el producto de ejemplo y el matcher
        Example<Producto> example = Example.of(prodcutoEjemplo, matcher);

        // Ejecutar la consulta con paginación
        return repository.findAll(example, pageable);
    }

    @Override
    public Optional<Producto> findById(Long id) {
        return repository.findById(id);
    }

    @Override
    public int countAll() {
        return (int) repository.count();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion) {
        return repository.countByDescripcionContainingIgnoreCase(descripcion);
    }

    @Override
    public <S extends Producto> Page<Producto> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public Page<Producto> findByDescripcionContainingIgnoreCase(String string, Pageable pageable) {
        return repository.findByDescripcionContainingIgnoreCase(string, pageable);
    }

    /**
     * Rejects a codigo already held by another product, then persists. For a new entity (null id)
     * any row with that codigo is a conflict, and for an existing one only a row with a different
     * id is. Example: saving id 7 with codigo A passes when id 7 already owns A and throws
     * IllegalArgumentException when id 9 owns it.
     */
    @Override
    @Transactional
    public Producto save(Producto entidad) {
        // Verificar si la entidad ya existe en la base de datos
        if (entidad.getId() == null) {
            // Si la entidad es nueva, verificar si ya existe en la base de datos
            if (repository.existsByCodigo(entidad.getCodigo())) {
                throw new IllegalArgumentException("Ya existe un Producto con el mismo código " + entidad.getCodigo());
            }
        } else {
            // Si la entidad ya existe, verificar si el código ya está usado por otra entidad
            Optional<Producto> entidadExistente = repository.findByCodigo(entidad.getCodigo());
            if (entidadExistente.isPresent() && !entidadExistente.get().getId().equals(entidad.getId())) {
                throw new IllegalArgumentException("Ya existe un Producto con el mismo código " + entidad.getCodigo());
            }
        }

        // An empty-codigo rate curve is the unsaved placeholder of a new product: no curve.
        if (entidad.getCurvaDeTasas() != null && entidad.getCurvaDeTasas().getCodigo().isEmpty()) {
            entidad.setCurvaDeTasas(null);
        }
        // saveAndFlush sends the SQL now, so database constraint errors surface inside this call
        // instead of at commit.
        return repository.saveAndFlush(entidad);
    }

    /**
     * Builds one Specification from the optional arguments and pages the products it matches. Only
     * activo products appear, and eliminado ones appear only when mostrarEliminados is true. A
     * null or empty filter, a null actividadFiscalId, or a null intermediario or tipoSolicitud
     * each drop their own condition.
     */
    @Override
    public Page<Producto> findAllWithFilters(String filter, Intermediario intermediario, TipoSolicitud tipoSolicitud, Long actividadFiscalId, Pageable pageable, boolean mostrarEliminados) {
        boolean filtrarPorDescripcion = (filter != null && !filter.isEmpty());

        // Determinar si filtrar por actividad fiscal
        boolean filtrarPorActividadFiscal = (actividadFiscalId != null);

        Specification<Producto> specification = (root, query, criteriaBuilder) -> {
            // conjunction() is an always-true start, so each optional condition can be ANDed on
            // with no first-condition special case. With no options it matches every row.
            Predicate predicate = criteriaBuilder.conjunction();

            // Filtro por descripción
            if (filtrarPorDescripcion) {
                // Lower-casing both sides gives a case-insensitive contains match, so filter Cred
                // becomes the pattern %cred%.
                predicate = criteriaBuilder.and(predicate, criteriaBuilder.like(criteriaBuilder.lower(root.get("descripcion")), "%" + filter.toLowerCase() + "%"));
            }

            // Solo productos activos
            predicate = criteriaBuilder.and(predicate, criteriaBuilder.isTrue(root.get("activo")));

            // Filtrar por eliminado según el checkbox
            if (!mostrarEliminados) {
                predicate = criteriaBuilder.and(predicate, criteriaBuilder.isFalse(root.get("eliminado")));
            }

            // Filtro por intermediario y tipo de solicitud
            if (intermediario != null && tipoSolicitud != null) {
                // The tipoSolicitud code picks which of the intermediary's assigned product lists
                // restricts the result, and it is upper-cased so sgr selects SGR. A null or empty
                // assigned list adds no restriction, and the intermediary then gets every product
                // that passes the other filters.
                switch (tipoSolicitud.getCodigo().toUpperCase()) {
                    case "SGR":
                        if (intermediario.getProductosAsignadosSGR() != null && !intermediario.getProductosAsignadosSGR().isEmpty()) {
                            predicate = criteriaBuilder.and(predicate, root.in(intermediario.getProductosAsignadosSGR()));
                        }
                        break;
                    case "HIP":
                        if (intermediario.getProductosAsignadosHIP() != null && !intermediario.getProductosAsignadosHIP().isEmpty()) {
                            predicate = criteriaBuilder.and(predicate, root.in(intermediario.getProductosAsignadosHIP()));
                        }
                        break;
                    case "PRE":
                        if (intermediario.getProductosAsignadosPRE() != null && !intermediario.getProductosAsignadosPRE().isEmpty()) {
                            predicate = criteriaBuilder.and(predicate, root.in(intermediario.getProductosAsignadosPRE()));
                        }
                        break;
                    case "PER":
                        if (intermediario.getProductosAsignadosPER() != null && !intermediario.getProductosAsignadosPER().isEmpty()) {
                            predicate = criteriaBuilder.and(predicate, root.in(intermediario.getProductosAsignadosPER()));
                        }
                        break;
                    default:
                        // An unknown code throws while the repository builds the query, so the
                        // search fails instead of returning products not limited to the
                        // intermediary.
                        throw new IllegalArgumentException("TipoSolicitud no soportado: " + tipoSolicitud.getCodigo());
                }
            }

            // Filtro por actividad fiscal (opcional)
            if (filtrarPorActividadFiscal) {
                // A LEFT join keeps a product with no fiscal activity as a row with a null id,
                // which the OR below accepts. Example with actividadFiscalId 5: a product with
                // activities 3 and 5 passes through its row for 5, one with only 3 is excluded,
                // and one with none passes.
                Join<Producto, ActividadFiscal> actividadesFiscalesJoin = root.join("actividadesFiscales", JoinType.LEFT);

                // Excluye productos que tienen una actividad fiscal que no coincide con el actividadFiscalId
                predicate = criteriaBuilder.and(predicate,
                        criteriaBuilder.or(
                                criteriaBuilder.isNull(actividadesFiscalesJoin.get("id")),  // Incluye productos sin actividades fiscales asignadas
                                criteriaBuilder.equal(actividadesFiscalesJoin.get("id"), actividadFiscalId) // Incluye productos con la actividad fiscal correspondiente
                        )
                );
            }

            return predicate;
        };

        return repository.findAll(specification, pageable);
    }


    /**
     * Physically removes the product. An unknown id is rejected with IllegalArgumentException
     * before any delete is tried.
     */
    @Override
    @Transactional
    public void delete(Producto entidad) {
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Producto: " + entidad.getCodigo());
        }

        try {
            // Intentar eliminar la entidad
            repository.delete(entidad);
            // Without the flush the DELETE would run at commit, after this try block, and a
            // foreign-key failure would not reach the catch clauses below.
            repository.flush();  // Asegura que los cambios se apliquen inmediatamente
        } catch (DataIntegrityViolationException e) {
            // Captura cualquier violación de integridad relacionada con la FK
            throw new IllegalStateException("Producto está asignado en alguna entidad, no se puede eliminar.", e);
        } catch (Exception e) {
            // Captura cualquier otra excepción
            throw new IllegalStateException("Producto no se puede eliminar. Contactar al administrador", e);
        }
    }

    /**
     * Logical delete: sets eliminado to true on the passed entity and saves it. The row stays, but
     * queries called with mostrarEliminados false no longer return it. Other changes already made
     * to the passed entity are saved along with the flag.
     */
    @Transactional
    public void softDelete(Producto entidad) {
        if (!repository.existsById(entidad.getId())) {
            throw new IllegalArgumentException("No existe Producto: " + entidad.getCodigo());
        }
        try {
            // Marcar la entidad como eliminada (borrado lógico)
            entidad.setEliminado(true);
            repository.save(entidad);  // Guardar el cambio
            repository.flush();
        } catch (Exception e) {
            throw new IllegalStateException("Producto no se puede eliminar. Contactar al administrador", e);
        }
    }

    /**
     * Unlike getById, a missing codigo throws EntityNotFoundException rather than returning null.
     */
    @Override
    public Producto getProductoByCodigo(String codigo) {
        return repository.findByCodigo(codigo)
                .orElseThrow(() -> new EntityNotFoundException("No se encontró Producto con el código: " + codigo));
    }

    /**
     * Gives the position of item among all products sorted by ascending id, found through
     * Producto's equals. Every product is loaded to compute it.
     */
    @Override
    public int findIndexOfItem(Producto item) {
        // Registros ordenados por id
        List<Producto> productoList = repository.findAll(Sort.by(Sort.Order.asc("id")));

        // Encontrar el índice del registro
        int index = productoList.indexOf(item);

        return index; // Si no se encuentra, será -1
    }

    /**
     * eliminado must not be null, because the if unboxes it and null would throw
     * NullPointerException. True returns only logically deleted products, and false returns only
     * the rest.
     */
    @Override
    public List<Producto> findAll(Boolean eliminado) {
        if (eliminado) {
            return repository.findByEliminadoTrue();
        } else {
            return repository.findByEliminadoFalse();
        }
    }

    /**
     * With mostrarEliminados true the page includes logically deleted products. With false it
     * keeps only rows whose eliminado is false, which matches what countAll(boolean) counts.
     */
    @Override
    public Page<Producto> findAll(Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findAll(pageable);
        } else {
            return repository.findByEliminadoFalse(pageable);
        }
    }

    /**
     * Applies the same mostrarEliminados rule to the descripcion contains search. Its paging total
     * comes from countByDescripcionContainingIgnoreCase with the same filter and flag.
     */
    @Override
    public Page<Producto> findByDescripcionContainingIgnoreCase(String filter, Pageable pageable, boolean mostrarEliminados) {
        if (mostrarEliminados) {
            return repository.findByDescripcionContainingIgnoreCase(filter, pageable);
        } else {
            return repository.findByDescripcionContainingIgnoreCaseAndEliminadoFalse(filter, pageable);
        }
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        return mostrarEliminados ?
                (int) repository.count() :
                repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String filter, boolean mostrarEliminados) {
        return mostrarEliminados ?
                repository.countByDescripcionContainingIgnoreCase(filter) :
                repository.countByDescripcionContainingIgnoreCaseAndEliminadoFalse(filter);
    }
}
