/*
 * Maps a quote body whose currency keys are hyphenated; JsonProperty binds them to camelCase
 * fields. The price is a BigDecimal, so its decimals stay exact.
 */
package com.obsania.application.data.service.restServices.s02Cotizacion;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Price of one unit of moneda-origen in moneda-destino, with its date and source. valid and message
 * are set by the client.
 */
public class CotizacionRCGetByMonedaDTOResponse extends BaseResponseDTO {

    /**
     * Without these names, the hyphenated keys would not match the field names and the fields
     * would stay null.
     */
    @JsonProperty("moneda-origen")
    private String monedaOrigen;
    @JsonProperty("moneda-destino")
    private String monedaDestino;
    /**
     * BigDecimal keeps the decimal digits as sent, with no binary rounding; for example, 1050.25
     * stays exactly 1050.25.
     */
    @JsonProperty("cotizacion")
    private BigDecimal cotizacion;
    /**
     * A LocalDateTime has no zone or offset, so only the local date and time as sent are kept.
     */
    @JsonProperty("fecha")
    private LocalDateTime fecha;
    @JsonProperty("fuente")
    private String fuente;
    /**
     * valid and message have no JsonProperty; they start as false and null until the client sets
     * them.
     */
    private boolean valid;
    private String message;

    public String getMonedaOrigen() {
        return monedaOrigen;
    }

    public void setMonedaOrigen(String monedaOrigen) {
        this.monedaOrigen = monedaOrigen;
    }

    public String getMonedaDestino() {
        return monedaDestino;
    }

    public void setMonedaDestino(String monedaDestino) {
        this.monedaDestino = monedaDestino;
    }

    public BigDecimal getCotizacion() {
        return cotizacion;
    }

    public void setCotizacion(BigDecimal cotizacion) {
        this.cotizacion = cotizacion;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public String getFuente() {
        return fuente;
    }

    public void setFuente(String fuente) {
        this.fuente = fuente;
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
        // message is left out of this string, while valid is printed.
        return "CotizacionRCGetByMonedaDTOResponse{monedaOrigen='" + monedaOrigen + "', monedaDestino='" + monedaDestino
                + "', cotizacion=" + cotizacion + ", fecha=" + fecha + ", fuente='" + fuente + "', valid=" + valid + "}";
    }
}
