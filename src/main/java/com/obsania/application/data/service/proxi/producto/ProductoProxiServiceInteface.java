/*
 * Contract for product access: a single lookup by id, a description search and a multi-filter
 * search that return Spring Data pages, and a total count.
 */
package com.obsania.application.data.service.proxi.producto;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.exceptions.ServiceException;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface ProductoProxiServiceInteface {

	public Producto getById(Long id) throws ServiceException;
	
	public <S extends Producto> Page<Producto> findAll(String descripcion, Pageable pageable);
	
	/**
	 * Every filter is passed in a single call together with the Pageable, and mostrarEliminados is
	 * an extra boolean passed along with them.
	 */
	public Page<Producto> findAllWithFilters(String descripcion, Intermediario intermediario, 
		     TipoSolicitud tipoSolicitud, Long actividadFiscalId, Pageable pageable, boolean mostrarEliminados);
	
	public int countAll(boolean mostrarEliminados) throws ServiceException;

}
