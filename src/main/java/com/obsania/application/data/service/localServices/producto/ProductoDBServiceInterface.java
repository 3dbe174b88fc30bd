/*
 * Declares the product data service: lookup by id or codigo, full and paged listings,
 * case-insensitive descripcion searches with matching counts, a filtered multi-criteria search,
 * save and delete. Overloads taking mostrarEliminados choose between every product and only those
 * not logically deleted.
 */
package com.obsania.application.data.service.localServices.producto;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProductoDBServiceInterface {
    
    /**
     * The implementation returns the product with its lazy collections loaded, or null when it is
     * absent. findById returns an Optional without that loading.
     */
    Producto getById(Long id);

    List<Producto> findAll();
    <S extends Producto> Page<Producto> findAll(String filterString, Pageable pageable);

    Optional<Producto> findById(Long id);

    int countAll();
    int countByDescripcionContainingIgnoreCase(String filterString);

    <S extends Producto> Page<Producto> findAll(Pageable pageable);

    Page<Producto> findByDescripcionContainingIgnoreCase(String filterString, Pageable pageable);

    Producto save(Producto producto);

    Page<Producto> findAllWithFilters(String filter, Intermediario intermediario, TipoSolicitud tipoSolicitud,Long actividadFiscalId, Pageable pageable, boolean mostrarEliminados);

    void delete(Producto producto);
    
    Producto getProductoByCodigo(String codigo);

    int findIndexOfItem(Producto producto);
    
    List<Producto> findAll(Boolean eliminado);

    Page<Producto> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<Producto> findByDescripcionContainingIgnoreCase(String filterString, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);
    int countByDescripcionContainingIgnoreCase(String filterString, boolean mostrarEliminados);
    

}
