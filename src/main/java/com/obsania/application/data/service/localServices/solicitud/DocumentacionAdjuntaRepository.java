/*
 * Repository for DocumentacionAdjunta with a single JPQL bulk update of the status field.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * updateEstado returns the number of rows changed, 0 or 1 for one id; entities already loaded in
 * the same persistence context keep their old status, because a bulk update does not touch them.
 */
@Repository
public interface DocumentacionAdjuntaRepository extends JpaRepository<DocumentacionAdjunta, Long> {

    /**
     * Bulk update of the status alone: the document bytes are not loaded or rewritten.
     */
    @Modifying
    @Query("update DocumentacionAdjunta d set d.status = :status where d.id = :id")
    int updateEstado(@Param("id") Long id, @Param("status") DocumentacionAdjuntaEstado status);
}
