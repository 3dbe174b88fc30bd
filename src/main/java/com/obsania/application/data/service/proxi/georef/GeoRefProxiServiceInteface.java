/*
 * Asynchronous entry points for province and municipality name lookups, scoped to a user and a
 * session.
 */
package com.obsania.application.data.service.proxi.georef;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.model.Municipalidades;
import com.obsania.application.data.model.Provincias;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.exceptions.ServiceException;

import java.util.concurrent.CompletableFuture;

public interface GeoRefProxiServiceInteface {
	
	public CompletableFuture<Provincias> getProvinciasAsync(User user, SessionInformation sessionInformation) throws ServiceException;
	/**
	 * provinciaId selects the province whose municipalities are returned; the future completes
	 * with a Municipalidades model.
	 */
	public CompletableFuture<Municipalidades> getMunicipalidadesAsync(User user, SessionInformation sessionInformation, String provinciaId ) throws ServiceException;

}
