package com.obsania.application.data.entity.calificacion;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Exchange rate between two currencies, as returned by the quote service; not persisted. The
 * currency codes and source start as "", the rate and date stay null until set.
 */
public class CotizacionMoneda {

    private String monedaOrigen = "";
    private String monedaDestino = "";
    private BigDecimal cotizacion;
    private LocalDateTime fecha;
    private String fuente = "";

    public CotizacionMoneda() {
    }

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
}
