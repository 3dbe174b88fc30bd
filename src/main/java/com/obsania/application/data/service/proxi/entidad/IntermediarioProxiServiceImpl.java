/*
 * Serves Intermediario records, by code or as a full list, from IntermediarioDBServiceImpl, but
 * only while the database-intermediario-entity-local flag is true. When the flag is false, both
 * methods throw DBServiceException without touching the database service.
 */
package com.obsania.application.data.service.proxi.entidad;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.service.localServices.entidad.IntermediarioDBServiceImpl;
import com.obsania.application.exceptions.DBServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class IntermediarioProxiServiceImpl implements IntermediarioProxiServiceInterface {

	@Autowired
	private IntermediarioDBServiceImpl intermediarioDBService;
	
	@Value("${database-intermediario-entity-local}")
	private boolean isDatabaseLocal;
	
	@Override
	public Intermediario getByCode(String codigo) {
		if (isDatabaseLocal) {
		// An exception from the lookup and the flag-off path below both end in the same message
		// naming the code, so callers cannot tell the two cases apart by text.
		try {
			Intermediario intermediario = intermediarioDBService.getByCodigo(codigo);
			return intermediario;
			} catch (Exception e) {
				throw new DBServiceException(String.format("El intermediario con codigo %s no ha podido ser recuperado.", codigo));
			}
		}			
		throw new DBServiceException(String.format("El intermediario con codigo %s no ha podido ser recuperado.", codigo));
	}

	@Override
	public List<Intermediario> findAll() {
		if (isDatabaseLocal) {
			return intermediarioDBService.findAll();
		}
		throw new DBServiceException(String.format("Método no implementado: %s","IntermediarioProxiServiceImpl"));
	}
}
