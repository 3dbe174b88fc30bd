/*
 * Carries the result of a GeoRef municipality lookup: the list read from the service's body, any
 * error details, and the valid flag and message the caller sets afterwards.
 */
package com.obsania.application.data.service.restServices.georef;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoRef municipality list plus the outcome the service sets. The list starts empty, because the
 * proxy counts it before it checks valid.
 */
public class GeoRefMunicipalidadServiceResponseDTO {

    /**
     * Keep this non-null. toString and the proxy's count both call size() on it, and setMunicipios
     * accepts whatever it is given, null included.
     */
    private List<GeoRefMunicipalidadDTO> municipios = new ArrayList<>();
    /**
     * Unlike the list, it has no default and stays null until set.
     */
    private List<GetRefBaseErrorResponseDetailDTO> errores;
    private boolean valid;
    private String message;

    public List<GeoRefMunicipalidadDTO> getMunicipios() {
        return municipios;
    }

    public void setMunicipios(List<GeoRefMunicipalidadDTO> municipios) {
        this.municipios = municipios;
    }

    public List<GetRefBaseErrorResponseDetailDTO> getErrores() {
        return errores;
    }

    public void setErrores(List<GetRefBaseErrorResponseDetailDTO> errores) {
        this.errores = errores;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints the list size rather than the entries, so a long list still logs as one short
        // line.
        return "GeoRefMunicipalidadServiceResponseDTO{municipios=" + municipios.size() + ", valid=" + valid + ", message='" + message + "'}";
    }
}
