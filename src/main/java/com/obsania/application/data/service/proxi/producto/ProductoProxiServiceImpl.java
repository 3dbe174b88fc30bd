/*
 * Fronts product queries on ProductoDBServiceImpl, gated by the database-product-entity-local
 * flag. getById, findAll and countAll delegate only when the flag is true and otherwise throw
 * DBServiceException. findAllWithFilters ignores the flag and always queries the database service.
 */
package com.obsania.application.data.service.proxi.producto;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.service.localServices.producto.ProductoDBServiceImpl;
import com.obsania.application.data.service.restServices.products.ProductoRCServiceImpl;
import com.obsania.application.exceptions.DBServiceException;
import com.obsania.application.exceptions.ServiceException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class ProductoProxiServiceImpl implements ProductoProxiServiceInteface {

	@Autowired
	private ProductoDBServiceImpl productoDBService;

	@Autowired
	private ProductoRCServiceImpl productoRCService;

	@Value("${database-product-entity-local}")
	private boolean isDatabaseLocal;
	
	@Override
	public Producto getById(Long id) throws ServiceException {
		// A null result is handled like the flag being off: both fall through to the same
		// DBServiceException naming the id, so this method never returns null.
		if (isDatabaseLocal) {
			Producto producto = productoDBService.getById(id); 
			if (producto != null) {
				return producto;
			}
		}
		throw new DBServiceException(String.format("El producto con Id %d no ha podido ser recuperado.", id));	
	}

	@Override
	public <S extends Producto> Page<Producto> findAll(String descripcion, Pageable pageable) {	
		// Returns the database service's page for descripcion and pageable; the flag-off path
		// throws with descripcion in the message.
		if (isDatabaseLocal) {
		return productoDBService.findAll(descripcion, pageable);
		} 
	    throw new DBServiceException(String.format("El producto con Id %s no ha podido ser recuperado.", descripcion));
	}
	
	

	@Override
	public Page<Producto> findAllWithFilters(String descripcion, Intermediario intermediario, TipoSolicitud tipoSolicitud, Long actividadFiscalId, Pageable pageable, boolean mostrarEliminados) {
		// There is no flag check here, so this delegates even when local database access is turned
		// off.
		return productoDBService.findAllWithFilters(descripcion, intermediario, tipoSolicitud, actividadFiscalId, pageable, mostrarEliminados);
	}

	@Override
	public int countAll(boolean mostrarEliminados) throws ServiceException {
		if (isDatabaseLocal) {
			// mostrarEliminados is passed unchanged to the database service's count.
			return productoDBService.countAll(mostrarEliminados);
		}		
		throw new DBServiceException(String.format("Método no implementado: %s","countAll"));
	}
}
