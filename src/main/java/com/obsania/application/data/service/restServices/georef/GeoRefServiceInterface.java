/*
 * Contract for the GeoRef lookups: the province list and the municipalities of one province, each
 * for a given prestador.
 */
package com.obsania.application.data.service.restServices.georef;

import com.obsania.application.data.entity.entidad.Prestador;

public interface GeoRefServiceInterface {
    GeoRefProvinciaServiceResponseDTO getProvincias(Prestador prestador, GeoRefProvinciaServiceRequestDTO geoRefProvinciaServiceRequestDTO);

    GeoRefMunicipalidadServiceResponseDTO getLocalidadesByProvincia(Prestador prestador, GeoRefMunicipalidadServiceRequestDTO geoRefPciaServiceRequestDTO);
}
