package com.obsania.application.data.service.proxi.entidad;

import com.obsania.application.data.entity.entidad.Portal;

import java.util.List;

/**
 * Contract for Portal retrieval: one record by code, or every record as a list.
 */
public interface InmobiliariaProxiServiceInterface {
	public Portal getByCode(String codigo);	
	public List<Portal> findAll();
}
