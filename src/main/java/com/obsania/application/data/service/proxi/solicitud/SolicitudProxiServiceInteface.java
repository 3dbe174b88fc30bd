/*
 * Contract for saving and finding a Solicitud and for counting solicitudes by estado. Every method
 * takes the user and session first and returns a CompletableFuture with the result.
 */
package com.obsania.application.data.service.proxi.solicitud;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;
import com.obsania.application.exceptions.ServiceException;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public interface SolicitudProxiServiceInteface
{

	/**
	 * Completes with the saved Solicitud.
	 */
	CompletableFuture<Solicitud> guardarSolicitudAsync(User user, SessionInformation sessionInformation,
			Solicitud solicitud) throws ServiceException;

	/**
	 * Looks up one Solicitud by its number within the given TipoSolicitud.
	 */
	CompletableFuture<Solicitud> getSolicitudByCode(User user, SessionInformation sessionInformation,
			String numeroSolicitud, TipoSolicitud tipoDeSolicitud) throws ServiceException;

	/**
	 * Completes with report rows that group the intermediario's solicitudes of the given type by
	 * estado.
	 */
	CompletableFuture<List<SolicitudesReportGroupByEstados>> countSolicitudesByIntermediarioGroupByEstado(User user,
			SessionInformation sessionInformation, Intermediario intermediario, TipoSolicitud tipoDeSolicitud)
			throws ServiceException;

	/**
	 * Same grouping, scoped to a prestador.
	 */
	CompletableFuture<List<SolicitudesReportGroupByEstados>> countSolicitudesByPrestadorGroupByEstado(User user,
			SessionInformation sessionInformation, Prestador prestador, TipoSolicitud tipoDeSolicitud)
			throws ServiceException;

}
