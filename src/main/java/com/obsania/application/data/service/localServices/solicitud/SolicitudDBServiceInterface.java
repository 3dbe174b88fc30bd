/*
 * Declares what callers may do with a Solicitud: load it by id or by type and number, save it,
 * page through it with or without a Specification filter, count it, report counts per state group
 * for an intermediario or a prestador, clear its simulation installments, and change its documents
 * and state. Only getById, save and getByNumeroDeSolicitud declare the checked ServiceException,
 * so only their callers must handle or pass it on.
 */
package com.obsania.application.data.service.localServices.solicitud;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;
import com.obsania.application.exceptions.ServiceException;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.concurrent.ListenableFuture;

/**
 * Service operations for Solicitud, implemented by SolicitudDBServiceImpl.
 */
public interface SolicitudDBServiceInterface {
    void eliminarCuotasSimulacion(Solicitud solicitud);

    Solicitud getById(Long id) throws ServiceException;

    Solicitud save(Solicitud solicitud) throws ServiceException;

    /**
     * Optional, so an unknown attachment id yields an empty result rather than an exception.
     */
    Optional<DocumentacionAdjunta> obtenerDocumentacionAdjunta(Long id);

    /**
     * Returns a ListenableFuture, so the caller learns the outcome, or the failure, when the
     * future completes rather than when the call returns; the two methods after it work the same
     * way.
     */
    ListenableFuture<String> actualizarDocumentacionAdjunta(DocumentacionAdjunta documentacionAdjunta,
                                                            EstadoSolicitud estadoSolicitudAnterior,
                                                            EstadoSolicitud estadoSolicitudNuevo);

    ListenableFuture<Boolean> actualizarDocumentacionesAdjuntaYEstado(List<DocumentacionAdjunta> documentosAprobadosModificados,
                                                                      Long solicitudId, String observacion,
                                                                      EstadoSolicitud estadoSolicitud);

    ListenableFuture<Boolean> actualizarEstadoSolicitud(Long idSolicitud, EstadoSolicitud estadoSolicitud, String observacion);

    Page<Solicitud> list(Pageable pageable);

    Page<Solicitud> list(Pageable pageable, Specification<Solicitud> filter);

    int count();

    List<SolicitudesReportGroupByEstados> countSolicitudesByIntermediarioGroupByEstado(TipoSolicitud tipoSolicitud, Intermediario intermediario);

    List<SolicitudesReportGroupByEstados> countSolicitudesByPrestadorGroupByEstado(TipoSolicitud tipoSolicitud, Prestador prestador);

    Solicitud getByNumeroDeSolicitud(TipoSolicitud tipoSolicitud, String numeroDeSolicitud) throws ServiceException;
}
