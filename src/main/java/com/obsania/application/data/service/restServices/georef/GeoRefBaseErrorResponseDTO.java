/*
 * Jackson target for a GeoRef error body, mapping its errores array to a list of detail DTOs.
 */
package com.obsania.application.data.service.restServices.georef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GeoRefBaseErrorResponseDTO {
    /**
     * Stays null when the JSON has no errores key.
     */
    @JsonProperty("errores")
    private List<GetRefBaseErrorResponseDetailDTO> errores;

    public List<GetRefBaseErrorResponseDetailDTO> getErrores() {
        return errores;
    }

    public void setErrores(List<GetRefBaseErrorResponseDetailDTO> errores) {
        this.errores = errores;
    }
}
