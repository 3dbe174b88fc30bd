/*
 * One entry of a GeoRef error body, with snake_case JSON names mapped to Java fields;
 * GeoRefServiceImpl also builds one by hand when an error body cannot be parsed.
 */
package com.obsania.application.data.service.restServices.georef;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetRefBaseErrorResponseDetailDTO {
    /**
     * Primitive int, so a missing codigo_interno reads as 0, the same value the service's parse
     * fallback sets.
     */
    @JsonProperty("codigo_interno")
    private int codigoInterno;

    @JsonProperty("mensaje")
    private String mensaje;

    @JsonProperty("nombre_parametro")
    private String nombreParametro;

    /**
     * The service's parse fallback sets this to service, which marks errors produced locally
     * rather than by GeoRef.
     */
    @JsonProperty("ubicacion")
    private String ubicacion;

    public int getCodigoInterno() {
        return codigoInterno;
    }

    public void setCodigoInterno(int codigoInterno) {
        this.codigoInterno = codigoInterno;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }
}
