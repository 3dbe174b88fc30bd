/*
 * Routes Solicitud saving, lookup and per-estado counts to the local database service, each
 * wrapped in a CompletableFuture. Every method checks the isDatabaseLocal flag first and builds a
 * future around a SolicitudDBServiceImpl call only when it is true. guardarSolicitudAsync clears
 * stored simulation installments before saving when the simulation was invalidated.
 * getSolicitudByCode turns a missing record into a DBServiceException.
 */
package com.obsania.application.data.service.proxi.solicitud;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.exceptions.DBServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.views.moduloCommons.Utils.ServiceMDCContextUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SolicitudProxiServiceImpl implements Serializable, SolicitudProxiServiceInteface
{
	private static final long serialVersionUID = -8883227712046652439L;

	private static final Logger logger = LoggerFactory.getLogger(SolicitudProxiServiceImpl.class);

	/**
	 * Injected from the database-solicitud-entity-local property; it decides for every call
	 * whether the database path runs.
	 */
	@Value("${database-solicitud-entity-local}")
	private boolean isDatabaseLocal;

	@Autowired
	private SolicitudDBServiceImpl solicitudDBService;

	@Override
	public CompletableFuture<Solicitud> guardarSolicitudAsync(User user, SessionInformation sessionInformation,
			Solicitud solicitud) throws ServiceException
	{
		if (isDatabaseLocal)
		{
			return CompletableFuture.supplyAsync(() ->
			{
				// When the simulation was marked invalid, its stored installments are deleted
				// before the save. The flag is reset on the passed-in solicitud so the saved
				// entity no longer reports an invalid simulation.
				if (solicitud.getDetalleSimulacion().isSimulacionInvalidada())
				{
					solicitudDBService.eliminarCuotasSimulacion(solicitud);
					solicitud.getDetalleSimulacion().setSimulacionInvalidada(false);
				}
				return solicitudDBService.save(solicitud);
			});
		} else
		{
			return null;
		}
	}

	@Override
	public CompletableFuture<Solicitud> getSolicitudByCode(User user, SessionInformation sessionInformation,
			String numeroSolicitud, TipoSolicitud tipoDeSolicitud) throws ServiceException
	{
		if (isDatabaseLocal)
		{
			// The lookup is handed to ServiceMDCContextUtil.withMDC, and its future is returned
			// directly.
			return ServiceMDCContextUtil.withMDC(() ->
			{
				Solicitud solicitud = solicitudDBService.getByNumeroDeSolicitud(tipoDeSolicitud, numeroSolicitud);
				// A null lookup result counts as not found. It is logged with the requested number
				// and raised as a DBServiceException rather than returned as null.
				if (solicitud != null)
				{
					logger.info("Solicitud {} encontrada.", solicitud.getNumeroDeSolicitud());
					return solicitud;
				} else
				{
					logger.error("Excepcion encontrando solicitud: {}", numeroSolicitud);
					throw new DBServiceException(String.format("Excepcion encontrando solicitud: %s", numeroSolicitud));
				}
			});
		} else
		{
			return null;
		}
	}

	@Override
	public CompletableFuture<List<SolicitudesReportGroupByEstados>> countSolicitudesByIntermediarioGroupByEstado(
			User user, SessionInformation sessionInformation, Intermediario intermediario,
			TipoSolicitud tipoDeSolicitud) throws ServiceException
	{
		if (isDatabaseLocal)
		{
			// Counts per estado for the intermediario, run on the common ForkJoinPool by
			// supplyAsync.
			return CompletableFuture.supplyAsync(() ->
			{
				return solicitudDBService.countSolicitudesByIntermediarioGroupByEstado(tipoDeSolicitud, intermediario);
			});
		} else
		{
			return null;
		}
	}

	@Override
	public CompletableFuture<List<SolicitudesReportGroupByEstados>> countSolicitudesByPrestadorGroupByEstado(User user,
			SessionInformation sessionInformation, Prestador prestador, TipoSolicitud tipoDeSolicitud)
			throws ServiceException
	{
		if (isDatabaseLocal)
		{
			// Same as the intermediario count, filtered by prestador instead.
			return CompletableFuture.supplyAsync(() ->
			{
				return solicitudDBService.countSolicitudesByPrestadorGroupByEstado(tipoDeSolicitud, prestador);
			});
		} else
		{
			return null;
		}
	}

}
