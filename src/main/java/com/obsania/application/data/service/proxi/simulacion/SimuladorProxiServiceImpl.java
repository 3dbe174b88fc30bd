/*
 * Adapts loan simulation calls to a remote REST client. Each method maps the Solicitud and User
 * into a request DTO and fills its session header from SessionInformation and the user's
 * Prestador. It then calls the client synchronously inside CompletableFuture.supplyAsync. A valid
 * response is turned into the result. An invalid one becomes a RestServiceException that fails the
 * returned future. The two methods share only the injected client and need no call order.
 */
package com.obsania.application.data.service.proxi.simulacion;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.ReporteCreditoRequestDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.ReporteCreditoResponseDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoRequestDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoResponseDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoRestClientServiceImpl;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.mappers.ReporteSimuladorMapper;
import com.obsania.application.mappers.SimuladorMapper;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SimuladorProxiServiceImpl implements Serializable, SimuladorProxiServiceInteface
{

	private static final long serialVersionUID = -8883227712046652439L;

	/**
	 * REST client shared by both methods; every call passes the user's Prestador along with the
	 * request DTO.
	 */
	@Autowired
	private SimularCreditoRestClientServiceImpl simularCreditoRestClientService;

	@Override
	public CompletableFuture<DetalleSimulacion> simularCuotasAsync(User user, SessionInformation sessionInformation,
			Solicitud solicitud) throws ServiceException
	{
		// supplyAsync without an executor runs the lambda on the common ForkJoinPool, so mapping,
		// the blocking REST call and any exception all happen off the caller's thread and reach
		// callers wrapped in a CompletionException.
		return CompletableFuture.supplyAsync(() -> {
			SimularCreditoRequestDTO requestDTO = SimuladorMapper.mapModelToDTO(solicitud, user);
			// The header is filled only after mapping, so the mapper must supply a header object;
			// a user with no Prestador fails here with a NullPointerException inside the future.
			requestDTO.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
			requestDTO.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
			requestDTO.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());
			SimularCreditoResponseDTO simularCreditoResponseDTO = simularCreditoRestClientService
					.simularCreditoSync(user.getPrestador(), requestDTO);

			// Only a valid response is mapped, combining the solicitud's current DetalleSimulacion
			// with the response data.
			if (simularCreditoResponseDTO.isValid())
			{
				DetalleSimulacion detalleSimulacionReturnValue = SimuladorMapper
						.mapDTOToModel(solicitud.getDetalleSimulacion(), simularCreditoResponseDTO);
				return detalleSimulacionReturnValue;
			} else
			{
				// Thrown inside the supplier, so RestServiceException must be unchecked; it
				// carries the response message, session header and error body.
				throw new RestServiceException(simularCreditoResponseDTO.getMessage(),
						simularCreditoResponseDTO.getSessionHeaderResponseDTO(),
						simularCreditoResponseDTO.getBaseErrorResponseDTO());
			}
		});
	}

	@Override
	public CompletableFuture<byte[]> reporteSimulacionDePrestamoAsync(User user,
			SessionInformation sessionInformation, Solicitud solicitud) throws ServiceException
	{
		// Same flow as simularCuotasAsync, but with the report mapper and client call, yielding
		// the PDF bytes.
		return CompletableFuture.supplyAsync(() -> {
			ReporteCreditoRequestDTO reporteCreditoRequestDTO = ReporteSimuladorMapper.mapModelToDTO(solicitud, user);
			reporteCreditoRequestDTO.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
			reporteCreditoRequestDTO.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
			reporteCreditoRequestDTO.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());
			ReporteCreditoResponseDTO reporteCreditoResponseDTO = simularCreditoRestClientService
					.reporteCreditoSync(user.getPrestador(), reporteCreditoRequestDTO);

			if (reporteCreditoResponseDTO.isValid())
			{
				return reporteCreditoResponseDTO.getPdf();
			} else
			{
				throw new RestServiceException(reporteCreditoResponseDTO.getMessage(),
						reporteCreditoResponseDTO.getSessionHeaderResponseDTO(),
						reporteCreditoResponseDTO.getBaseErrorResponseDTO());
			}
		});
	}

}
