/*
 * Holds the result of a credit simulation as exchanged in JSON, where each @JsonProperty maps a
 * hyphenated Spanish key onto a camel-case Java field. SimularCreditoRestClientServiceImpl fills
 * one by deserializing the backend reply and then sets valid and message itself. When the call
 * fails, it builds an empty one and marks it invalid instead. Installment rows are kept as a list
 * of per-installment DTOs, while session header and error data come from the inherited base
 * response.
 */
package com.obsania.application.data.service.restServices.s03SimulacionCredito;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * fecha-simulacion (Date) string
 * cuota-promedio (number),
 * cuota-primera (number),
 * cuota-ultima (number),
 * total-cuota (number),
 * total-capital (number),
 * total-interes (number),
 * total-seguro (number),
 * total-iva (number),
 * total-cuota-total (number),
 * total-cuota-sin-iva (number),
 * fecha-vto-primer-cuota (Date): string,
 * detalle-de-cuotas (array)
 * valid (boolean)
 * "message": "Aqui debe venir un mensaje para el usuario de la operacion con el error encontrado"
 */
public class SimularCreditoResponseDTO extends BaseResponseDTO implements Serializable {
    /**
     * Java serialization checks this value when reading, so changing it makes copies written under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Holds a date with time of day, unlike the first due date below, which is a plain LocalDate;
     * the Javadoc describes both as date strings on the wire.
     */
    @JsonProperty("fecha-simulacion")
    private LocalDateTime fechaSimulacion;
    /**
     * All amounts are BigDecimal, so decimal values such as 1234.56 keep their exact digits
     * instead of being rounded into binary floating point.
     */
    @JsonProperty("cuota-promedio")
    private BigDecimal cuotaPromedio;
    @JsonProperty("cuota-primera")
    private BigDecimal cuotaPrimera;
    @JsonProperty("cuota-ultima")
    private BigDecimal cuotaUltima;
    @JsonProperty("total-cuota")
    private BigDecimal totalCuota;
    @JsonProperty("total-capital")
    private BigDecimal totalCapital;
    @JsonProperty("total-interes")
    private BigDecimal totalInteres;
    @JsonProperty("total-seguro")
    private BigDecimal totalSeguro;
    @JsonProperty("total-iva")
    private BigDecimal totalIva;
    @JsonProperty("total-cuota-total")
    private BigDecimal totalCuotaTotal;
    @JsonProperty("total-cuota-sin-iva")
    private BigDecimal totalCuotaSinIva;
    @JsonProperty("fecha-vto-primer-cuota")
    private LocalDate fechaVtoPrimerCuota;
    /**
     * One entry per installment; it stays null on DTOs the client builds after a failed call,
     * since neither the no-argument constructor nor the error paths set it.
     */
    @JsonProperty("detalle-de-cuotas")
    private List<SimularCreditoResponseCuotasDTO> detalleDeCuotas;
    /**
     * The client overwrites this after deserializing, setting true on success and false on every
     * failure path, so any value the backend sends under this key is replaced.
     */
    @JsonProperty("valid")
    private boolean valid;
    /**
     * On failure the client puts either the backend's own error message (when its error code is
     * 400) or a fixed Spanish text here.
     */
    @JsonProperty("message")
    private String message;

    /**
     * Lets Jackson create the object before filling fields through the annotations; the client
     * also uses it for every error response.
     */
    public SimularCreditoResponseDTO() {
    }

    /**
     * Parameter order differs from field order: fechaSimulacion and fechaVtoPrimerCuota come after
     * the ten amounts, so positional calls must follow this signature rather than the JSON layout.
     */
    public SimularCreditoResponseDTO(BigDecimal cuotaPromedio, BigDecimal cuotaPrimera, BigDecimal cuotaUltima, BigDecimal totalCuota, BigDecimal totalCapital, BigDecimal totalInteres, BigDecimal totalSeguro, BigDecimal totalIva, BigDecimal totalCuotaTotal, BigDecimal totalCuotaSinIva, LocalDateTime fechaSimulacion, LocalDate fechaVtoPrimerCuota, List<SimularCreditoResponseCuotasDTO> detalleDeCuotas, boolean valid, String message) {
        this.cuotaPromedio = cuotaPromedio;
        this.cuotaPrimera = cuotaPrimera;
        this.cuotaUltima = cuotaUltima;
        this.totalCuota = totalCuota;
        this.totalCapital = totalCapital;
        this.totalInteres = totalInteres;
        this.totalSeguro = totalSeguro;
        this.totalIva = totalIva;
        this.totalCuotaTotal = totalCuotaTotal;
        this.totalCuotaSinIva = totalCuotaSinIva;
        this.fechaSimulacion = fechaSimulacion;
        this.fechaVtoPrimerCuota = fechaVtoPrimerCuota;
        this.detalleDeCuotas = detalleDeCuotas;
        this.valid = valid;
        this.message = message;
    }

    public BigDecimal getCuotaPromedio() {
        return cuotaPromedio;
    }

    public void setCuotaPromedio(BigDecimal cuotaPromedio) {
        this.cuotaPromedio = cuotaPromedio;
    }

    public BigDecimal getCuotaPrimera() {
        return cuotaPrimera;
    }

    public void setCuotaPrimera(BigDecimal cuotaPrimera) {
        this.cuotaPrimera = cuotaPrimera;
    }

    public BigDecimal getCuotaUltima() {
        return cuotaUltima;
    }

    public void setCuotaUltima(BigDecimal cuotaUltima) {
        this.cuotaUltima = cuotaUltima;
    }

    public BigDecimal getTotalCuota() {
        return totalCuota;
    }

    public void setTotalCuota(BigDecimal totalCuota) {
        this.totalCuota = totalCuota;
    }

    public BigDecimal getTotalCapital() {
        return totalCapital;
    }

    public void setTotalCapital(BigDecimal totalCapital) {
        this.totalCapital = totalCapital;
    }

    public BigDecimal getTotalInteres() {
        return totalInteres;
    }

    public void setTotalInteres(BigDecimal totalInteres) {
        this.totalInteres = totalInteres;
    }

    public BigDecimal getTotalSeguro() {
        return totalSeguro;
    }

    public void setTotalSeguro(BigDecimal totalSeguro) {
        this.totalSeguro = totalSeguro;
    }

    public BigDecimal getTotalIva() {
        return totalIva;
    }

    public void setTotalIva(BigDecimal totalIva) {
        this.totalIva = totalIva;
    }

    public BigDecimal getTotalCuotaTotal() {
        return totalCuotaTotal;
    }

    public void setTotalCuotaTotal(BigDecimal totalCuotaTotal) {
        this.totalCuotaTotal = totalCuotaTotal;
    }

    public BigDecimal getTotalCuotaSinIva() {
        return totalCuotaSinIva;
    }

    public void setTotalCuotaSinIva(BigDecimal totalCuotaSinIva) {
        this.totalCuotaSinIva = totalCuotaSinIva;
    }

    public LocalDateTime getFechaSimulacion() {
        return fechaSimulacion;
    }

    public void setFechaSimulacion(LocalDateTime fechaSimulacion) {
        this.fechaSimulacion = fechaSimulacion;
    }

    public LocalDate getFechaVtoPrimerCuota() {
        return fechaVtoPrimerCuota;
    }

    public void setFechaVtoPrimerCuota(LocalDate fechaVtoPrimerCuota) {
        this.fechaVtoPrimerCuota = fechaVtoPrimerCuota;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this DTO.
     */
    public List<SimularCreditoResponseCuotasDTO> getDetalleDeCuotas() {
        return detalleDeCuotas;
    }

    public void setDetalleDeCuotas(List<SimularCreditoResponseCuotasDTO> detalleDeCuotas) {
        this.detalleDeCuotas = detalleDeCuotas;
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

    /**
     * Prints only the fields declared in this class, so inherited session header and error data do
     * not appear; the installment list prints through each element's own toString.
     */
    @Override
    public String toString() {
        return "SimularCreditoResponseDTO{" +
                "cuotaPromedio=" + cuotaPromedio +
                ", cuotaPrimera=" + cuotaPrimera +
                ", cuotaUltima=" + cuotaUltima +
                ", totalCuota=" + totalCuota +
                ", totalCapital=" + totalCapital +
                ", totalInteres=" + totalInteres +
                ", totalSeguro=" + totalSeguro +
                ", totalIva=" + totalIva +
                ", totalCuotaTotal=" + totalCuotaTotal +
                ", totalCuotaSinIva=" + totalCuotaSinIva +
                ", fechaSimulacion=" + fechaSimulacion +
                ", fechaVtoPrimerCuota=" + fechaVtoPrimerCuota +
                ", detalleDeCuotas=" + detalleDeCuotas +
                ", valid=" + valid +
                ", message='" + message + '\'' +
                '}';
    }
}
