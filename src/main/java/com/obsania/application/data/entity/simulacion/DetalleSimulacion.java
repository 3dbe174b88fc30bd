/*
 * A JPA entity, versioned by Envers and stored in table simulacion_detalle, that holds one loan
 * simulation: its chosen product, term, amortization, periodicity, destination of funds and grace
 * period, its rates and percentages, the summary amounts worked out from them, and the list of
 * CuotaSimulacion rows it owns. Each row is saved and deleted along with this detail, and the
 * detail can be tied to one Solicitud. Jackson serializes the rows but skips the Solicitud, which
 * keeps the two-way links from looping. equals and hashCode cover every persistent field declared
 * here, while calcularHash folds in a smaller set of fields plus the transient invalidation flag.
 */
package com.obsania.application.data.entity.simulacion;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.entity.producto.DestinoFondos;
import com.obsania.application.data.entity.producto.Periocidad;
import com.obsania.application.data.entity.producto.PeriodoDeGracia;
import com.obsania.application.data.entity.producto.Plazo;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.solicitud.Solicitud;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Audited
@Entity
@Table(name = "simulacion_detalle")
public class DetalleSimulacion extends AbstractAuditEntity {

	/**
	 * Each many-to-one reference starts as a new empty instance instead of null, so getters return
	 * an object before a real choice is set; a setter can still store null, which optional = true
	 * allows in the column.
	 */
	@ManyToOne(optional = true)
	@JoinColumn(name = "producto_id")
	private Producto producto = new Producto();

	@ManyToOne(optional = true)
	@JoinColumn(name = "plazo_id")
	private Plazo plazo = new Plazo();

	@ManyToOne(optional = true)
	@JoinColumn(name = "amortizacion_id")
	private Amortizacion amortizacion = new Amortizacion();

	@ManyToOne(optional = true)
	@JoinColumn(name = "periocidad_id")
	private Periocidad periocidad = new Periocidad();

	@ManyToOne(optional = true)
	@JoinColumn(name = "destinoFondos_id")
	private DestinoFondos destinoFondos = new DestinoFondos();

	@ManyToOne(optional = true)
	@JoinColumn(name = "periodoDeGracia_id")
	private PeriodoDeGracia periodoDeGracia = new PeriodoDeGracia();

	/**
	 * Defaults to FIJO and is stored by constant name, so renaming a TasaType constant leaves rows
	 * with names that no longer match.
	 */
	@Audited
	@Enumerated(EnumType.STRING)
	private TasaType tasaType = TasaType.FIJO;
	@Column
	private BigDecimal tasaDeInteres = BigDecimal.ZERO;
	@Column
	private BigDecimal porcentajeSeguro;
	@Column
	private BigDecimal costoDeOtorgamiento = BigDecimal.ZERO;
	@Column
	private BigDecimal porcentajeIva;
	/**
	 * Stored by name, like tasaType; the constructor sets it to SOTA.
	 */
	@Enumerated(EnumType.STRING)
	private MotorPrestamoType motorPrestamoType;
	/**
	 * The column definition gives the database a current-time default, used only when an insert
	 * leaves this column out; the constructor itself sets the field to null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(columnDefinition = "timestamp default current_timestamp")
	private LocalDateTime fechaSimulacion;
	/**
	 * Unlike cuotaPromedio, primeraCuota and ultimaCuota, which the constructor sets to zero, the
	 * totals from totalCuota down to totalCuotaSinIva start as null until a caller sets them.
	 */
	@Column
	private BigDecimal cuotaPromedio;
	@Column
	private BigDecimal primeraCuota;
	@Column
	private BigDecimal ultimaCuota;
	@Column
	private BigDecimal totalCuota;
	@Column
	private BigDecimal totalCapital;
	@Column
	private BigDecimal totalInteres;
	@Column
	private BigDecimal totalSeguro;
	@Column
	private BigDecimal totalIva;
	@Column
	private BigDecimal totalCuotaTotal;
	@Column
	private BigDecimal totalCuotaSinIva;
	@Column
	private LocalDate fechaVencimientoPrimerCuota;

	/**
	 * Envers does not version these rows. Cascade ALL with orphanRemoval saves and deletes them
	 * with this detail, and a row taken out of the list is deleted at flush. Because of mappedBy,
	 * each CuotaSimulacion must point back to this detail for the link to be stored.
	 */
	@NotAudited
	@OneToMany(mappedBy = "detalleSimulacion", cascade = CascadeType.ALL, orphanRemoval = true)
	@JsonManagedReference
	private List<CuotaSimulacion> cuotasSimulacion;

	/**
	 * Marked as the back reference, so Jackson leaves it out when serializing this detail.
	 */
	@ManyToOne
	@JoinColumn(name = "solicitud_id")
	@JsonBackReference
	private Solicitud solicitud;
	
	/**
	 * Not persisted, and left out of equals and hashCode, but calcularHash includes it.
	 */
	@Transient
	private boolean simulacionInvalidada;

	/**
	 * Sets zero amounts, the SOTA engine and an empty mutable list, so callers can add rows
	 * without a null check. The dates stay null.
	 */
	public DetalleSimulacion() {
		this.porcentajeSeguro = BigDecimal.ZERO;
		this.porcentajeIva = BigDecimal.ZERO;
		this.cuotaPromedio = BigDecimal.ZERO;
		this.primeraCuota = BigDecimal.ZERO;
		this.ultimaCuota = BigDecimal.ZERO;
		this.motorPrestamoType = MotorPrestamoType.SOTA;
		this.fechaSimulacion = null;
		this.fechaVencimientoPrimerCuota = null;
		this.cuotasSimulacion = new ArrayList<>();
		this.simulacionInvalidada = false;
	}

	public Producto getProducto() {
		return producto;
	}

	public void setProducto(Producto producto) {
		this.producto = producto;
	}

	public Plazo getPlazo() {
		return plazo;
	}

	public void setPlazo(Plazo plazo) {
		this.plazo = plazo;
	}

	public Amortizacion getAmortizacion() {
		return amortizacion;
	}

	public void setAmortizacion(Amortizacion amortizacion) {
		this.amortizacion = amortizacion;
	}

	public Periocidad getPeriocidad() {
		return periocidad;
	}

	public void setPeriocidad(Periocidad periocidad) {
		this.periocidad = periocidad;
	}

	public DestinoFondos getDestinoFondos() {
		return destinoFondos;
	}

	public void setDestinoFondos(DestinoFondos destinoFondos) {
		this.destinoFondos = destinoFondos;
	}

	public PeriodoDeGracia getPeriodoDeGracia() {
		return periodoDeGracia;
	}

	public void setPeriodoDeGracia(PeriodoDeGracia periodoDeGracia) {
		this.periodoDeGracia = periodoDeGracia;
	}

	public BigDecimal getTasaDeInteres() {
		return tasaDeInteres;
	}

	public void setTasaDeInteres(BigDecimal tasaDeInteres) {
		this.tasaDeInteres = tasaDeInteres;
	}

	public BigDecimal getCostoDeOtorgamiento() {
		return costoDeOtorgamiento;
	}

	public void setCostoDeOtorgamiento(BigDecimal costoDeOtorgamiento) {
		this.costoDeOtorgamiento = costoDeOtorgamiento;
	}

	public BigDecimal getCuotaPromedio() {
		return cuotaPromedio;
	}

	public void setCuotaPromedio(BigDecimal cuotaPromedio) {
		this.cuotaPromedio = cuotaPromedio;
	}

	public BigDecimal getPrimeraCuota() {
		return primeraCuota;
	}

	public void setPrimeraCuota(BigDecimal primeraCuota) {
		this.primeraCuota = primeraCuota;
	}

	public BigDecimal getUltimaCuota() {
		return ultimaCuota;
	}

	public void setUltimaCuota(BigDecimal ultimaCuota) {
		this.ultimaCuota = ultimaCuota;
	}

	public LocalDateTime getFechaSimulacion() {
		return fechaSimulacion;
	}

	public void setFechaSimulacion(LocalDateTime fechaSimulacion) {
		this.fechaSimulacion = fechaSimulacion;
	}

	public LocalDate getFechaVencimientoPrimerCuota() {
		return fechaVencimientoPrimerCuota;
	}

	/**
	 * The parameter name is spelled differently, but it sets fechaVencimientoPrimerCuota.
	 */
	public void setFechaVencimientoPrimerCuota(LocalDate fechaVencientoPrimerCuota) {
		this.fechaVencimientoPrimerCuota = fechaVencientoPrimerCuota;
	}

	public List<CuotaSimulacion> getCuotasSimulacion() {
		return cuotasSimulacion;
	}

	public void setCuotasSimulacion(List<CuotaSimulacion> cuotasSimulacion) {
		this.cuotasSimulacion = cuotasSimulacion;
	}

	public Solicitud getSolicitud() {
		return solicitud;
	}

	public void setSolicitud(Solicitud solicitud) {
		this.solicitud = solicitud;
	}

	public TasaType getTasaType() {
		return tasaType;
	}

	public void setTasaType(TasaType tasaType) {
		this.tasaType = tasaType;
	}

	public BigDecimal getPorcentajeSeguro() {
		return porcentajeSeguro;
	}

	public void setPorcentajeSeguro(BigDecimal porcentajeSeguro) {
		this.porcentajeSeguro = porcentajeSeguro;
	}

	public BigDecimal getPorcentajeIva() {
		return porcentajeIva;
	}

	public void setPorcentajeIva(BigDecimal porcentajeIva) {
		this.porcentajeIva = porcentajeIva;
	}

	public MotorPrestamoType getMotorPrestamoType() {
		return motorPrestamoType;
	}

	public void setMotorPrestamoType(MotorPrestamoType motorPrestamoType) {
		this.motorPrestamoType = motorPrestamoType;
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

	public boolean isSimulacionInvalidada() {
		return simulacionInvalidada;
	}

	public void setSimulacionInvalidada(boolean simulacionInvalidada) {
		this.simulacionInvalidada = simulacionInvalidada;
	}


	/**
	 * Combines, in this order, the six references, tasaType, totalCuotaTotal, fechaSimulacion and
	 * simulacionInvalidada with Objects.hash. Two details that differ only in tasaDeInteres or in
	 * their rows give the same value, while switching simulacionInvalidada from false to true
	 * changes it. The order of arguments matters, so reordering them changes every value.
	 */
	public int calcularHash() {
		return Objects.hash(
				producto,
				plazo,
				amortizacion,
				periocidad,
				destinoFondos,
				periodoDeGracia,
				tasaType,
				totalCuotaTotal,
				fechaSimulacion,
				simulacionInvalidada
		);
	}

	/**
	 * Being final, it cannot be overridden in a subclass, and instanceof still accepts subclasses.
	 * BigDecimal.equals also compares scale, so a tasaDeInteres of 1.0 does not equal 1.00. The
	 * rows are compared as lists, element by element in order.
	 */
	@Override
	public final boolean equals(Object o) {
		// A null argument fails the instanceof test and returns false. There is no shortcut for
		// the same instance, so comparing a detail with itself still walks every field.
		if (!(o instanceof DetalleSimulacion that)) return false;

		return Objects.equals(producto, that.producto) &&
				Objects.equals(plazo, that.plazo) &&
				Objects.equals(amortizacion, that.amortizacion) &&
				Objects.equals(periocidad, that.periocidad) &&
				Objects.equals(destinoFondos, that.destinoFondos) &&
				Objects.equals(periodoDeGracia, that.periodoDeGracia) &&
				tasaType == that.tasaType &&
				Objects.equals(tasaDeInteres, that.tasaDeInteres) &&
				Objects.equals(porcentajeSeguro, that.porcentajeSeguro) &&
				Objects.equals(costoDeOtorgamiento, that.costoDeOtorgamiento) &&
				Objects.equals(porcentajeIva, that.porcentajeIva) &&
				motorPrestamoType == that.motorPrestamoType &&
				Objects.equals(fechaSimulacion, that.fechaSimulacion) &&
				Objects.equals(cuotaPromedio, that.cuotaPromedio) &&
				Objects.equals(primeraCuota, that.primeraCuota) &&
				Objects.equals(ultimaCuota, that.ultimaCuota) &&
				Objects.equals(totalCuota, that.totalCuota) &&
				Objects.equals(totalCapital, that.totalCapital) &&
				Objects.equals(totalInteres, that.totalInteres) &&
				Objects.equals(totalSeguro, that.totalSeguro) &&
				Objects.equals(totalIva, that.totalIva) &&
				Objects.equals(totalCuotaTotal, that.totalCuotaTotal) &&
				Objects.equals(totalCuotaSinIva, that.totalCuotaSinIva) &&
				Objects.equals(fechaVencimientoPrimerCuota, that.fechaVencimientoPrimerCuota) &&
				Objects.equals(cuotasSimulacion, that.cuotasSimulacion) &&
				Objects.equals(solicitud, that.solicitud);
	}


	/**
	 * Folds the same fields as equals, in the same order, so equal details hash equal. Each step
	 * multiplies by 31 and adds the next field's hash, and int overflow wraps around. Because it
	 * reads mutable fields, setting any of them changes the value, so a detail kept in a hash set
	 * or map key should not be changed while it is there.
	 */
	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for null; for example, with only plazo non-null with hash 5,
		// the result is 0 for producto, then 31*0+5 = 5, then 31*5+0 = 155 for amortizacion, and
		// so on.
		int result = Objects.hashCode(producto);
		result = 31 * result + Objects.hashCode(plazo);
		result = 31 * result + Objects.hashCode(amortizacion);
		result = 31 * result + Objects.hashCode(periocidad);
		result = 31 * result + Objects.hashCode(destinoFondos);
		result = 31 * result + Objects.hashCode(periodoDeGracia);
		result = 31 * result + Objects.hashCode(tasaType);
		result = 31 * result + Objects.hashCode(tasaDeInteres);
		result = 31 * result + Objects.hashCode(porcentajeSeguro);
		result = 31 * result + Objects.hashCode(costoDeOtorgamiento);
		result = 31 * result + Objects.hashCode(porcentajeIva);
		result = 31 * result + Objects.hashCode(motorPrestamoType);
		result = 31 * result + Objects.hashCode(fechaSimulacion);
		result = 31 * result + Objects.hashCode(cuotaPromedio);
		result = 31 * result + Objects.hashCode(primeraCuota);
		result = 31 * result + Objects.hashCode(ultimaCuota);
		result = 31 * result + Objects.hashCode(totalCuota);
		result = 31 * result + Objects.hashCode(totalCapital);
		result = 31 * result + Objects.hashCode(totalInteres);
		result = 31 * result + Objects.hashCode(totalSeguro);
		result = 31 * result + Objects.hashCode(totalIva);
		result = 31 * result + Objects.hashCode(totalCuotaTotal);
		result = 31 * result + Objects.hashCode(totalCuotaSinIva);
		result = 31 * result + Objects.hashCode(fechaVencimientoPrimerCuota);
		result = 31 * result + Objects.hashCode(cuotasSimulacion);
		result = 31 * result + Objects.hashCode(solicitud);
		return result;
	}
}
