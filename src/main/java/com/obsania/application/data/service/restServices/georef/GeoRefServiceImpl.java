/*
 * Calls a prestador's GeoRef endpoints to list provinces and the municipalities of one province,
 * turning failures into response DTOs rather than exceptions. Each method takes the prestador's
 * cached GeoRef WebClient from WebAPIConfig, issues a blocking GET, and on success marks the body
 * valid with message OK. Failures split three ways: an HTTP error status parses the GeoRef error
 * body into the errores list, a connection failure returns only a message, and anything else
 * returns a message with an empty errores list. The two methods share the same error handling line
 * for line.
 */
package com.obsania.application.data.service.restServices.georef;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.service.restServices.WebAPIConfig;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoRestClientServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientRequestException;
import org.springframework.web.reactive.function.client.WebClientResponseException;

@Service
public class GeoRefServiceImpl implements Serializable, GeoRefServiceInterface {

    private static final long serialVersionUID = -8884487712043352438L;
    private final Logger logger = LoggerFactory.getLogger(GeoRefServiceImpl.class);

    /**
     * Supplies the per-prestador GeoRef clients; a code with no client makes it throw
     * ServiceException, which ends in the generic failure branch below.
     */
    @Autowired
    WebAPIConfig webAPIConfig;

    @Override
    public GeoRefProvinciaServiceResponseDTO getProvincias(Prestador prestador, GeoRefProvinciaServiceRequestDTO geoRefProvinciaServiceRequestDTO) {

        try {
            logger.info("Recuperando Provincias");

            // On first use this also builds the GeoRef clients for every prestador.
            WebClient webClient = webAPIConfig.getGeoRefWebClient(prestador.getCodigo());
            // block() waits for the whole call; a 4xx or 5xx status makes retrieve raise
            // WebClientResponseException, and a connection failure raises
            // WebClientRequestException.
            ResponseEntity<GeoRefProvinciaServiceResponseDTO> responseEntity = webClient.get()
                    .uri("/provincias")
                    .accept(MediaType.APPLICATION_JSON)
                    .retrieve()
                    .toEntity(GeoRefProvinciaServiceResponseDTO.class)
                    .block();

            // An empty body gives null here, so the toString on the next line throws
            // NullPointerException and the generic branch answers.
            GeoRefProvinciaServiceResponseDTO responseDTO = responseEntity.getBody();
            logger.debug("Respuesta Provincias: {}", responseEntity.getBody().toString());

            // The valid flag and message are not part of the GeoRef body; the service sets them so
            // callers can tell success from the failure DTOs.
            responseDTO.setValid(true);
            responseDTO.setMessage("OK");
            return responseDTO;

        } catch (Exception error) {
            // HTTP error status: the server answered, so its body may hold GeoRef's errores list.
            if (error instanceof WebClientResponseException) {
                GeoRefProvinciaServiceResponseDTO responseDTO = new GeoRefProvinciaServiceResponseDTO();
                WebClientResponseException responseException = (WebClientResponseException) error;
                responseException.getHeaders();
                logger.error(responseException.getResponseBodyAsString());

                ObjectMapper objectMapper = new ObjectMapper();
                String bodyResponse = responseException.getResponseBodyAsString();
                // Created up front so the parse-failure path has an instance to put its single
                // synthetic error into.
                GeoRefBaseErrorResponseDTO errorResponseDTO = new GeoRefBaseErrorResponseDTO();

                // For example, an empty body or an HTML error page fails to parse, and the result
                // is one detail with codigoInterno 0 and ubicacion service; a JSON body without
                // errores parses but leaves errores null.
                try {
                    errorResponseDTO = objectMapper.readValue(bodyResponse, GeoRefBaseErrorResponseDTO.class);
                } catch (Exception ex) {
                    GetRefBaseErrorResponseDetailDTO errorDetail = new GetRefBaseErrorResponseDetailDTO();
                    errorDetail.setMensaje("Error convirtiendo respuesta de error.");
                    errorDetail.setCodigoInterno(0);
                    errorDetail.setNombreParametro("");
                    errorDetail.setUbicacion("service");
                    List<GetRefBaseErrorResponseDetailDTO> erroresDetail = new ArrayList<>();
                    erroresDetail.add(errorDetail);
                    errorResponseDTO.setErrores(erroresDetail);
                }

                responseDTO.setValid(false);
                responseDTO.setMessage("Se ha producido un error en el servicio. Ver detalle.");
                responseDTO.setErrores(errorResponseDTO.getErrores());
                logger.error(responseException.getMessage());
                logger.error(responseException.getResponseBodyAsString());
                return responseDTO;
            }

            // No response arrived, so there is no body to parse and errores stays null.
            if (error instanceof WebClientRequestException) {
                GeoRefProvinciaServiceResponseDTO responseDTO = new GeoRefProvinciaServiceResponseDTO();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo recuperar la lista de Provincias por un problema en la conexión");
                WebClientRequestException requestException = (WebClientRequestException) error;
                logger.error(requestException.getMessage());
                // Logs the method and full URI that failed, for example GET and the prestador's
                // GeoRef base URL plus /provincias.
                logger.error(requestException.getMethod().toString() + ": " + requestException.getUri().toString());
                return responseDTO;
            }

            // Catches everything else, such as ServiceException for an unknown prestador code or
            // the null-body case above.
            GeoRefProvinciaServiceResponseDTO responseDTO = new GeoRefProvinciaServiceResponseDTO();
            responseDTO.setValid(false);
            responseDTO.setMessage("No se pudo recuperar la lista de Provincias. Póngase en contacto con el administrador del sistema.");
            // Unlike the connection branch, this one sets an empty list, so callers see errores
            // non-null here.
            responseDTO.setErrores(new ArrayList<>());
            logger.error(error.getClass().getName() + " " + error.getMessage());
            // getCause() may be null, and then an empty line is logged instead.
            logger.error(error.getCause()!=null?error.getCause().getMessage():"");
            return responseDTO;
        }
    }

    /**
     * Same flow as getProvincias, against the municipios endpoint with the province id as a query
     * parameter.
     */
    @Override
    public GeoRefMunicipalidadServiceResponseDTO getLocalidadesByProvincia(Prestador prestador, GeoRefMunicipalidadServiceRequestDTO geoRefPciaServiceRequestDTO) {
        try {
            logger.info("Recuperando Municipalidades");

            WebClient webClient = webAPIConfig.getGeoRefWebClient(prestador.getCodigo());
            // Asks only for the nombre field and up to 5000 results in one request, so no paging
            // is done.
            ResponseEntity<GeoRefMunicipalidadServiceResponseDTO> responseEntity = webClient.get()
                    .uri(uriBuilder -> uriBuilder.path("/municipios")
                            .queryParam("provincia", geoRefPciaServiceRequestDTO.getGeoRefProvinciaResponseDTO().getId())
                            .queryParam("campos", "nombre")
                            .queryParam("max", "5000")
                            .build())
                    .accept(MediaType.APPLICATION_JSON)
                    .retrieve()
                    .toEntity(GeoRefMunicipalidadServiceResponseDTO.class)
                    .block();

            // As in getProvincias, an empty body leaves this null and the following debug call
            // fails into the generic branch.
            GeoRefMunicipalidadServiceResponseDTO responseDTO = responseEntity.getBody();
            logger.debug("Respuesta Municipalidades: {}", responseEntity.getBody().toString());

            responseDTO.setValid(true);
            responseDTO.setMessage("OK");
            return responseDTO;

        } catch (Exception error) {
            // Same parsing and fallback as the HTTP error branch of getProvincias.
            if (error instanceof WebClientResponseException) {
                GeoRefMunicipalidadServiceResponseDTO responseDTO = new GeoRefMunicipalidadServiceResponseDTO();
                WebClientResponseException responseException = (WebClientResponseException) error;
                responseException.getHeaders();
                logger.error(responseException.getResponseBodyAsString());

                ObjectMapper objectMapper = new ObjectMapper();
                String bodyResponse = responseException.getResponseBodyAsString();
                GeoRefBaseErrorResponseDTO errorResponseDTO = new GeoRefBaseErrorResponseDTO();

                try {
                    errorResponseDTO = objectMapper.readValue(bodyResponse, GeoRefBaseErrorResponseDTO.class);
                } catch (Exception ex) {
                    GetRefBaseErrorResponseDetailDTO errorDetail = new GetRefBaseErrorResponseDetailDTO();
                    errorDetail.setMensaje("Error convirtiendo respuesta de error.");
                    errorDetail.setCodigoInterno(0);
                    errorDetail.setNombreParametro("");
                    errorDetail.setUbicacion("service");
                    List<GetRefBaseErrorResponseDetailDTO> erroresDetail = new ArrayList<>();
                    erroresDetail.add(errorDetail);
                    errorResponseDTO.setErrores(erroresDetail);
                }

                responseDTO.setValid(false);
                responseDTO.setMessage("Se ha producido un error en el servicio. Ver detalle.");
                responseDTO.setErrores(errorResponseDTO.getErrores());
                logger.error(responseException.getMessage());
                logger.error(responseException.getResponseBodyAsString());
                return responseDTO;
            }

            if (error instanceof WebClientRequestException) {
                GeoRefMunicipalidadServiceResponseDTO responseDTO = new GeoRefMunicipalidadServiceResponseDTO();
                responseDTO.setValid(false);
                responseDTO.setMessage("No se pudo recuperar la lista de Provincias por un problema en la conexión");
                WebClientRequestException requestException = (WebClientRequestException) error;
                logger.error(requestException.getMessage());
                logger.error(requestException.getMethod().toString() + ": " + requestException.getUri().toString());
                return responseDTO;
            }

            GeoRefMunicipalidadServiceResponseDTO responseDTO = new GeoRefMunicipalidadServiceResponseDTO();
            responseDTO.setValid(false);
            responseDTO.setMessage("No se pudo recuperar la lista de Provincias. Póngase en contacto con el administrador del sistema.");
            responseDTO.setErrores(new ArrayList<>());
            logger.error(error.getClass().getName() + " " + error.getMessage());
            logger.error(error.getCause()!=null?error.getCause().getMessage():"");
            return responseDTO;
        }
    }

}
