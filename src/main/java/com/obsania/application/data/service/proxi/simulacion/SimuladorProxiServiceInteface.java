/*
 * Contract for asynchronous loan simulation, where both methods take the same user, session and
 * solicitud and return a future of the result.
 */
package com.obsania.application.data.service.proxi.simulacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.exceptions.ServiceException;

import java.util.concurrent.CompletableFuture;

public interface SimuladorProxiServiceInteface
{

	/**
	 * Completes with the DetalleSimulacion built from the remote simulation.
	 */
	CompletableFuture<DetalleSimulacion> simularCuotasAsync(User user, SessionInformation sessionInformation,
			Solicitud solicitud) throws ServiceException;

	/**
	 * Completes with the simulation report as raw bytes.
	 */
	CompletableFuture<byte[]> reporteSimulacionDePrestamoAsync(User user, SessionInformation sessionInformation,
			Solicitud solicitud) throws ServiceException;

}
