package com.obsania.application.data.service.proxi.entidad;

import com.obsania.application.data.entity.entidad.Prestador;

import java.util.List;

/**
 * Abstract base declaring Prestador lookup by code and a listing that can be limited to active
 * records.
 */
public  abstract class  PrestadorProxiServiceInterface {

	abstract public Prestador getByCode(String codigo);

	abstract public List<Prestador> findAll(boolean soloActivos);
}
