/*
 * Declares one blocking call that sends a SolicitudCalificarRequestDTO on behalf of a Prestador
 * and returns a SolicitudCalificarResponseDTO.
 */
package com.obsania.application.data.service.restServices.s02SolicitudCalificar;

import com.obsania.application.data.entity.entidad.Prestador;

import org.springframework.stereotype.Service;

@Service
public interface SolicitudCalificarRCServiceInterface {
    SolicitudCalificarResponseDTO calificarByTaxIDSync(
            Prestador prestador, SolicitudCalificarRequestDTO solicitudCalificarRequestDTO) ;
}
