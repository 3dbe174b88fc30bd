/*
 * Request for the province list; getProvincias ignores it, so only the inherited session header
 * rides along.
 */
package com.obsania.application.data.service.restServices.georef;

import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

import java.io.Serializable;

public class GeoRefProvinciaServiceRequestDTO extends BaseRequestDTO implements Serializable {

    private static final long serialVersionUID = 8884487712043352668L;
}
