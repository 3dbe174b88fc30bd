/*
 * Immutable request pairing an origin and a destination currency code for a quote lookup. Both
 * codes are fixed at construction, and toString prints them.
 */
package com.obsania.application.data.service.restServices.s02Cotizacion;

import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

/**
 * Currency pair to quote, as Moneda codes (PES, USD, UVA); sent as query parameters.
 */
public class CotizacionRCGetByMonedaDTORequest extends BaseRequestDTO {

    /**
     * Final fields with getters only, so a request cannot change between being built and being
     * sent.
     */
    private final String monedaOrigen;
    private final String monedaDestino;

    public CotizacionRCGetByMonedaDTORequest(String monedaOrigen, String monedaDestino) {
        this.monedaOrigen = monedaOrigen;
        this.monedaDestino = monedaDestino;
    }

    public String getMonedaOrigen() {
        return monedaOrigen;
    }

    public String getMonedaDestino() {
        return monedaDestino;
    }

    @Override
    public String toString() {
        return "CotizacionRCGetByMonedaDTORequest{monedaOrigen='" + monedaOrigen + "', monedaDestino='" + monedaDestino + "'}";
    }
}
