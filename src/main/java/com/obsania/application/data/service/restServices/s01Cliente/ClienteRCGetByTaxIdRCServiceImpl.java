/*
 * Looks up a client by tax id type and number with a blocking GET to the backend chosen by the
 * prestador's code. Failures raised during the call come back as a ClienteRCGetByIdDTOResponse
 * rather than as exceptions. The jwt token, vaadin session id and entidad headers come from the
 * session header DTO inside the request. On success the correlationid header is copied into the
 * backend's body, which is then marked valid with "OK". Failures split three ways: HTTP error
 * statuses, failures before any response arrives, and all other exceptions, each building a new
 * DTO with its own message and error data.
 */
package com.obsania.application.data.service.restServices.s01Cliente;

import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.service.restServices.WebAPIConfig;
import com.obsania.application.data.service.restServices.commonDTO.BaseErrorResponseDTO;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.reactive.function.client.WebClientResponseException;

/**
 * Spring bean whose webAPIConfig is injected into the field after construction. An instance made
 * with new leaves that field null, so the first line of the try throws NullPointerException, which
 * the catch turns into the code 600 response.
 */
@Service
public class ClienteRCGetByTaxIdRCServiceImpl implements Serializable, ClienteRCGetByTaxIdRCServiceInterface {
    private static final long serialVersionUID = -8883227712041252439L;
    private Logger logger = LoggerFactory.getLogger(ClienteRCGetByTaxIdRCServiceImpl.class);

    /**
     * Source of the WebClient for each backend, looked up on every call by prestador code.
     */
    @Autowired
    WebAPIConfig webAPIConfig;

    public ClienteRCGetByTaxIdRCServiceImpl () {
        super();
    }

    public interface AsyncRestCallback<T> {
        void operationFinished (T result);
    }

    /**
     * The result is either the backend's own body marked valid, or a newly built DTO describing
     * the error that was caught.
     */
    @Override
    public ClienteRCGetByIdDTOResponse validateTaxIDSync(Prestador prestador,
                                                         ClienteRCGetByTaxIdDTORequest clienteRCGetByTaxIdDTORequest) {
        try {
            WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
            // retrieve() makes 4xx and 5xx statuses raise WebClientResponseException, and block()
            // waits for the reply, so only a successful response continues past this statement.
            ResponseEntity<ClienteRCGetByIdDTOResponse> responseEntity = webClient.get()
                    .uri(uriBuilder -> uriBuilder.path("/clientes/afip/PersonaServiceA5/getPersonaV2")
                            .queryParam("taxIdType", clienteRCGetByTaxIdDTORequest.getTaxIdType())
                            .queryParam("taxIdNumber", clienteRCGetByTaxIdDTORequest.getTaxId())
                            .build())
                    .accept(MediaType.APPLICATION_JSON)
                    .header("jwtToken", clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().getJwtToken())
                    .header("vaadinSessionId", clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().getVaadinSessionId())
                    .header("entidad", clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().getEntidad())
                    .header("restartCerts", "true")
                    .retrieve()
                    .toEntity(ClienteRCGetByIdDTOResponse.class)
                    .block();

            ClienteRCGetByIdDTOResponse responseDTO = responseEntity.getBody();


            HttpHeaders headers = responseEntity.getHeaders();
            // The stored correlation id is the header's first value, e.g. "abc".
            if (headers.containsKey("correlationid")) {
                responseDTO.getSessionHeaderResponseDTO().setCorrelationId(headers.getFirst("correlationid"));
            }
            // Any valid flag and message sent by the backend are overwritten here.
            responseDTO.setValid(true);
            responseDTO.setMessage("OK");
            return responseDTO;

        } catch (Exception error) {

            if (error instanceof WebClientResponseException) {
                ClienteRCGetByIdDTOResponse responseDTO = new ClienteRCGetByIdDTOResponse();

                WebClientResponseException responseException = (WebClientResponseException) error;
                HttpHeaders headers = responseException.getHeaders();
                BaseErrorResponseDTO errorResponseDTO = null;

                // A non-empty body is parsed with leerDe, and the backend's message is shown only
                // when its error code is 400. For example, code 400 with message "x" gives "x",
                // while 404 or a null parse gives the generic text.
                if (!responseException.getResponseBodyAsString().isEmpty()) {
                    errorResponseDTO = BaseErrorResponseDTO.leerDe(responseException);
                    responseDTO.setValid(false);
                    responseDTO.setMessage(errorResponseDTO != null && errorResponseDTO.getErrorObject().getCode() == 400 ? errorResponseDTO.getErrorObject().getMessage() : "Se ha producido un error recuperando el cliente.");
                } else {
                    // Without a body, the message is the exception cause's message, or the generic
                    // text when there is no cause.
                    responseDTO.setMessage((responseException.getCause() != null) ? responseException.getCause().getMessage() : "Se ha producido un error recuperando el cliente.");
                }


                if (headers.containsKey("correlationid")) {
                    responseDTO.getSessionHeaderResponseDTO().setCorrelationId(headers.getFirst("correlationid"));
                }
                // This is null when the error response had no body or its body could not be read.
                responseDTO.setBaseErrorResponseDTO(errorResponseDTO);
                logger.error(responseException.getMessage());
                logger.error(responseException.getResponseBodyAsString());
                return responseDTO;
            } else if (error instanceof WebClientRequestException) {
                ClienteRCGetByIdDTOResponse responseDTO = new ClienteRCGetByIdDTOResponse();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo validar el CUIT en el sistema por un problema en la conexi\u00f3n");

                WebClientRequestException requestException = (WebClientRequestException) error;
                responseDTO.getSessionHeaderResponseDTO().setJwtToken(clienteRCGetByTaxIdDTORequest.getSessionHeaderRequestDTO().getJwtToken());
                responseDTO.getSessionHeaderResponseDTO().setSessionId(0);
                responseDTO.getSessionHeaderResponseDTO().setCorrelationId("");
                // Code 500 is assigned locally, not by a server. The reason joins method and URI
                // with an underscore, for example GET, then "_", then the full request URI.
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(500);
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(requestException.getMessage());
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(requestException.getMethod().toString() + "_" + requestException.getUri().toString());
                logger.error(requestException.getMessage());
                logger.error(requestException.getMethod().toString() + ": " + requestException.getUri().toString());
                return responseDTO;

            }else {
                // Any other exception, for example a NullPointerException from a null prestador or
                // body, gets code 600. Its class name becomes errType, and its cause's message, or
                // "" when there is no cause, becomes the reason.
                ClienteRCGetByIdDTOResponse responseDTO = new ClienteRCGetByIdDTOResponse();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo validar el CUIT en el sistema por un interno en el sistema. P\u00f3ngase en contacto con el administrador del sistema.");
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(600);
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(error.getMessage());
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(error.getCause() != null ? error.getCause().getMessage() : "");
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType(error.getClass().getName());
                logger.error(error.getClass().getName() + " " + error.getMessage());
                if (error.getCause() != null) {
                    logger.error(error.getCause().getMessage());
                }
                return responseDTO;
            }
        }
    }
}
