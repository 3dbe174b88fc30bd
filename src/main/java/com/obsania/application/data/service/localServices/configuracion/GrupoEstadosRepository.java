/*
 * Spring Data JPA repository for GrupoEstados. One derived query serves the lookup by user type,
 * and three page-and-count pairs feed the CRUD grid, either plain or filtered by name, each with a
 * variant that drops rows marked eliminado.
 */
package com.obsania.application.data.service.localServices.configuracion;

import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.configuracion.GrupoEstados;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * A group has no descripcion; the text filters of the CRUD view search groupName.
 */
@Repository
public interface GrupoEstadosRepository extends JpaRepository<GrupoEstados, Long> {
    /**
     * Sorts ascending by secuencia and keeps only rows whose eliminado is false.
     */
    List<GrupoEstados> findByUserTypeAndEliminadoFalseOrderBySecuencia(UserType userType);

    Page<GrupoEstados> findByEliminadoFalse(Pageable pageable);

    int countByEliminadoFalse();

    Page<GrupoEstados> findByGroupNameContainingIgnoreCase(String groupName, Pageable pageable);

    int countByGroupNameContainingIgnoreCase(String groupName);

    Page<GrupoEstados> findByGroupNameContainingIgnoreCaseAndEliminadoFalse(String groupName, Pageable pageable);

    int countByGroupNameContainingIgnoreCaseAndEliminadoFalse(String groupName);
}
