/*
 * Fetches province and municipality names for a user from GeoRefServiceImpl and turns the
 * responses into Provincias and Municipalidades models. Each synchronous method builds a request
 * DTO whose session header carries the JWT token and session id from SessionInformation and the
 * code of the user's Prestador. It then calls the remote service and either maps the returned DTOs
 * to a list of names or throws RestServiceException with the response's message and errors. The
 * async methods hand those same synchronous calls to ServiceMDCContextUtil.withMDC, which supplies
 * the CompletableFuture.
 */
package com.obsania.application.data.service.proxi.georef;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.model.Municipalidades;
import com.obsania.application.data.model.Provincias;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.service.restServices.georef.GeoRefMunicipalidadDTO;
import com.obsania.application.data.service.restServices.georef.GeoRefMunicipalidadServiceRequestDTO;
import com.obsania.application.data.service.restServices.georef.GeoRefMunicipalidadServiceResponseDTO;
import com.obsania.application.data.service.restServices.georef.GeoRefProvinciaDTO;
import com.obsania.application.data.service.restServices.georef.GeoRefProvinciaServiceRequestDTO;
import com.obsania.application.data.service.restServices.georef.GeoRefProvinciaServiceResponseDTO;
import com.obsania.application.data.service.restServices.georef.GeoRefServiceImpl;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.views.moduloCommons.Utils.ServiceMDCContextUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GeoRefProxiServiceImpl implements Serializable, GeoRefProxiServiceInteface  {
	private static final long serialVersionUID = -8883227712042252439L;
	private static final Logger logger = LoggerFactory.getLogger(GeoRefProxiServiceImpl.class);
	/**
	 * Remote client for both lookups; the user's Prestador is passed to it with each call.
	 */
	@Autowired
	private GeoRefServiceImpl geoRefService;
		
	@Override
	public CompletableFuture<Provincias> getProvinciasAsync(User user, SessionInformation sessionInformation) throws ServiceException {
		// The lambda captures user and session, so getProvinciasSync runs with the values given
		// here.
		return ServiceMDCContextUtil.withMDC(() -> getProvinciasSync(user, sessionInformation));
	}

	
	@Override
	public CompletableFuture<Municipalidades> getMunicipalidadesAsync(User user, SessionInformation sessionInformation, String provinciaId) throws ServiceException {
		return ServiceMDCContextUtil.withMDC(() -> getMunicipalidadesSync(user, sessionInformation, provinciaId));	
	}
	
	/**
	 * user.getPrestador() must be non-null, since its code fills the header and the Prestador
	 * itself is passed to the service.
	 */
	public Provincias getProvinciasSync(User user, SessionInformation sessionInformation) throws RestServiceException {
		GeoRefProvinciaServiceRequestDTO geoRefProvinciaServiceRequestDTO = new GeoRefProvinciaServiceRequestDTO();
		geoRefProvinciaServiceRequestDTO.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
		geoRefProvinciaServiceRequestDTO.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());		
	    geoRefProvinciaServiceRequestDTO.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());				
	    GeoRefProvinciaServiceResponseDTO geoRefProvinciaServiceResponseDTO =  geoRefService.getProvincias(user.getPrestador(), geoRefProvinciaServiceRequestDTO);
		// The count is logged before the validity check, so it is also written for invalid
		// responses.
		logger.info(String.format("Se recuperaron %s provincias", geoRefProvinciaServiceResponseDTO.getProvincias().size()));
		if (geoRefProvinciaServiceResponseDTO.isValid()) {
			// Deduplicate provinces by name, keeping the first occurrence
			HashMap<String, GeoRefProvinciaDTO> listaDeProvincias =  geoRefProvinciaServiceResponseDTO.getProvincias().stream()
					.collect(Collectors.toMap(GeoRefProvinciaDTO::getNombre, provincia -> provincia, (existing, replacement) -> existing, HashMap::new));
					// Names are read back from the map values, so the list follows HashMap
					// iteration order rather than the service's order; for example, two entries
					// with the same name yield one name.
					List<String> nombresDeProvincias = listaDeProvincias.values().stream()
					        .map(GeoRefProvinciaDTO::getNombre)
					        .collect(Collectors.toList()); 
		return new Provincias(nombresDeProvincias);
	} else {	
		logger.error(String.format("No Se recuperaron las provincias"));
		// An invalid response becomes a RestServiceException carrying the service's message and
		// error list.
		throw new RestServiceException(geoRefProvinciaServiceResponseDTO.getMessage(), geoRefProvinciaServiceResponseDTO.getErrores());
		}
	}
	
	public Municipalidades getMunicipalidadesSync(User user, SessionInformation sessionInformation, String provinciaId) throws RestServiceException {
	    GeoRefMunicipalidadServiceRequestDTO requestDTO = new GeoRefMunicipalidadServiceRequestDTO();
	    requestDTO.getSessionHeaderRequestDTO().setJwtToken(sessionInformation.getJwtToken());
	    requestDTO.getSessionHeaderRequestDTO().setVaadinSessionId(sessionInformation.getSessionId());
	    requestDTO.getSessionHeaderRequestDTO().setEntidad(user.getPrestador().getCodigo());
	    // Only the id is set on this province DTO; it is the key that getLocalidadesByProvincia
	    // filters on.
	    GeoRefProvinciaDTO provinciaDTO = new GeoRefProvinciaDTO();
	    provinciaDTO.setId(provinciaId);
	    requestDTO.setGeoRefProvinciaResponseDTO(provinciaDTO);
	    GeoRefMunicipalidadServiceResponseDTO responseDTO = geoRefService.getLocalidadesByProvincia(user.getPrestador(), requestDTO);
        logger.info(String.format("Se recuperaron %s municipios",  responseDTO.getMunicipios().size()));
	    if (responseDTO.isValid()) {
	    	// Unlike provinces, municipality names are not deduplicated, so a name returned twice
	    	// appears twice.
	    	List <String> municipios = responseDTO.getMunicipios().stream().map(GeoRefMunicipalidadDTO::getNombre).collect(Collectors.toList());  
	        return new Municipalidades(municipios);
	    } else {
	        logger.error(String.format("No Se recuperaron las provincias"));
	        throw new RestServiceException(responseDTO.getMessage(), responseDTO.getErrores());
	    }
	}

}
