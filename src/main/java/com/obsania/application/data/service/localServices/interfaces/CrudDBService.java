package com.obsania.application.data.service.localServices.interfaces;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * The operations BaseCrudView calls on the service behind its grid and form. mostrarEliminados
 * false leaves out the rows marked eliminado.
 */
public interface CrudDBService<T> {
    Page<T> findAll(Pageable pageable, boolean mostrarEliminados);

    Page<T> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados);

    int countAll(boolean mostrarEliminados);

    int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados);

    T save(T entidad);

    void delete(T entidad);

    /**
     * Position of the item in the list ordered by id, or -1 when absent.
     */
    int findIndexOfItem(T item);
}
