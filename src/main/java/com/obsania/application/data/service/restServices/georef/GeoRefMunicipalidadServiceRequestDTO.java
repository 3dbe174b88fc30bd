/*
 * Request for the municipalities of one province, carrying the session header from BaseRequestDTO
 * plus the selected province.
 */
package com.obsania.application.data.service.restServices.georef;

import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

import java.io.Serializable;

public class GeoRefMunicipalidadServiceRequestDTO extends BaseRequestDTO implements Serializable {

    private static final long serialVersionUID = 8884487712043352668L;
    private GeoRefProvinciaDTO geoRefProvinciaDTO;

    /**
     * getLocalidadesByProvincia reads getId() of this value for the provincia query parameter, so
     * it must be set before that call.
     */
    public GeoRefProvinciaDTO getGeoRefProvinciaResponseDTO() {
        return geoRefProvinciaDTO;
    }

    public void setGeoRefProvinciaResponseDTO(GeoRefProvinciaDTO geoRefProvinciaDTO) {
        this.geoRefProvinciaDTO = geoRefProvinciaDTO;
    }
}
