/*
 * Data access for Solicitud: a derived lookup by number and type, Specification-based paging
 * through JpaSpecificationExecutor, a JPQL bulk update of state and observacion, and two native
 * SQL reports. Each report joins a solicitud's state column to the configuracion_grupo_estados
 * link rows, then to the group table, filters by user type and tipo, and counts per group name.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The count queries group the solicitudes of one type by the state groups configured for a user
 * type; solicitudes and groups marked eliminado are left out.
 */
@Repository
public interface SolicitudRepository extends JpaRepository<Solicitud, Long>, JpaSpecificationExecutor<Solicitud> {

    /**
     * A number is looked up together with its type; the Optional is empty when that pair has no
     * row.
     */
    Optional<Solicitud> findByNumeroDeSolicitudAndTipoSolicitud(String numeroDeSolicitud, TipoSolicitud tipoSolicitud);

    /**
     * Bulk update: bypasses the version, the audit columns and Envers.
     */
    @Modifying
    @Query("update Solicitud s set s.estadoSolicitud = :estado, s.observacion = :observacion where s.id = :id")
    int updateEstado(@Param("id") Long id, @Param("estado") EstadoSolicitud estado, @Param("observacion") String observacion);

    /**
     * Inner joins leave out groups with no matching solicitud, and a state listed in two groups is
     * counted in each. Example: three solicitudes in a state linked to groups A and B give rows
     * (A, 3) and (B, 3). The aliases groupName and cantidad are the names the result type reads.
     */
    @Query(value = "select g.group_name as groupName, count(s.id) as cantidad from solicitud s"
            + " join configuracion_grupo_estados e on e.estado_solicitud_list = s.estado_solicitud"
            + " join configuracion_grupo_estado g on g.id = e.grupo_estados_id"
            + " where s.intermediario_id = :intermediarioId and g.user_type = :userType and s.tipo_solicitud_id = :tipoSolicitudId"
            + " and s.eliminado = false and g.eliminado = false group by g.group_name", nativeQuery = true)
    List<SolicitudesReportGroupByEstados> countSolicitudesByIntermediarioGroupByEstado(@Param("intermediarioId") Long intermediarioId,
                                                                                       @Param("userType") String userType,
                                                                                       @Param("tipoSolicitudId") Long tipoSolicitudId);

    /**
     * Same report keyed on prestador_id instead of intermediario_id; userType is compared as a
     * string with g.user_type.
     */
    @Query(value = "select g.group_name as groupName, count(s.id) as cantidad from solicitud s"
            + " join configuracion_grupo_estados e on e.estado_solicitud_list = s.estado_solicitud"
            + " join configuracion_grupo_estado g on g.id = e.grupo_estados_id"
            + " where s.prestador_id = :prestadorId and g.user_type = :userType and s.tipo_solicitud_id = :tipoSolicitudId"
            + " and s.eliminado = false and g.eliminado = false group by g.group_name", nativeQuery = true)
    List<SolicitudesReportGroupByEstados> countSolicitudesByPrestadorGroupByEstado(@Param("prestadorId") Long prestadorId,
                                                                                   @Param("userType") String userType,
                                                                                   @Param("tipoSolicitudId") Long tipoSolicitudId);
}
