/*
 * Contract for the synchronous tax-id lookup for a prestador; the shown implementation reports
 * failures inside the returned DTO instead of throwing.
 */
package com.obsania.application.data.service.restServices.s01Cliente;

import com.obsania.application.data.entity.entidad.Prestador;

import org.springframework.stereotype.Service;

@Service
public interface ClienteRCGetByTaxIdRCServiceInterface {

   ClienteRCGetByIdDTOResponse validateTaxIDSync(Prestador prestador, ClienteRCGetByTaxIdDTORequest clienteRCGetByTaxIdDTORequest);

}
