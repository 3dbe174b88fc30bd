/*
 * Resolves Prestador records through PrestadorDBServiceImpl when the
 * database-prestador-entity-local flag is set, extending the abstract
 * PrestadorProxiServiceInterface class rather than implementing an interface. Lookup failures and
 * the flag-off path both surface as DBServiceException.
 */
package com.obsania.application.data.service.proxi.entidad;

import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.service.localServices.entidad.PrestadorDBServiceImpl;
import com.obsania.application.exceptions.DBServiceException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PrestadorProxiServiceImpl extends PrestadorProxiServiceInterface {

	@Autowired
	private PrestadorDBServiceImpl prestadorDBService;
	
	@Value("${database-prestador-entity-local}")
	private boolean isDatabaseLocal;
	
	@Override
	public Prestador getByCode(String codigo) {
		if (isDatabaseLocal) {
		// Exceptions from the database service are replaced by a DBServiceException naming the
		// requested code.
		try {
			Prestador prestador = prestadorDBService.getByCodigo(codigo);
			return prestador;
			} catch (Exception e) {
				throw new DBServiceException(String.format("El prestador con codigo %s no ha podido ser recuperado.", codigo));
			}
		}			
		throw new DBServiceException(String.format("Método no implementado: %s","PrestadorProxiServiceImpl"));
	}

	@Override
	public List<Prestador> findAll(boolean soloActivos) {
		if (isDatabaseLocal) {			
			// true limits the result to findAllActivos; false returns findAll, every record.
			if (soloActivos) {				
				return prestadorDBService.findAllActivos();
			}
			return prestadorDBService.findAll();
		}
		throw new DBServiceException(String.format("Método no implementado: %s","PrestadorProxiServiceImpl"));
	}
}
