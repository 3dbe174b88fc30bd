/*
 * Looks up a Portal by its code, or lists all Portal records, by delegating to PortalDBServiceImpl
 * only when the injected local-database flag is true. When the flag is false, each method throws
 * DBServiceException instead of reading data.
 */
package com.obsania.application.data.service.proxi.entidad;

import com.obsania.application.data.entity.entidad.Portal;
import com.obsania.application.data.service.localServices.entidad.PortalDBServiceImpl;
import com.obsania.application.exceptions.DBServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class InmobiliariaProxiServiceImpl implements InmobiliariaProxiServiceInterface {

	@Autowired
	private PortalDBServiceImpl inmobiliariaDBService;
	
	/**
	 * Read once from the database-intermediario-entity-local property at injection; both methods
	 * branch on it.
	 */
	@Value("${database-intermediario-entity-local}")
	private boolean isDatabaseLocal;
	
	@Override
	public Portal getByCode(String codigo) {
		if (isDatabaseLocal) {
			// Any exception from the lookup is replaced by a DBServiceException whose message
			// carries the requested code.
			try {
				Portal portal = inmobiliariaDBService.getByCodigo(codigo);
				return portal;
			} catch (Exception e) {
				throw new DBServiceException(String.format("La inmobiliaria con codigo %s no ha podido ser recuperado.", codigo));
			}
		}
		throw new DBServiceException(String.format("Método no implementado: %s", codigo));
	}

	@Override
	public List<Portal> findAll() {
		if (isDatabaseLocal) {
			return inmobiliariaDBService.findAll();
		}
		throw new DBServiceException(String.format("Método no implementado: %s","IntermediarioProxiServiceImpl"));
	}
}
