package com.obsania.application.data.service.restServices.s03SimulacionCredito;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Request body for a loan simulation. No field is required at this level, and nothing here checks
 * for missing keys, for ranges, or that tipoDeTasa agrees with tasa. Its keys are repeated in
 * ReporteCreditoRequestDTO, which does not extend this class, so a key changed here keeps its old
 * name there.
 */
public class SimularCreditoRequestDTO extends BaseRequestDTO implements Serializable {

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Absent or null keys leave the BigDecimal and String fields null.
	 */
	@JsonProperty("monto-a-financiar")
	private BigDecimal montoAFinanciar; // monto del préstamo
	@JsonProperty("tasa")
	private BigDecimal tasa; //Puede ser TNA (Tasa nominal anual), TNM (Tasa nominal mensual) o TEA (Tasa efectiva anual). Además debe definirse el tipo de tasa utilizado con el parametro (tipo-de-tasa).
	@JsonProperty("porcentaje-tasa-iva")
	private BigDecimal porcentajeTasaIva;
	@JsonProperty("porcentaje-seguro")
	private BigDecimal porcentajeSeguro;
	@JsonProperty("tipo-de-tasa")
	private String tipoDeTasa; //Debe coincidir con el tipo de tasa informado en "tasa". Puede ser TNA (Tasa nominal anual), TNM (Tasa nominal mensual) o TEA (Tasa efectiva anual).
	@JsonProperty("motor")
	private String motor; //Identificador del motor de cálculo a utilizar para los cálculos del préstamo. Valor del atributo código del motor.
	@JsonProperty("sistema-amortizacion")
	private String sistemaAmortizacion; //Código identificador del sistema de amortización a aplicar.
	/**
	 * This is a primitive int, so a missing or null key reads as 0 rather than failing.
	 */
	@JsonProperty("plazo-meses")
	private int plazoMeses; //Número entero positivo con cantidad de cuotas o meses del préstamo.
	/**
	 * Carried as text, so the month count is not parsed or validated here.
	 */
	@JsonProperty("periodicidad")
	private String periodicidad; //Número de meses correspondientes a la frecuencia de pagos. Por ejemplo 1 es mensual, 2 bimestral, 3 trimestral y 6 semestral.
	/**
	 * Also primitive, so an absent or null key reads as 0.
	 */
	@JsonProperty("periodo-de-gracia-meses")
	private int periodoDeGraciaMeses; //Número entero con meses de gracia que se le otorgaran a la primer cuota.
	@JsonProperty("porcentaje-costo-otorgamiento")
	private BigDecimal porcentajeCostoOtorgamiento; // Valor decimal del costo de otorgamiento.
	@JsonProperty("moneda")
	private String moneda; //Código de la moneda del crédito
	@JsonProperty("producto")
	private String producto; //Código del producto
	@JsonProperty("destino-de-fondos")
	private String destinoDeFondos; // Código del destino de fondos
	@JsonProperty("disclamer")
	private String disclamer; //Descripcion adicional en el documento sobre el crédito que se retornara en respuesta. Solo descripción
	@JsonProperty("sistema-amortizacion-desc")
	private String sistemaAmortizacionDesc; //Descripción del nombre del sistema de amortización
	@JsonProperty("periodicidad-desc")
	private String periodicidadDesc; // Descripción de la periodicidad de las cuotas
	@JsonProperty("email")
	private String email;

	
	public BigDecimal getMontoAFinanciar() {
		return montoAFinanciar;
	}

	public void setMontoAFinanciar(BigDecimal montoAFinanciar) {
		this.montoAFinanciar = montoAFinanciar;
	}

	public BigDecimal getTasa() {
		return tasa;
	}

	public void setTasa(BigDecimal tasa) {
		this.tasa = tasa;
	}

	public BigDecimal getPorcentajeTasaIva() {
		return porcentajeTasaIva;
	}

	public void setPorcentajeTasaIva(BigDecimal porcentajeTasaIva) {
		this.porcentajeTasaIva = porcentajeTasaIva;
	}

	public BigDecimal getPorcentajeSeguro() {
		return porcentajeSeguro;
	}

	public void setPorcentajeSeguro(BigDecimal porcentajeSeguro) {
		this.porcentajeSeguro = porcentajeSeguro;
	}

	public String getTipoDeTasa() {
		return tipoDeTasa;
	}

	public void setTipoDeTasa(String tipoDeTasa) {
		this.tipoDeTasa = tipoDeTasa;
	}

	public String getMotor() {
		return motor;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public String getSistemaAmortizacion() {
		return sistemaAmortizacion;
	}

	public void setSistemaAmortizacion(String sistemaAmortizacion) {
		this.sistemaAmortizacion = sistemaAmortizacion;
	}

	public int getPlazoMeses() {
		return plazoMeses;
	}

	/**
	 * Stores any value, zero or negative included, without a check.
	 */
	public void setPlazoMeses(int plazoMeses) {
		this.plazoMeses = plazoMeses;
	}

	public String getPeriodicidad() {
		return periodicidad;
	}

	public void setPeriodicidad(String periodicidad) {
		this.periodicidad = periodicidad;
	}

	public int getPeriodoDeGraciaMeses() {
		return periodoDeGraciaMeses;
	}

	public void setPeriodoDeGraciaMeses(int periodoDeGraciaMeses) {
		this.periodoDeGraciaMeses = periodoDeGraciaMeses;
	}

	public BigDecimal getPorcentajeCostoOtorgamiento() {
		return porcentajeCostoOtorgamiento;
	}

	public void setPorcentajeCostoOtorgamiento(BigDecimal porcentajeCostoOtorgamiento) {
		this.porcentajeCostoOtorgamiento = porcentajeCostoOtorgamiento;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getDestinoDeFondos() {
		return destinoDeFondos;
	}

	public void setDestinoDeFondos(String destinoDeFondos) {
		this.destinoDeFondos = destinoDeFondos;
	}

	public String getDisclamer() {
		return disclamer;
	}

	public void setDisclamer(String disclamer) {
		this.disclamer = disclamer;
	}

	public String getSistemaAmortizacionDesc() {
		return sistemaAmortizacionDesc;
	}

	public void setSistemaAmortizacionDesc(String sistemaAmortizacionDesc) {
		this.sistemaAmortizacionDesc = sistemaAmortizacionDesc;
	}

	public String getPeriodicidadDesc() {
		return periodicidadDesc;
	}

	public void setPeriodicidadDesc(String periodicidadDesc) {
		this.periodicidadDesc = periodicidadDesc;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Prints every field of this class with email included, so logging the object writes that
	 * address in plain text. Fields inherited from BaseRequestDTO are left out.
	 */
	@Override
	public String toString() {
		return "SimularCreditoRequestDTO{" +
				"montoAFinanciar=" + montoAFinanciar +
				", tasa=" + tasa +
				", porcentajeTasaIva=" + porcentajeTasaIva +
				", porcentajeSeguro=" + porcentajeSeguro +
				", tipoDeTasa='" + tipoDeTasa + '\'' +
				", motor='" + motor + '\'' +
				", sistemaAmortizacion='" + sistemaAmortizacion + '\'' +
				", plazoMeses=" + plazoMeses +
				", periodicidad='" + periodicidad + '\'' +
				", periodoDeGraciaMeses=" + periodoDeGraciaMeses +
				", porcentajeCostoOtorgamiento=" + porcentajeCostoOtorgamiento +
				", moneda='" + moneda + '\'' +
				", producto='" + producto + '\'' +
				", destinoDeFondos='" + destinoDeFondos + '\'' +
				", disclamer='" + disclamer + '\'' +
				", sistemaAmortizacionDesc='" + sistemaAmortizacionDesc + '\'' +
				", periodicidadDesc='" + periodicidadDesc + '\'' +
				", email='" + email + '\'' +
				'}';
	}
}
