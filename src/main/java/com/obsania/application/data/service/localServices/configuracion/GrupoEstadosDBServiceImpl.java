/*
 * Reads and writes state groups through GrupoEstadosRepository. Each method runs in a read-only
 * transaction unless it declares its own, as save and delete do with writable ones. The listing
 * methods choose, by mostrarEliminados, between a query that includes soft-deleted groups and one
 * limited to eliminado false, and the count methods make the same choice so a paged grid's total
 * matches its pages.
 */
package com.obsania.application.data.service.localServices.configuracion;

import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.configuracion.GrupoEstados;

import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * State groups per user type. Every group returned has its state list loaded, because the portlet
 * and the CRUD form read it after the transaction.
 */
@Service
@Transactional(readOnly = true)
public class GrupoEstadosDBServiceImpl implements GrupoEstadosDBServiceInterface {

    @Autowired
    private GrupoEstadosRepository repository;

    @Override
    public List<GrupoEstados> findAllByUserType(UserType userType) {
        // Only groups not flagged eliminado, ordered by secuencia; the collections are initialized
        // on the very objects handed back, while the session is still open.
        List<GrupoEstados> grupos = repository.findByUserTypeAndEliminadoFalseOrderBySecuencia(userType);
        grupos.forEach(grupo -> Hibernate.initialize(grupo.getEstadoSolicitudList()));
        return grupos;
    }

    @Override
    public Page<GrupoEstados> findAll(Pageable pageable, boolean mostrarEliminados) {
        // True returns every row, soft-deleted ones included; false keeps only rows with eliminado
        // false.
        Page<GrupoEstados> page = mostrarEliminados ? repository.findAll(pageable) : repository.findByEliminadoFalse(pageable);
        page.forEach(grupo -> Hibernate.initialize(grupo.getEstadoSolicitudList()));
        return page;
    }

    @Override
    public Page<GrupoEstados> findByDescripcionContainingIgnoreCase(String descripcion, Pageable pageable, boolean mostrarEliminados) {
        // The descripcion argument filters the groupName column with a case-insensitive substring
        // match.
        Page<GrupoEstados> page = mostrarEliminados ? repository.findByGroupNameContainingIgnoreCase(descripcion, pageable)
                : repository.findByGroupNameContainingIgnoreCaseAndEliminadoFalse(descripcion, pageable);
        page.forEach(grupo -> Hibernate.initialize(grupo.getEstadoSolicitudList()));
        return page;
    }

    @Override
    public int countAll(boolean mostrarEliminados) {
        // count() returns a long, cast here to int to fit the interface.
        return mostrarEliminados ? (int) repository.count() : repository.countByEliminadoFalse();
    }

    @Override
    public int countByDescripcionContainingIgnoreCase(String descripcion, boolean mostrarEliminados) {
        // Uses the same case-insensitive groupName match as the page query, so the total lines up
        // with the rows paged.
        return mostrarEliminados ? repository.countByGroupNameContainingIgnoreCase(descripcion)
                : repository.countByGroupNameContainingIgnoreCaseAndEliminadoFalse(descripcion);
    }

    @Override
    @Transactional
    public GrupoEstados save(GrupoEstados entidad) {
        return repository.save(entidad);
    }

    @Override
    @Transactional
    public void delete(GrupoEstados entidad) {
        repository.delete(entidad);
    }

    @Override
    public int findIndexOfItem(GrupoEstados item) {
        // Loads every group, soft-deleted ones included, sorted by id, and returns the position
        // List.indexOf finds with equals, or -1 when absent; for example, an item equal to the
        // second group in id order gives 1.
        return repository.findAll(Sort.by("id")).indexOf(item);
    }
}
