/*
 * Result of the qualification call, used both as the Jackson target for a successful body and as
 * the object that error paths build by hand with new. The constructor fills defaults and a fresh
 * SessionHeaderResponseDTO, so the client service can set a correlationid on any instance. The
 * client service sets valid and message after every call: true/OK on success, false with a
 * user-facing text on any exception.
 */
package com.obsania.application.data.service.restServices.s02SolicitudCalificar;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;
import com.obsania.application.data.service.restServices.commonDTO.SessionHeaderResponseDTO;

import java.util.ArrayList;
import java.util.List;

public class SolicitudCalificarResponseDTO extends BaseResponseDTO {

    @JsonProperty("taxId")
    private String taxId;
    /**
     * This is boxed, but the constructor sets it to 0, so it is only null if the JSON carries an
     * explicit null or a caller passes one.
     */
    @JsonProperty("montoOtorgado")
    private Double montoOtorgado;
    @JsonProperty("cuentas")
    private List<SolicitudCalificarResponseDTO.CuentaBancariaDTO> cuentas;
    @JsonProperty("financiable")
    private boolean financiable;
    private boolean valid;
    private String message;

    /**
     * Jackson builds the object through this no-arg constructor and then the setters, so a key
     * absent from the body keeps these defaults: empty taxId, 0 granted, not financiable, empty
     * cuentas.
     */
    public SolicitudCalificarResponseDTO(){
        this.setSessionHeaderResponseDTO(new SessionHeaderResponseDTO());
        this.taxId = "";
        this.montoOtorgado= 0D;
        this.financiable= false;
        this.cuentas = new ArrayList<>();
    }
    /**
     * Each entry of cuentas maps the JSON keys tipo and numero. It defines no equals or hashCode,
     * so comparison is by identity.
     */
    public static class CuentaBancariaDTO{
        @JsonProperty("tipo")
        private String tipoCuenta;
        @JsonProperty("numero")
        private String nroCuenta;

        public CuentaBancariaDTO() {
        }

        public String getTipoCuenta() {
            return tipoCuenta;
        }

        public void setTipoCuenta(String tipoCuenta) {
            this.tipoCuenta = tipoCuenta;
        }

        public String getNroCuenta() {
            return nroCuenta;
        }

        public void setNroCuenta(String nroCuenta) {
            this.nroCuenta = nroCuenta;
        }

        @Override
        public String toString() {
            return "CuentaBancariaDTO{" +
                    "tipoCuenta='" + tipoCuenta + '\'' +
                    ", nroCuenta='" + nroCuenta + '\'' +
                    '}';
        }
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public Double getMontoOtorgado() {
        return montoOtorgado;
    }

    public void setMontoOtorgado(Double montoOtorgado) {
        this.montoOtorgado = montoOtorgado;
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

    public List<SolicitudCalificarResponseDTO.CuentaBancariaDTO> getCuentas() {
        return cuentas;
    }

    /**
     * This accepts null and replaces the empty default list, so getCuentas can return null after
     * this call.
     */
    public void setCuentas(List<SolicitudCalificarResponseDTO.CuentaBancariaDTO> cuentas) {
        this.cuentas = cuentas;
    }

    public boolean isFinanciable() {
        return financiable;
    }

    public void setFinanciable(boolean financiable) {
        this.financiable = financiable;
    }

    /**
     * This prints cuentas through each CuentaBancariaDTO.toString and leaves out the session
     * header and the base error object.
     */
    @Override
    public String toString() {
        return "SolicitudCalificarResponseDTO{" +
                "taxId='" + taxId + '\'' +
                ", montoOtorgado=" + montoOtorgado +
                ", cuentas=" + cuentas +
                ", financiable=" + financiable +
                ", valid=" + valid +
                ", message='" + message + '\'' +
                '}';
    }
}
