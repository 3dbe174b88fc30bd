/*
 * Declares one synchronous credit simulation operation that takes a Prestador and a
 * SimularCreditoRequestDTO and returns a SimularCreditoResponseDTO.
 */
package com.obsania.application.data.service.restServices.s03SimulacionCredito;

import com.obsania.application.data.entity.entidad.Prestador;

import org.springframework.stereotype.Service;

@Service
public interface SimularCreditoRCServiceInterface {

	SimularCreditoResponseDTO simularCreditoSync(Prestador prestador, SimularCreditoRequestDTO simularCreditoDTO) ;

	
}
