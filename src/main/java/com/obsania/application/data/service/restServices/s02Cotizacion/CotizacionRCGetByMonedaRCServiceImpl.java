/*
 * Fetches an exchange rate for a pair of currencies with a blocking GET to /cotizacion on the
 * backend chosen by the prestador's code. Failures in the try are reported as a
 * CotizacionRCGetByMonedaDTOResponse rather than as exceptions. Session headers come from the
 * request DTO, and the request and response are logged at info level. On success the correlationid
 * header is copied in and the response is marked valid with "OK". HTTP error statuses, failures
 * before any response, and all other exceptions each build a new DTO with its own message and
 * error code.
 */
package com.obsania.application.data.service.restServices.s02Cotizacion;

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
 * Spring bean with webAPIConfig injected after construction. An instance built with new therefore
 * fails at the first line of the try and returns the code 600 response.
 */
@Service
public class CotizacionRCGetByMonedaRCServiceImpl implements Serializable, CotizacionRCGetByMonedaRCServiceInterface{
    private static final long serialVersionUID = -8883227712041252439L;
    private Logger logger = LoggerFactory.getLogger(CotizacionRCGetByMonedaRCServiceImpl.class);

    @Autowired
    WebAPIConfig webAPIConfig;

    public CotizacionRCGetByMonedaRCServiceImpl() {
        super();
    }

    @Override
    public CotizacionRCGetByMonedaDTOResponse getCotizacionByMoneda(Prestador prestador, CotizacionRCGetByMonedaDTORequest cotizacionRCGetByMonedaDTORequest) {

        try {
            WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
            // Logs the WebClient object and both request DTOs through their toString methods
            // before the call is made.
            logger.info("URI: {}", webClient.toString());
            logger.info("Cotizacion Moneda: {}", cotizacionRCGetByMonedaDTORequest.toString());
            logger.info("Cotizacion Moneda: {}", cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().toString());
            // The currency pair goes in as the moneda-origen and moneda-destino query params.
            // retrieve() raises WebClientResponseException for 4xx and 5xx statuses, and block()
            // makes the call synchronous.
            ResponseEntity<CotizacionRCGetByMonedaDTOResponse> responseEntity = webClient.get()
                    .uri(uriBuilder -> uriBuilder.path("/cotizacion")
                            .queryParam("moneda-origen", cotizacionRCGetByMonedaDTORequest.getMonedaOrigen())
                            .queryParam("moneda-destino", cotizacionRCGetByMonedaDTORequest.getMonedaDestino())
                            .build())
                    .accept(MediaType.APPLICATION_JSON)
                    .header("jwtToken", cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().getJwtToken())
                    .header("entidad", cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().getEntidad())
                    .header("vaadinSessionId", cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().getVaadinSessionId())
                    .header("restartCerts", "true")
                    .retrieve()
                    .toEntity(CotizacionRCGetByMonedaDTOResponse.class)
                    .block();

            CotizacionRCGetByMonedaDTOResponse responseDTO = responseEntity.getBody();
            // Calling toString on the body means an empty response body throws
            // NullPointerException here, which ends in the code 600 branch.
            logger.info("Respuesta Cotizacion Moneda: {}", responseEntity.getBody().toString());
            HttpHeaders headers = responseEntity.getHeaders();
            logger.info("Headers Cotizacion Moneda: {}", responseEntity.getHeaders().toString());
            // The stored value is the header's first value, e.g. "abc".
            if (headers.containsKey("correlationid")) {
                responseDTO.getSessionHeaderResponseDTO().setCorrelationId(headers.getFirst("correlationid"));
            }

            // Any valid flag and message sent by the backend are replaced.
            responseDTO.setValid(true);
            responseDTO.setMessage("OK");
            return responseDTO;

        }catch(Exception error){
            if (error instanceof WebClientResponseException) {
                CotizacionRCGetByMonedaDTOResponse responseDTO = new CotizacionRCGetByMonedaDTOResponse();

                WebClientResponseException responseException = (WebClientResponseException) error;
                HttpHeaders headers = responseException.getHeaders();

                // A body that is empty or cannot be parsed as a BaseErrorResponseDTO falls back to
                // the new DTO's own error object.
                BaseErrorResponseDTO errorResponseDTO = BaseErrorResponseDTO.leerDe(responseException, responseDTO.getBaseErrorResponseDTO());
                // Valid is false for every HTTP error status. The backend's message is shown only
                // for error code 400: for example, code 400 with message "x" gives "x", while code
                // 503 gives the generic text.
                responseDTO.setValid(false);
                responseDTO.setMessage(errorResponseDTO.getErrorObject().getCode() == 400 ? errorResponseDTO.getErrorObject().getMessage() : "Se ha producido un error procesando la simulaci\u00f3n.");

                // The correlation id comes from the error response's headers when the server sent
                // one.
                if (headers.containsKey("correlationid")) {
                    responseDTO.getSessionHeaderResponseDTO().setCorrelationId(headers.getFirst("correlationid"));
                }
                // Per the fallback above, the stored error DTO is either the parsed one or the
                // DTO's own.
                responseDTO.setBaseErrorResponseDTO(errorResponseDTO);
                logger.error(responseException.getMessage());
                logger.error(responseException.getResponseBodyAsString());
                return responseDTO;
            } else if (error instanceof WebClientRequestException) {
                CotizacionRCGetByMonedaDTOResponse responseDTO = new CotizacionRCGetByMonedaDTOResponse();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo obtener la cotizacion en el sistema por un problema en la conexi\u00f3n");

                WebClientRequestException requestException = (WebClientRequestException) error;
                responseDTO.getSessionHeaderResponseDTO().setJwtToken(cotizacionRCGetByMonedaDTORequest.getSessionHeaderRequestDTO().getJwtToken());
                responseDTO.getSessionHeaderResponseDTO().setSessionId(0);
                responseDTO.getSessionHeaderResponseDTO().setCorrelationId("");
                // Code 500 is assigned locally, and the reason is the method and URI joined by an
                // underscore.
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(500);
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(requestException.getMessage());
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(requestException.getMethod().toString() + "_" + requestException.getUri().toString());
                logger.error(requestException.getMessage());
                logger.error(requestException.getMethod().toString() + ": " + requestException.getUri().toString());
                return responseDTO;

            }
            // Reached only when neither WebClient exception matched, because both earlier branches
            // return.
            CotizacionRCGetByMonedaDTOResponse responseDTO = new CotizacionRCGetByMonedaDTOResponse();
            responseDTO.setValid(false);
            responseDTO.setMessage("No se pudo obtener la cotizacion en el sistema por un problema en la conexi\u00f3n. P\u00f3ngase en contacto con el administrador del sistema.");
            // Code 600 marks errors outside the HTTP exchange, such as a null prestador or a null
            // body, and errType records the exception class name.
            responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(600);
            responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(error.getMessage());

            // The reason is the cause's message, or an empty string when there is no cause.
            if (error.getCause() != null) {
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(error.getCause().getMessage());
            } else {
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setReason("");
            }
            responseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType(error.getClass().getName());
            // Logs the class name and message, then the cause's message only if a cause exists.
            logger.error(error.getClass().getName() + " " + error.getMessage());
            if (error.getCause() != null) {
                logger.error(error.getCause().getMessage());
            }
            return responseDTO;
        }
    }

}
