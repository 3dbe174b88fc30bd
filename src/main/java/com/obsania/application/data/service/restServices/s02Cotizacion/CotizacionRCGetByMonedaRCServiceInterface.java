/*
 * Contract for a blocking exchange-rate query between two currencies for a prestador; the shown
 * implementation returns errors inside the response DTO instead of throwing them.
 */
package com.obsania.application.data.service.restServices.s02Cotizacion;

import com.obsania.application.data.entity.entidad.Prestador;

import org.springframework.stereotype.Service;

@Service
public interface CotizacionRCGetByMonedaRCServiceInterface {

    CotizacionRCGetByMonedaDTOResponse getCotizacionByMoneda(Prestador prestador, CotizacionRCGetByMonedaDTORequest cotizacionRCGetByMonedaDTORequest);

}
