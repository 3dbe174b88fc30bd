package com.obsania.application.data.service.restServices.georef;

/**
 * One municipality of the GeoRef "municipios" list; only "nombre" is requested.
 */
public class GeoRefMunicipalidadDTO {

    private String nombre;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
