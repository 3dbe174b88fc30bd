/*
 * Calls the backend REST API synchronously to simulate a credit and to fetch the
 * installment-detail report as a PDF, turning every outcome into a response DTO instead of
 * throwing. Both methods get a WebClient by the Prestador's code and post the request DTO with
 * session headers taken from it. They then block for the reply and copy the correlationid response
 * header into the DTO's session header. Failures fall into three branches (an error HTTP status, a
 * connection failure, any other exception), and each produces a DTO marked invalid with a user
 * message and an error code.
 */
package com.obsania.application.data.service.restServices.s03SimulacionCredito;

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

/**
 * Holds no per-call state besides the injected config: each method builds its own DTO, so results
 * from one call never reach another.
 */
@Service
public class SimularCreditoRestClientServiceImpl implements Serializable, SimularCreditoRCServiceInterface {
    private static final long serialVersionUID = -8883887712043352438L;
    private Logger logger = LoggerFactory.getLogger(SimularCreditoRestClientServiceImpl.class);

    /**
     * The paths used below are relative, so they depend on the base URL configured on the
     * WebClient this config returns for each Prestador code.
     */
    @Autowired
    WebAPIConfig webAPIConfig;

    /**
     * Returns the deserialized reply with valid=true and message OK, or on any exception a fresh
     * DTO with valid=false, so callers check isValid() rather than catching.
     */
    @Override
    public SimularCreditoResponseDTO simularCreditoSync(Prestador prestador, SimularCreditoRequestDTO simularCreditoRequestDTO) {
        SimularCreditoResponseDTO simularCreditoResponseDTO;

        try {
            // Getting the client inside the try means a failure here, or a null Prestador, ends in
            // the generic branch with code 600.
            WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
            logger.info("Simulando Prestamo: {}", simularCreditoRequestDTO.toString());
            logger.info("Simulando Prestamo: {}", simularCreditoRequestDTO.getSessionHeaderRequestDTO().toString());
            // The three session headers are copied from the request and restartCerts is always
            // true; retrieve() makes an error status surface from block() as
            // WebClientResponseException, and block() makes the call synchronous.
            ResponseEntity<SimularCreditoResponseDTO> responseEntity = webClient.post()
                    .uri("/creditos/simular")
                    .body(BodyInserters.fromValue(simularCreditoRequestDTO))
                    .accept(MediaType.APPLICATION_JSON)
                    .header("jwtToken", simularCreditoRequestDTO.getSessionHeaderRequestDTO().getJwtToken())
                    .header("entidad", simularCreditoRequestDTO.getSessionHeaderRequestDTO().getEntidad())
                    .header("vaadinSessionId", simularCreditoRequestDTO.getSessionHeaderRequestDTO().getVaadinSessionId())
                    .header("restartCerts", "true")
                    .retrieve()
                    .toEntity(SimularCreditoResponseDTO.class)
                    .block();

            simularCreditoResponseDTO = responseEntity.getBody();
            logger.info("Respuesta Simulando Producto: {}", responseEntity.getBody().toString());
            HttpHeaders httpHeaders = responseEntity.getHeaders();
            logger.info("Headers Simulando Producto: {}", responseEntity.getHeaders().toString());
            // Spring's HttpHeaders matches names without regard to case, so CorrelationId is found
            // too; only the first value is copied.
            if (httpHeaders.containsKey("correlationid"))
                simularCreditoResponseDTO.getSessionHeaderResponseDTO().setCorrelationId(httpHeaders.get("correlationid").get(0));

            // Set after deserialization so these two values always come from this client, whatever
            // the backend sent in valid and message.
            simularCreditoResponseDTO.setValid(true);
            simularCreditoResponseDTO.setMessage("OK");
        } catch (Exception e) {
            // Reached when the backend answered with an error status; a new DTO is built in place
            // of any partial result.
            if (e instanceof WebClientResponseException) {
                simularCreditoResponseDTO = new SimularCreditoResponseDTO();
                WebClientResponseException ex = (WebClientResponseException) e;
                HttpHeaders httpHeaders = ex.getHeaders();
                // leerDe receives the exception and the new DTO's own error object, and the
                // returned object is stored back on the DTO below.
                BaseErrorResponseDTO baseErrorResponseDTO = BaseErrorResponseDTO.leerDe(ex, simularCreditoResponseDTO.getBaseErrorResponseDTO());
                simularCreditoResponseDTO.setValid(false);
                // Only error code 400 shows the backend's message to the user; for example code
                // 404 or 500 gets the fixed generic text instead.
                simularCreditoResponseDTO.setMessage((baseErrorResponseDTO.getErrorObject().getCode() == 400) ? baseErrorResponseDTO.getErrorObject().getMessage() : "Se ha producido un error procesando la simulación.");
                if (httpHeaders.containsKey("correlationid"))
                    simularCreditoResponseDTO.getSessionHeaderResponseDTO().setCorrelationId(httpHeaders.get("correlationid").get(0));
                simularCreditoResponseDTO.setBaseErrorResponseDTO(baseErrorResponseDTO);
                logger.error(ex.getMessage());
                logger.error(ex.getResponseBodyAsString());
            } else if (e instanceof WebClientRequestException) {
                // Reached when the request could not be completed, such as a refused connection;
                // code 500 is set by this client, not received from the backend.
                simularCreditoResponseDTO = new SimularCreditoResponseDTO();
                simularCreditoResponseDTO.setValid(false);
                simularCreditoResponseDTO.setMessage("No se pudo realizar la simulación en el sistema por un problema en la conexión");
                WebClientRequestException ex = (WebClientRequestException) e;
                // The caller's JWT is echoed back, and the session id and correlation id are reset
                // because there is no response to take them from.
                simularCreditoResponseDTO.getSessionHeaderResponseDTO().setJwtToken(simularCreditoRequestDTO.getSessionHeaderRequestDTO().getJwtToken());
                simularCreditoResponseDTO.getSessionHeaderResponseDTO().setSessionId(0);
                simularCreditoResponseDTO.getSessionHeaderResponseDTO().setCorrelationId("");
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(500);
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(ex.getMessage());
                // Reason joins the HTTP method and URI with an underscore, e.g. POST_ followed by
                // the full request URI.
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(ex.getMethod().toString() + "_" + ex.getUri().toString());
                logger.error(ex.getMessage());
                logger.error(ex.getMethod().toString() + ": " + ex.getUri().toString());

            } else {
                // the cause may be absent, e.g. for a plain NullPointerException
                String causeMessage = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
                // Covers everything else, including exceptions from this method's own code; code
                // 600 and the class name set these apart from the two HTTP cases.
                simularCreditoResponseDTO = new SimularCreditoResponseDTO();
                simularCreditoResponseDTO.setValid(false);
                simularCreditoResponseDTO.setMessage("No se pudo realizar la simulación por un interno en el sistema. Póngase en contacto con el administrador del sistema.");
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(600);
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(e.getMessage());
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(causeMessage);
                // The fully qualified class name, e.g. java.lang.NullPointerException, lets the
                // error be identified without the stack trace.
                simularCreditoResponseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType(e.getClass().getName());
                logger.error(e.getClass().getName() + " " + e.getMessage());
                logger.error(causeMessage);

            }
        }
        // Every branch assigns a DTO before reaching this return.
        return simularCreditoResponseDTO;
    }

    /**
     * Posts to /reporte/detalle-cuotas asking for application/pdf and wraps the returned bytes in
     * the DTO; it mirrors simularCreditoSync but adds a branch for a missing body.
     */
    public ReporteCreditoResponseDTO reporteCreditoSync(Prestador prestador, ReporteCreditoRequestDTO reporteCreditoRequestDTO) {
        ReporteCreditoResponseDTO reporteSimulacionResponseDTO;
        try {
            logger.info("Obteniendo Reporte: {}", reporteCreditoRequestDTO.toString());
            WebClient webClient = webAPIConfig.getBackendWebClient(prestador.getCodigo());
            // toEntity(byte[].class) holds the whole PDF in memory before block() returns.
            ResponseEntity<byte[]> responseEntity = webClient.post()
                    .uri("/reporte/detalle-cuotas")
                    .body(BodyInserters.fromValue(reporteCreditoRequestDTO))
                    .accept(MediaType.APPLICATION_PDF)

                    .header("jwtToken", reporteCreditoRequestDTO.getSessionHeaderRequestDTO().getJwtToken())
                    .header("entidad", reporteCreditoRequestDTO.getSessionHeaderRequestDTO().getEntidad())
                    .header("vaadinSessionId", reporteCreditoRequestDTO.getSessionHeaderRequestDTO().getVaadinSessionId())
                    .header("restartCerts", "true")
                    .retrieve()
                    .toEntity(byte[].class)
                    .block();

            // A missing entity or body gives valid=false with code 204 rather than an exception,
            // so a valid DTO always carries a byte array.
            if (null != responseEntity && null != responseEntity.getBody()) {
                byte[] pdfByteArray = responseEntity.getBody();
                reporteSimulacionResponseDTO = new ReporteCreditoResponseDTO(pdfByteArray);
                // Only the byte count is logged, e.g. 48213 for a file of about 47 KB, keeping the
                // PDF content out of the logs.
                logger.info("Respuesta Reporte Simulacion PDF Size: {}", Integer.toString(pdfByteArray.length));
                HttpHeaders httpHeaders = responseEntity.getHeaders();
                logger.info("Headers Simulando Producto: {}", responseEntity.getHeaders().toString());
                if (httpHeaders.containsKey("correlationid"))
                    reporteSimulacionResponseDTO.getSessionHeaderResponseDTO().setCorrelationId(httpHeaders.get("correlationid").get(0));
                reporteSimulacionResponseDTO.setValid(true);
                reporteSimulacionResponseDTO.setMessage("OK");
            } else {
                // No exception occurs here, so the failure is recorded by hand: code 204, the same
                // text as both message and error message, and an empty reason and type.
                reporteSimulacionResponseDTO = new ReporteCreditoResponseDTO();
                reporteSimulacionResponseDTO.setValid(false);
                reporteSimulacionResponseDTO.setMessage("El API retornó un PDF vacio");
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(204);
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage("El API retornó un PDF vacio");
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setReason("");
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType("");
                logger.error("El API retornó un PDF vacio");
            }
        } catch (Exception e) {
            // Handled as in simularCreditoSync, including the generic simulation text for any code
            // other than 400.
            if (e instanceof WebClientResponseException) {
                reporteSimulacionResponseDTO = new ReporteCreditoResponseDTO();
                WebClientResponseException ex = (WebClientResponseException) e;
                HttpHeaders httpHeaders = ex.getHeaders();
                BaseErrorResponseDTO baseErrorResponseDTO = BaseErrorResponseDTO.leerDe(ex, reporteSimulacionResponseDTO.getBaseErrorResponseDTO());
                reporteSimulacionResponseDTO.setValid(false);
                reporteSimulacionResponseDTO.setMessage((baseErrorResponseDTO.getErrorObject().getCode() == 400) ? baseErrorResponseDTO.getErrorObject().getMessage() : "Se ha producido un error procesando la simulación.");
                if (httpHeaders.containsKey("correlationid"))
                    reporteSimulacionResponseDTO.getSessionHeaderResponseDTO().setCorrelationId(httpHeaders.get("correlationid").get(0));
                reporteSimulacionResponseDTO.setBaseErrorResponseDTO(baseErrorResponseDTO);
                logger.error(ex.getMessage());
                logger.error(ex.getResponseBodyAsString());

            } else if (e instanceof WebClientRequestException) {
                // Unlike the simulation method, only the correlation id is reset here; the JWT and
                // session id stay as the new DTO was constructed.
                reporteSimulacionResponseDTO = new ReporteCreditoResponseDTO();
                reporteSimulacionResponseDTO.setValid(false);
                reporteSimulacionResponseDTO.setMessage("No se pudo realizar la simulación en el sistema por un problema en la conexión");
                WebClientRequestException ex = (WebClientRequestException) e;
                reporteSimulacionResponseDTO.getSessionHeaderResponseDTO().setCorrelationId("");
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(500);
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(ex.getMessage());
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(ex.getMethod().toString() + "_" + ex.getUri().toString());
                logger.error(ex.getMessage());
                logger.error(ex.getMethod().toString() + ": " + ex.getUri().toString());

            } else {
                // the cause may be absent, e.g. for a plain NullPointerException
                String causeMessage = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
                // Any other exception, such as one from getting the WebClient or reading the
                // request's session header, is reported with code 600 and its class name as error
                // type.
                reporteSimulacionResponseDTO = new ReporteCreditoResponseDTO();
                reporteSimulacionResponseDTO.setValid(false);
                reporteSimulacionResponseDTO.setMessage("No se pudo realizar la simulación por un interno en el sistema. Póngase en contacto con el administrador del sistema.");
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setCode(600);
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setMessage(e.getMessage());
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setReason(causeMessage);
                reporteSimulacionResponseDTO.getBaseErrorResponseDTO().getErrorObject().setErrType(e.getClass().getName());
                logger.error(e.getClass().getName() + " " + e.getMessage());
                logger.error(causeMessage);

            }
        }
        // The caller receives either the PDF bytes with valid=true or an invalid DTO with its
        // error object filled.
        return reporteSimulacionResponseDTO;
    }
}
