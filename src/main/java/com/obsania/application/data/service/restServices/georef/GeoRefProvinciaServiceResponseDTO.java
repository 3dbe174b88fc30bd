/*
 * Carries the result of a GeoRef province lookup: the provinces read from the service's body, any
 * error details, and the valid flag and message set after the call.
 */
package com.obsania.application.data.service.restServices.georef;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoRef province list plus the outcome the service sets. The list starts empty, because the
 * proxy counts it before it checks valid.
 */
public class GeoRefProvinciaServiceResponseDTO {

    /**
     * setProvincias stores any value, null included. A null here would make toString and the
     * proxy's count fail on size().
     */
    private List<GeoRefProvinciaDTO> provincias = new ArrayList<>();
    /**
     * Has no default, so it is null until something sets it.
     */
    private List<GetRefBaseErrorResponseDetailDTO> errores;
    private boolean valid;
    private String message;

    public List<GeoRefProvinciaDTO> getProvincias() {
        return provincias;
    }

    public void setProvincias(List<GeoRefProvinciaDTO> provincias) {
        this.provincias = provincias;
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
        // Logs only how many provinces arrived, not their ids or names.
        return "GeoRefProvinciaServiceResponseDTO{provincias=" + provincias.size() + ", valid=" + valid + ", message='" + message + "'}";
    }
}
