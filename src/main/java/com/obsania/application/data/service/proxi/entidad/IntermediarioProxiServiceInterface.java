package com.obsania.application.data.service.proxi.entidad;

import com.obsania.application.data.entity.entidad.Intermediario;

import java.util.List;

/**
 * Contract for fetching Intermediario records, either one by its code or all of them.
 */
public interface IntermediarioProxiServiceInterface {
	public Intermediario getByCode(String codigo);
	public List<Intermediario> findAll();
}
