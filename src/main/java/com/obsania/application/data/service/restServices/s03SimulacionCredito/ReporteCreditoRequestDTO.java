package com.obsania.application.data.service.restServices.s03SimulacionCredito;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Carries the simulation inputs together with its results, for building the report. The input keys
 * repeat those of SimularCreditoRequestDTO one for one but are declared separately, so a key
 * renamed in one class stays as it was in the other.
 */
public class ReporteCreditoRequestDTO extends BaseRequestDTO implements Serializable {

	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Absent or null keys leave the BigDecimal and String fields null; nothing in this class
	 * supplies a default.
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
	 * This is a primitive int, so a missing or null key reads as 0, and that cannot be told apart
	 * from an explicit 0.
	 */
	@JsonProperty("plazo-meses")
	private int plazoMeses; //Número entero positivo con cantidad de cuotas o meses del préstamo.
	/**
	 * Carried as text, so the month count it describes is not checked here to be numeric or
	 * positive.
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
	
	/**
	 * Written and read as local date and time to the second, with no fraction of a second and no
	 * offset. Input that carries milliseconds or a zone does not match the pattern and fails to
	 * parse. Written values drop any fraction of a second.
	 */
	@JsonProperty("fecha-simulacion")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss")
	private LocalDateTime fechaSimulacion;

	/**
	 * The result fields from here down are stored as received. Nothing in this class checks them
	 * against each other or against detalleDeCuotas.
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
	
	/**
	 * Date only, as yyyy-MM-dd; a value with a time part fails to parse.
	 */
	@JsonProperty("fecha-vto-primer-cuota")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd")
	private LocalDate fechaVtoPrimerCuota;
	
	/**
	 * Stays null when the key is absent. The setter keeps the caller's list itself and the getter
	 * hands that same list back, so changes made through either reference show in this object.
	 */
	@JsonProperty("detalle-de-cuotas")
	private List<SimularCreditoResponseCuotasDTO> detalleDeCuotas;
	
	public LocalDateTime getFechaSimulacion() {
		return fechaSimulacion;
	}

	public void setFechaSimulacion(LocalDateTime fechaSimulacion) {
		this.fechaSimulacion = fechaSimulacion;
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

	public LocalDate getFechaVtoPrimerCuota() {
		return fechaVtoPrimerCuota;
	}

	public void setFechaVtoPrimerCuota(LocalDate fechaVtoPrimerCuota) {
		this.fechaVtoPrimerCuota = fechaVtoPrimerCuota;
	}

	public List<SimularCreditoResponseCuotasDTO> getDetalleDeCuotas() {
		return detalleDeCuotas;
	}

	public void setDetalleDeCuotas(List<SimularCreditoResponseCuotasDTO> detalleDeCuotas) {
		this.detalleDeCuotas = detalleDeCuotas;
	}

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
	 * Stores any value, zero or negative included, without a range check.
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
	
	
}
