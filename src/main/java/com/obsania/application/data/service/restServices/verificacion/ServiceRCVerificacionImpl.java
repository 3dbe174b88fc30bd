/*
 * Sends a contact verification to the lender's backend and waits for the reply, so callers always
 * get a ServiceRCVerificacionDTOResponse and never an exception. sendVerification picks a
 * WebClient by the prestador's code and posts the request with the session headers the request
 * carries. It then blocks for the body. A reply is marked valid. Any Exception is caught, logged
 * and turned into an invalid response with an error object.
 */
package com.obsania.application.data.service.restServices.verificacion;

import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.service.restServices.WebAPIConfig;
import com.obsania.application.data.service.restServices.commonDTO.BaseErrorResponseDTO;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.reactive.function.client.WebClientResponseException;

/**
 * Blocking client for the contact verification call (POST /verificacion). Like the other clients,
 * failures come back as a response with valid=false: the backend's error object, 500 for a
 * connection failure, 600 for anything else.
 */
@Service
public class ServiceRCVerificacionImpl implements Serializable {
    private static final long serialVersionUID = -8883817712041252439L;
    private Logger logger = LoggerFactory.getLogger(ServiceRCVerificacionImpl.class);

    @Autowired
    WebAPIConfig webAPIConfig;

    public ServiceRCVerificacionDTOResponse sendVerification(Prestador prestador, ServiceRCVerificacionDTORequest requestDTO) {
        try {
            // The WebClient is obtained per prestador code, and the relative path /verificacion is
            // resolved against it.
            WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
            // retrieve() turns any 4xx or 5xx reply into a WebClientResponseException, which the
            // catch handles. block() waits on the calling thread.
            ServiceRCVerificacionDTOResponse responseDTO = webClient.post()
                    .uri("/verificacion")
                    .body(BodyInserters.fromValue(requestDTO))
                    .accept(MediaType.APPLICATION_JSON)
                    .header("jwtToken", requestDTO.getSessionHeaderRequestDTO().getJwtToken())
                    .header("entidad", requestDTO.getSessionHeaderRequestDTO().getEntidad())
                    .header("vaadinSessionId", requestDTO.getSessionHeaderRequestDTO().getVaadinSessionId())
                    .header("restartCerts", "true")
                    .retrieve()
                    .bodyToMono(ServiceRCVerificacionDTOResponse.class)
                    .block();
            // block() returns null for an empty body. This call then throws, and the catch reports
            // the failure with code 600.
            responseDTO.setValid(true);
            responseDTO.setMessage("OK");
            return responseDTO;
        } catch (Exception error) {
            logger.error(error.getClass().getName() + " " + error.getMessage());
            ServiceRCVerificacionDTOResponse responseDTO = new ServiceRCVerificacionDTOResponse();
            responseDTO.setValid(false);
            // Only an HTTP error whose body leerDe can read takes this branch. A null result fails
            // the instanceof and falls through to the generic path.
            if (error instanceof WebClientResponseException ex && BaseErrorResponseDTO.leerDe(ex) instanceof BaseErrorResponseDTO body) {
                // For code 400 the backend's own message is shown. Other codes get a generic text,
                // and the details stay in the attached error object.
                responseDTO.setMessage(body.getErrorObject().getCode() == 400 ? body.getErrorObject().getMessage() : "Se ha producido un error enviando la verificaci\u00f3n.");
                responseDTO.setBaseErrorResponseDTO(body);
                return responseDTO;
            }
            responseDTO.setMessage("No se pudo enviar la verificaci\u00f3n. P\u00f3ngase en contacto con el administrador del sistema.");
            // 500 marks a WebClientRequestException, where the backend could not be reached. 600
            // covers anything else, including unreadable error bodies.
            responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(error instanceof WebClientRequestException ? 500 : 600);
            responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(error.getMessage());
            responseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType(error.getClass().getName());
            return responseDTO;
        }
    }
}
