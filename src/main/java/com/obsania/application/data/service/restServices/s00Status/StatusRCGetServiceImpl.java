/*
 * Makes one blocking GET to /status on the WebClient that WebAPIConfig builds for the prestador's
 * codigo. It sends the session's jwtToken, entidad and vaadinSessionId as headers, then marks the
 * decoded body valid.
 */
package com.obsania.application.data.service.restServices.s00Status;

import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.service.restServices.WebAPIConfig;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

/**
 * Asks the prestador's backend for its status (GET /status). Unlike the other clients it lets
 * failures through: the status screen shows the exception's message.
 */
@Service
public class StatusRCGetServiceImpl implements Serializable {
    private static final long serialVersionUID = -8883227712041252440L;

    @Autowired
    WebAPIConfig webAPIConfig;

    public StatusRCGetDTOResponse getStatus(Prestador prestador, StatusRCGetDTORequest request) throws Exception {
        // Each prestador codigo selects its own backend client, so prestador and its session
        // header must not be null here.
        WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
        // retrieve() turns a 4xx or 5xx reply into a WebClientResponseException that propagates
        // out of getStatus. block() returns null when the body is empty.
        StatusRCGetDTOResponse responseDTO = webClient.get()
                .uri("/status")
                .accept(MediaType.APPLICATION_JSON)
                .header("jwtToken", request.getSessionHeaderRequestDTO().getJwtToken())
                .header("entidad", request.getSessionHeaderRequestDTO().getEntidad())
                .header("vaadinSessionId", request.getSessionHeaderRequestDTO().getVaadinSessionId())
                .header("restartCerts", "true")
                .retrieve()
                .bodyToMono(StatusRCGetDTOResponse.class)
                .block();
        responseDTO.setValid(true);
        responseDTO.setMessage("OK");
        return responseDTO;
    }
}
