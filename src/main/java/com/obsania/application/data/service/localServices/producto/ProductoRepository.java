/*
 * Spring Data JPA repository for Producto. The framework derives each query from the method name,
 * such as Containing, IgnoreCase, EliminadoFalse, count or exists, or takes it from the @Query
 * text. JpaSpecificationExecutor adds the Specification-based findAll that the filtered product
 * search uses.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.producto.Producto;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductoRepository extends JpaRepository<Producto, Long>, JpaSpecificationExecutor<Producto> {

    // Método que utiliza una consulta JPQL
    @Query("select s from Producto s where " +
            "lower(descripcion) like lower(concat('%',:descripcion,'%'))")
    List<Producto> findEntity(String descripcion);

    // Método de Spring Data JPA para buscar entidades por descripción
    List<Producto> findByDescripcionContainingIgnoreCase(String descripcion);
    Page<Producto> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable);

    // Método para contar entidades por descripción
    int countByDescripcionContainingIgnoreCase(String filterString);

    /**
     * Gives an empty Optional when no product has the codigo. save uses it to tell a clash with
     * another product from the entity's own row.
     */
    Optional<Producto> findByCodigo(String codigo);

    boolean existsByCodigo(String codigo);
    
    @Override
    boolean existsById(Long id);
    
    List<Producto> findByEliminadoFalse();
    List<Producto> findByEliminadoTrue();

    Page<Producto> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();
    /**
     * Counts rows whose descripcion contains the text in any case and whose eliminado is false,
     * which is the total for the paged finder below.
     */
    int countByDescripcionContainingIgnoreCaseAndEliminadoFalse(String filterString);

    Page<Producto> findByDescripcionContainingIgnoreCaseAndEliminadoFalse(String s, Pageable pageable);


}
