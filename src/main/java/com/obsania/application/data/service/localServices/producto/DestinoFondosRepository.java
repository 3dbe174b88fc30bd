/*
 * Repository behind DestinoFondosDBServiceImpl. The codigo lookup backs the uniqueness check in
 * save, and each paged search pairs with a count of the same condition, both over all rows and
 * over rows not marked eliminado.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.DestinoFondos;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Spring Data derives each query from the method name. ContainingIgnoreCase is a case-insensitive
 * substring match on descripcion.
 */
@Repository
public interface DestinoFondosRepository extends JpaRepository<DestinoFondos, Long> {
    Page<DestinoFondos> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCase(String descripcion);

    /**
     * Empty when the codigo is free; if several rows share it, the single-result query throws.
     */
    Optional<DestinoFondos> findByCodigo(String codigo);

    Page<DestinoFondos> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    Page<DestinoFondos> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion, Pageable pageable);

    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String descripcion);
}
