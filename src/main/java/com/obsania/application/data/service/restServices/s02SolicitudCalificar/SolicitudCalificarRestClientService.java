/*
 * Sends a qualification request to a backend chosen by the Prestador's codigo and returns the
 * parsed response. A success marks it valid with message OK and copies any correlationid response
 * header into its session header. Every exception thrown inside the method, including a null
 * argument, is caught and turned into an invalid response, so callers check isValid() instead of
 * catching. HTTP error statuses, connection failures and anything else each fill the message and
 * error object differently.
 */
package com.obsania.application.data.service.restServices.s02SolicitudCalificar;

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
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.reactive.function.client.WebClientResponseException;

@Service
public class SolicitudCalificarRestClientService implements Serializable, SolicitudCalificarRCServiceInterface {

    private static final long serialVersionUID = -8883817712041252438L;
    private Logger logger = LoggerFactory.getLogger(SolicitudCalificarRestClientService.class);

    /**
     * The field is injected by Spring and consulted on every call, so the service holds no client
     * of its own.
     */
    @Autowired
    WebAPIConfig webAPIConfig;

    @Override
    public SolicitudCalificarResponseDTO calificarByTaxIDSync(Prestador prestador,
            SolicitudCalificarRequestDTO solicitudCalificarRequestDTO)
    {
        try{

            // A WebClient is obtained on each call for the given Prestador's codigo. If prestador
            // is null, the NullPointerException lands in the last catch branch with code 600.
            WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
            logger.info("Calificando Cliente: {}", solicitudCalificarRequestDTO.toString());
            logger.info("Calificando Cliente: {}",
                    solicitudCalificarRequestDTO.getSessionHeaderRequestDTO().toString());
            // retrieve() turns a 4xx or 5xx status into a WebClientResponseException, and block()
            // waits for the reply on the calling thread. A failure to connect surfaces instead as
            // a WebClientRequestException.
            ResponseEntity<SolicitudCalificarResponseDTO> responseEntity =
                    webClient
                    .post()
                    .uri("/Solicitud/Calificar")
                    .body(BodyInserters.fromValue(solicitudCalificarRequestDTO))
                    .accept(MediaType.APPLICATION_JSON)
                    .header("jwtToken",solicitudCalificarRequestDTO
                            .getSessionHeaderRequestDTO().getJwtToken())
                    .header("entidad", solicitudCalificarRequestDTO
                            .getSessionHeaderRequestDTO().getEntidad())
                    .header("vaadinSessionId",solicitudCalificarRequestDTO
                            .getSessionHeaderRequestDTO().getVaadinSessionId())
                    .header("restartCerts", "true")
                    .retrieve()
                    .toEntity(SolicitudCalificarResponseDTO.class)
                    .block();

            SolicitudCalificarResponseDTO responseDTO = responseEntity.getBody();
            logger.info("Respuesta Calificando Cliente: {}", responseEntity.getBody().toString());
            HttpHeaders headers = responseEntity.getHeaders();
            logger.info("Headers Calificando Cliente: {}", responseEntity.getHeaders().toString());
            // HttpHeaders lookup ignores case. getFirst returns the first header value as sent.
            if(headers.containsKey("correlationid"))
                responseDTO.getSessionHeaderResponseDTO().setCorrelationId(headers.getFirst("correlationid"));
            // valid and message are set after deserialization, so they replace anything the body
            // carried under those names.
            responseDTO.setValid(true);
            responseDTO.setMessage("OK");

            return responseDTO;
        }catch (Exception error){
            // The backend answered with an error status, so its headers and body are available
            // even though no SolicitudCalificarResponseDTO was parsed.
            if (error instanceof WebClientResponseException) {
                SolicitudCalificarResponseDTO responseDTO = new SolicitudCalificarResponseDTO();
                WebClientResponseException responseException = (WebClientResponseException) error;
                HttpHeaders headers = responseException.getHeaders();


                // leerDe may return null, which the message choice and the setBaseErrorResponseDTO
                // guard both allow for.
                BaseErrorResponseDTO baseErrorResponseDTO = BaseErrorResponseDTO.leerDe(responseException);
                responseDTO.setValid(false);
                // The backend's own message is shown only when the parsed error code is exactly
                // 400. For example, a body with code 404 or an unparseable body both yield the
                // generic text.
                responseDTO.setMessage(baseErrorResponseDTO!=null && baseErrorResponseDTO.getErrorObject().getCode()==400?baseErrorResponseDTO.getErrorObject().getMessage():
                        "Se ha producido un error calificando el cliente.");

                if(headers.containsKey("correlationid"))
                    responseDTO.getSessionHeaderResponseDTO().setCorrelationId(headers.getFirst("correlationid"));
                if(baseErrorResponseDTO!=null)
                    responseDTO.setBaseErrorResponseDTO(baseErrorResponseDTO);
                logger.error(responseException.getMessage());
                logger.error(responseException.getResponseBodyAsString());
                return responseDTO;
            }
            else if(error instanceof WebClientRequestException){
                SolicitudCalificarResponseDTO responseDTO = new SolicitudCalificarResponseDTO();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo validar el CUIT en el sistema por un problema en la conexión");
                WebClientRequestException requestException = (WebClientRequestException) error;
                responseDTO.getSessionHeaderResponseDTO()
                        .setJwtToken(solicitudCalificarRequestDTO.getSessionHeaderRequestDTO().getJwtToken());
                responseDTO.getSessionHeaderResponseDTO().setSessionId(0);
                responseDTO.getSessionHeaderResponseDTO().setCorrelationId("");
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(500);
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(requestException.getMessage());
                responseDTO.getBaseErrorResponseDTO().getErrorObject()
                        .setReason(requestException.getMethod().toString()+"_"+requestException.getUri().toString());
                logger.error(requestException.getMessage());
                logger.error(requestException.getMethod().toString()+": "+requestException.getUri().toString());
                return responseDTO;
            }else{
                SolicitudCalificarResponseDTO responseDTO = new SolicitudCalificarResponseDTO();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo validar el CUIT en el sistema por un interno en el sistema. Póngase " +
                        "en contacto con el administrador del sistema.");
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(600);
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(error.getMessage());
                responseDTO.getBaseErrorResponseDTO().getErrorObject()
                        .setReason(error.getCause()!=null? error.getCause().getMessage() : "");
                responseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType(error.getClass().getName());
                logger.error(error.getClass().getName()+ " "+error.getMessage());
                if(error.getCause()!=null)
                    logger.error(error.getCause().getMessage());
                return responseDTO;
            }
        }
    }
}
