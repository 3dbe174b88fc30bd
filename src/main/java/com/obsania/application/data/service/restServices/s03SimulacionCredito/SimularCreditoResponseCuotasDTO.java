/*
 * Holds one row of a credit installment schedule, with its number, pending capital, amortization,
 * interest, insurance, IVA, amounts with and without IVA, due date and balance. Jackson maps each
 * field to a hyphenated JSON key. ReporteCreditoRequestDTO carries a list of these rows as
 * "detalle-de-cuotas".
 */
package com.obsania.application.data.service.restServices.s03SimulacionCredito;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class SimularCreditoResponseCuotasDTO implements Serializable{

	private static final long serialVersionUID = 1L;

	
	/**
	 * The JSON key "numero" maps to numeroCuota. Because the field is a primitive int, an absent
	 * key leaves it at 0 rather than null.
	 */
	@JsonProperty("numero")
	private int numeroCuota;

	/**
	 * The JSON key "capital" maps to capitalPendiente, so renaming the Java field keeps the wire
	 * format, but changing the annotation value changes it.
	 */
	@JsonProperty("capital")
	private BigDecimal capitalPendiente;

	@JsonProperty("amortizacion")
	private BigDecimal amortizacion;

	@JsonProperty("interes")
	private BigDecimal interes;

	@NotNull
	@Column
	@JsonProperty("seguro")
	private BigDecimal seguro;

	@NotNull
	@Column
	@JsonProperty("iva")
	private BigDecimal iva;

	/**
	 * The JSON key "cuota-sin-iva" maps to cuotaBase, so the name differs between the Java field
	 * and the JSON key.
	 */
	@NotNull
	@Column
	@JsonProperty("cuota-sin-iva")
	private BigDecimal cuotaBase;

	@NotNull
	@Column
	@JsonProperty("cuota-total")
	private BigDecimal cuotaTotal;

	/**
	 * The due date is read and written as a "yyyy-MM-dd" string. Input carrying a time part or
	 * another layout fails to parse.
	 */
	@NotNull
	@Column
	@JsonProperty("vencimiento-cuota")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd")
	private LocalDate vencimientoCuota;

	@NotNull
	@Column
	@JsonProperty("saldo")
	private BigDecimal saldo;

	public int getNumeroCuota() {
		return numeroCuota;
	}

	public void setNumeroCuota(int numeroCuota) {
		this.numeroCuota = numeroCuota;
	}

	public BigDecimal getCapitalPendiente() {
		return capitalPendiente;
	}

	public void setCapitalPendiente(BigDecimal capitalPendiente) {
		this.capitalPendiente = capitalPendiente;
	}

	public BigDecimal getAmortizacion() {
		return amortizacion;
	}

	public void setAmortizacion(BigDecimal amortizacion) {
		this.amortizacion = amortizacion;
	}

	public BigDecimal getInteres() {
		return interes;
	}

	public void setInteres(BigDecimal interes) {
		this.interes = interes;
	}

	public BigDecimal getSeguro() {
		return seguro;
	}

	public void setSeguro(BigDecimal seguro) {
		this.seguro = seguro;
	}

	public BigDecimal getIva() {
		return iva;
	}

	public void setIva(BigDecimal iva) {
		this.iva = iva;
	}

	public BigDecimal getCuotaBase() {
		return cuotaBase;
	}

	public void setCuotaBase(BigDecimal cuotaBase) {
		this.cuotaBase = cuotaBase;
	}

	public BigDecimal getCuotaTotal() {
		return cuotaTotal;
	}

	public void setCuotaTotal(BigDecimal cuotaTotal) {
		this.cuotaTotal = cuotaTotal;
	}

	public LocalDate getVencimientoCuota() {
		return vencimientoCuota;
	}

	public void setVencimientoCuota(LocalDate vencimientoCuota) {
		this.vencimientoCuota = vencimientoCuota;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	/**
	 * toString prints Java field names such as cuotaBase, not the JSON keys, and shows null fields
	 * as "null".
	 */
	@Override
	public String toString() {
		return "SimularCreditoResponseCuotasDTO{" +
				"numeroCuota=" + numeroCuota +
				", capitalPendiente=" + capitalPendiente +
				", amortizacion=" + amortizacion +
				", interes=" + interes +
				", seguro=" + seguro +
				", iva=" + iva +
				", cuotaBase=" + cuotaBase +
				", cuotaTotal=" + cuotaTotal +
				", vencimientoCuota=" + vencimientoCuota +
				", saldo=" + saldo +
				'}';
	}
}
