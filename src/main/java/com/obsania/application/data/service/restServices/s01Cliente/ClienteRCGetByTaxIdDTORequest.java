package com.obsania.application.data.service.restServices.s01Cliente;

import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

/**
 * Tax-id lookup: the document type (TipoDeDocumento name) and the number as typed, sent as query
 * parameters.
 */
public class ClienteRCGetByTaxIdDTORequest extends BaseRequestDTO {

    private final String taxIdType;
    private final String taxId;

    public ClienteRCGetByTaxIdDTORequest(String taxIdType, String taxId) {
        this.taxIdType = taxIdType;
        this.taxId = taxId;
    }

    public String getTaxIdType() {
        return taxIdType;
    }

    public String getTaxId() {
        return taxId;
    }
}
