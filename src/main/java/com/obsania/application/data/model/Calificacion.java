/*
 * Holds a granted amount, a list of CuentaBancaria and a financiable flag as a plain mutable bean
 * with no logic of its own.
 */
package com.obsania.application.data.model;

import com.obsania.application.data.entity.cliente.CuentaBancaria;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Calificacion {

    /**
     * The defaults of zero, an empty list and false give a new instance amount zero and not
     * financiable until the setters fill it.
     */
    private BigDecimal montoOtorgado = BigDecimal.ZERO;
    private List<CuentaBancaria> cuentaBancarias = new ArrayList<>();
    private boolean financiable = false;

    public BigDecimal getMontoOtorgado() {
        return montoOtorgado;
    }

    public void setMontoOtorgado(BigDecimal montoOtorgado) {
        this.montoOtorgado = montoOtorgado;
    }

    public List<CuentaBancaria> getCuentaBancarias() {
        return cuentaBancarias;
    }

    public void setCuentaBancarias(List<CuentaBancaria> cuentaBancarias) {
        this.cuentaBancarias = cuentaBancarias;
    }

    public boolean isFinanciable() {
        return financiable;
    }

    public void setFinanciable(boolean financiable) {
        this.financiable = financiable;
    }
}
