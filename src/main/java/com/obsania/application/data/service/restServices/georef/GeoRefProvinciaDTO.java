package com.obsania.application.data.service.restServices.georef;

import java.io.Serializable;

/**
 * One province of the GeoRef "provincias" list, read from the keys "id" and "nombre".
 */
public class GeoRefProvinciaDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String nombre;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
