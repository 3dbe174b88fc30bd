/*
 * Maps an Envers-audited request row that links a client to its chosen fiscal activity, bank
 * account, contact, co-debtors, assets, simulation detail and attached documents, together with
 * requested amounts, an exchange quote and the client's personal or company figures. The
 * no-argument constructor fills most associations with empty objects and the amounts with zero.
 * prePersist relies on the tipoSolicitud and intermediario left in place to build the request
 * number just before the first insert. equals and hashCode use only that number, while
 * calcularHash folds the editable content into a separate value.
 */
package com.obsania.application.data.entity.solicitud;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.bien.Inmueble;
import com.obsania.application.data.entity.bien.Mueble;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.cliente.Codeudor;
import com.obsania.application.data.entity.cliente.Contacto;
import com.obsania.application.data.entity.cliente.CuentaBancaria;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.model.enums.DestinoDeFondos;
import com.obsania.application.data.model.enums.EstadoCivil;
import com.obsania.application.data.model.enums.Genero;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.SituacionTributaria;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

/**
 * Envers keeps a revision history of every column here except the three associations marked
 * NotAudited (tipoSolicitud, prestador, intermediario), whose changes leave no audit trail.
 */
@Audited
@Entity
@Table(name = "solicitud", uniqueConstraints = @UniqueConstraint(columnNames = { "numero_solicitud" }))
public class Solicitud extends AbstractAuditEntity {

    // Filled by prePersist, not by callers. The unique constraint on the table and the
    // 15-character limit both apply to the generated value, so the two prefixes together plus the
    // zero-padded counter must fit in 15 characters. Until then the value is the empty string.
    @Column(name = "numero_solicitud", length = 15)
    @NotNull
    @Length(max = 15)
    private String numeroDeSolicitud = "";

    // Cascading MERGE means merging a detached Solicitud also merges the client's state. PERSIST
    // is not cascaded, so a new client is not inserted by persisting this request.
    @ManyToOne(cascade = { CascadeType.MERGE, CascadeType.REFRESH })
    @JoinColumn(name = "cliente_id")
    @JsonManagedReference
    private Cliente cliente = new Cliente();

    // Only REFRESH cascades from here, so persisting or merging the request stores just the
    // foreign key of the selected activity. Saving the activity itself happens elsewhere.
    @ManyToOne(cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "actividad_fiscal_id")
    @JsonManagedReference
    private ActividadFiscal actividadFiscalSeleccionada = new ActividadFiscal();
    @ManyToOne(cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "cuenta_bancaria_id")
    @JsonManagedReference
    private CuentaBancaria cuentaBancariaSeleccionada = new CuentaBancaria();
    @ManyToOne(cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "contacto_id")
    @JsonManagedReference
    private Contacto contacto = new Contacto();

    // The foreign key lives in Codeudor's solicitud field, so each element must point back to this
    // request for the link to be written. With orphanRemoval, dropping an element from the list
    // deletes its row on flush.
    @OneToMany(mappedBy = "solicitud", cascade = CascadeType.ALL, orphanRemoval = true)
    @JsonManagedReference
    private List<Codeudor> codeudores = new ArrayList<>();

    @Enumerated(EnumType.STRING)
    private DestinoDeFondos destinoDeFondos;

    @Enumerated(EnumType.STRING)
    private Moneda moneda;
    // The three amounts start at BigDecimal.ZERO in the constructor rather than null, so
    // arithmetic on a fresh instance needs no null check.
    private BigDecimal montoSolicitado;
    private BigDecimal cotizacionDolar;
    private BigDecimal montoFinanciacion;
    // The column definition gives the database its own default timestamp, while the constructor
    // sets the Java field to null.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(columnDefinition = "timestamp default current_timestamp")
    private LocalDateTime fechaCotizacion;
    @Length(max = 100)
    @Column(length = 100)
    private String fuenteCotizacion = "";
    @Length(max = 1000)
    @Column(length = 1000)
    private String observacion;

    // The link is stored on DetalleSimulacion's side. Because the constructor creates one and the
    // cascade is ALL, persisting a new request also persists that detail, and removing the request
    // removes it.
    @OneToOne(mappedBy = "solicitud", cascade = CascadeType.ALL, orphanRemoval = true)
    @JsonManagedReference
    private DetalleSimulacion detalleSimulacion;

    @ManyToOne
    @JoinColumn(name = "excencionSellos_id")
    @JsonManagedReference
    private ExcencionDeSellos excencionSellos;

    // Marked as a Jackson back reference, so this list is left out when the request is serialized
    // to JSON. Cascade ALL with orphanRemoval makes the request own the rows.
    @OneToMany(mappedBy = "solicitud", cascade = CascadeType.ALL, orphanRemoval = true)
    @JsonBackReference
    private List<DocumentacionAdjunta> documentacionesAdjunta;

    // Excluded from auditing, so revisions of the request record none of its changes. prePersist
    // reads its prefix, so it must not be null when the entity is first saved.
    @NotAudited
    @ManyToOne
    @JoinColumn(name = "tipo_solicitud_id")
    @JsonManagedReference
    private TipoSolicitud tipoSolicitud;

    @Enumerated(EnumType.STRING)
    private EstadoSolicitud estadoSolicitud;

    @NotAudited
    @ManyToOne(cascade = { CascadeType.MERGE, CascadeType.REFRESH })
    @JoinColumn(name = "prestador_id")
    @JsonManagedReference
    private Prestador prestador;

    @NotAudited
    @ManyToOne(cascade = { CascadeType.MERGE, CascadeType.REFRESH })
    @JoinColumn(name = "intermediario_id")
    @JsonManagedReference
    private Intermediario intermediario;

    // Campos para clientes físicos
    @Enumerated(EnumType.STRING)
    private EstadoCivil fisEstadoCivil;
    @Column
    private LocalDate fisFechaNacimiento;
    @Enumerated(EnumType.STRING)
    private Genero fisGenero;
    @Column
    private BigDecimal fisIngresoPromedioMensual;
    @Enumerated(EnumType.STRING)
    private SituacionTributaria fisSituacionTributaria;
    // Campos para clientes juridicos
    @Column
    private LocalDate jurFechaCierreBalance;
    @Column
    private BigDecimal jurPatrimonioNeto;
    @Column
    private BigDecimal jurResultaDespuesImpuestos;
    @Column
    private BigDecimal jurVentas;

    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "inmueble_id")
    @JsonManagedReference
    private Inmueble inmueble;

    @ManyToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "mueble_id")
    @JsonManagedReference
    private Mueble mueble;

    // Empty related objects are created instead of leaving nulls, so getters can be chained on a
    // fresh instance. Enum choices and dates stay null until set. The physical-person income and
    // company figures start at zero, so they read as zero rather than absent.
    public Solicitud() {
        this.fechaCotizacion = null;
        this.montoSolicitado = BigDecimal.ZERO;
        this.cotizacionDolar = BigDecimal.ZERO;
        this.montoFinanciacion = BigDecimal.ZERO;
        this.detalleSimulacion = new DetalleSimulacion();
        this.excencionSellos = new ExcencionDeSellos();
        this.documentacionesAdjunta = new ArrayList<>();
        this.tipoSolicitud = new TipoSolicitud();
        this.prestador = new Prestador();
        this.intermediario = new Intermediario();
        this.observacion = "";
        this.fisEstadoCivil = null;
        this.fisFechaNacimiento = null;
        this.fisGenero = null;
        this.fisIngresoPromedioMensual = BigDecimal.ZERO;
        this.fisSituacionTributaria = null;
        this.jurFechaCierreBalance = null;
        this.jurPatrimonioNeto = BigDecimal.ZERO;
        this.jurResultaDespuesImpuestos = BigDecimal.ZERO;
        this.jurVentas = BigDecimal.ZERO;
        this.destinoDeFondos = null;
        this.inmueble = new Inmueble();
        this.mueble = new Mueble();
    }

    public String getNumeroDeSolicitud() {
        return this.numeroDeSolicitud;
    }

    public void setNumeroDeSolicitud(String numeroDeSolicitud) {
        this.numeroDeSolicitud = numeroDeSolicitud;
    }

    public Cliente getCliente() {
        return this.cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Moneda getMoneda() {
        return this.moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    public BigDecimal getMontoSolicitado() {
        return this.montoSolicitado;
    }

    public void setMontoSolicitado(BigDecimal montoSolicitado) {
        this.montoSolicitado = montoSolicitado;
    }

    public BigDecimal getCotizacionDolar() {
        return this.cotizacionDolar;
    }

    public void setCotizacionDolar(BigDecimal cotizacionDolar) {
        this.cotizacionDolar = cotizacionDolar;
    }

    public BigDecimal getMontoFinanciacion() {
        return this.montoFinanciacion;
    }

    public void setMontoFinanciacion(BigDecimal montoFinanciacion) {
        this.montoFinanciacion = montoFinanciacion;
    }

    public DetalleSimulacion getDetalleSimulacion() {
        return this.detalleSimulacion;
    }

    public void setDetalleSimulacion(DetalleSimulacion detalleSimulacion) {
        this.detalleSimulacion = detalleSimulacion;
    }

    public ExcencionDeSellos getExcencionSellos() {
        return this.excencionSellos;
    }

    public void setExcencionSellos(ExcencionDeSellos excencionSellos) {
        this.excencionSellos = excencionSellos;
    }

    public List<DocumentacionAdjunta> getDocumentacionesAdjunta() {
        return documentacionesAdjunta;
    }

    public void setDocumentacionesAdjunta(List<DocumentacionAdjunta> documentacionesAdjunta) {
        this.documentacionesAdjunta = documentacionesAdjunta;
    }

    public TipoSolicitud getTipoSolicitud() {
        return this.tipoSolicitud;
    }

    public void setTipoSolicitud(TipoSolicitud tipoSolicitud) {
        this.tipoSolicitud = tipoSolicitud;
    }

    public EstadoSolicitud getEstadoSolicitud() {
        return this.estadoSolicitud;
    }

    public void setEstadoSolicitud(EstadoSolicitud estadoSolicitud) {
        this.estadoSolicitud = estadoSolicitud;
    }

    public ActividadFiscal getActividadFiscalSeleccionada() {
        return this.actividadFiscalSeleccionada;
    }

    public void setActividadFiscalSeleccionada(ActividadFiscal actividadFiscalSeleccionada) {
        this.actividadFiscalSeleccionada = actividadFiscalSeleccionada;
    }

    public CuentaBancaria getCuentaBancariaSeleccionada() {
        return this.cuentaBancariaSeleccionada;
    }

    public void setCuentaBancariaSeleccionada(CuentaBancaria cuentaBancariaSeleccionada) {
        this.cuentaBancariaSeleccionada = cuentaBancariaSeleccionada;
    }

    public Contacto getContacto() {
        return this.contacto;
    }

    public void setContacto(Contacto contacto) {
        this.contacto = contacto;
    }

    public Prestador getPrestador() {
        return this.prestador;
    }

    public void setPrestador(Prestador prestador) {
        this.prestador = prestador;
    }

    public Intermediario getIntermediario() {
        return this.intermediario;
    }

    public void setIntermediario(Intermediario intermediario) {
        this.intermediario = intermediario;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public LocalDateTime getFechaCotizacion() {
        return fechaCotizacion;
    }

    public void setFechaCotizacion(LocalDateTime fechaCotizacion) {
        this.fechaCotizacion = fechaCotizacion;
    }

    public String getFuenteCotizacion() {
        return this.fuenteCotizacion;
    }

    public void setFuenteCotizacion(String fuenteCotizacion) {
        this.fuenteCotizacion = fuenteCotizacion;
    }

    public EstadoCivil getFisEstadoCivil() {
        return fisEstadoCivil;
    }

    public void setFisEstadoCivil(EstadoCivil fisEstadoCivil) {
        this.fisEstadoCivil = fisEstadoCivil;
    }

    public LocalDate getFisFechaNacimiento() {
        return fisFechaNacimiento;
    }

    public void setFisFechaNacimiento(LocalDate fisFechaNacimiento) {
        this.fisFechaNacimiento = fisFechaNacimiento;
    }

    public Genero getFisGenero() {
        return fisGenero;
    }

    public void setFisGenero(Genero fisGenero) {
        this.fisGenero = fisGenero;
    }

    public BigDecimal getFisIngresoPromedioMensual() {
        return fisIngresoPromedioMensual;
    }

    public void setFisIngresoPromedioMensual(BigDecimal fisIngresoPromedioMensual) {
        this.fisIngresoPromedioMensual = fisIngresoPromedioMensual;
    }

    public SituacionTributaria getFisSituacionTributaria() {
        return fisSituacionTributaria;
    }

    public void setFisSituacionTributaria(SituacionTributaria fisSituacionTributaria) {
        this.fisSituacionTributaria = fisSituacionTributaria;
    }

    public LocalDate getJurFechaCierreBalance() {
        return jurFechaCierreBalance;
    }

    public void setJurFechaCierreBalance(LocalDate jurFechaCierreBalance) {
        this.jurFechaCierreBalance = jurFechaCierreBalance;
    }

    public BigDecimal getJurPatrimonioNeto() {
        return jurPatrimonioNeto;
    }

    public void setJurPatrimonioNeto(BigDecimal jurPatrimonioNeto) {
        this.jurPatrimonioNeto = jurPatrimonioNeto;
    }

    public BigDecimal getJurResultaDespuesImpuestos() {
        return jurResultaDespuesImpuestos;
    }

    public void setJurResultaDespuesImpuestos(BigDecimal jurResultaDespuesImpuestos) {
        this.jurResultaDespuesImpuestos = jurResultaDespuesImpuestos;
    }

    public BigDecimal getJurVentas() {
        return jurVentas;
    }

    public void setJurVentas(BigDecimal jurVentas) {
        this.jurVentas = jurVentas;
    }

    public List<Codeudor> getCodeudores() {
        return codeudores;
    }

    public void setCodeudores(List<Codeudor> codeudores) {
        this.codeudores = codeudores;
    }

    public DestinoDeFondos getDestinoDeFondos() {
        return destinoDeFondos;
    }

    public void setDestinoDeFondos(DestinoDeFondos destinoDeFondos) {
        this.destinoDeFondos = destinoDeFondos;
    }

    public Inmueble getInmueble() {
        return inmueble;
    }

    public void setInmueble(Inmueble inmueble) {
        this.inmueble = inmueble;
    }

    public Mueble getMueble() {
        return mueble;
    }

    public void setMueble(Mueble mueble) {
        this.mueble = mueble;
    }

    // Scans the attached documents in list order and returns the first one whose required-document
    // code equals the argument. It returns null when the list has no match, including when the
    // list is empty.
    public DocumentacionAdjunta obtenerDocumentacionAdjuntaPorCodigo(String codigo) {
        for (DocumentacionAdjunta documentacionAdjunta : this.documentacionesAdjunta) {
            // The stored code is the receiver of equals, so a null argument simply never matches.
            // Every attached document must have a required document with a non-null code, or this
            // line throws.
            if (documentacionAdjunta.getDocumentacionRequerida().getCodigo().equals(codigo)) {
                return documentacionAdjunta;
            }
        }
        return null;
    }

    // Runs once, right before JPA inserts the row, so a number is assigned only on first persist
    // and is not recalculated on later updates.
    @PrePersist
    public void prePersist() {
        // The prefix is the request type's prefix followed by the intermediary's prefix, so
        // requests of one type share a counter only when they also come from an intermediary with
        // the same prefix.
        String prefijo = this.tipoSolicitud.getPrefijoSecuenciaSolicitud() + this.getIntermediario().getPrefijoSecuenciaSolicitud();
        // The counter is kept per prefix by the OrderNumberGenerator singleton and padded to at
        // least five digits. For example, prefix "AB" with next number 42 gives "AB00042". A
        // counter above 99999 adds digits instead of wrapping.
        this.numeroDeSolicitud = prefijo + (String.format("%05d", OrderNumberGenerator.getInstance().getNextOrderNumber(prefijo)));
    }

    /**
     * Método equals: Este método devuelve "true" si otro objeto es igual al
     * actual. Identidad referencial y comparación de valores no atómicos.
     * 
     * @param o El objeto a comparar
     * @return "true" si el objeto especificado es igual a este, si no devuelve
     *         "false".
     */
    @Override
    public boolean equals(final Object o) {
        // Same-reference check first, so an object always equals itself even while its number is
        // still empty.
        if (this == o) {
            return true;
        } if (!(o instanceof Solicitud solicitud)) {
            return false;
        }

        // Two unsaved instances both carry the empty string, so they compare equal to each other
        // until prePersist gives them distinct numbers.
        return Objects.equals(this.numeroDeSolicitud, solicitud.numeroDeSolicitud);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both read only numeroDeSolicitud. Since prePersist
        // changes that field, an instance placed in a hash-based set or map before being saved
        // lands in a different bucket afterwards.
        return numeroDeSolicitud != null ? numeroDeSolicitud.hashCode() : 0;
    }

    // Unlike hashCode, this ignores the request number, observation, state, type, provider,
    // intermediary and attachments. The result stays the same only while the listed content fields
    // and the hashes of the nested objects stay the same.
    public int calcularHash() {
        // Summing the element hashes makes the result independent of co-debtor order: hashes 3 and
        // 5 give 8 either way. An int overflow wraps silently, and a null list counts as 0.
        int codeudoresHash = codeudores != null ? codeudores.stream().map(Codeudor::hashCode).reduce(0, Integer::sum) : 0;

        // The fiscal activity, bank account and stamp exemption contribute only their ids, so
        // edits inside those objects do not change the result. Simulation detail and contact
        // contribute their own calcularHash values, and the client and both assets contribute
        // their hashCode.
        return Objects.hash(
                actividadFiscalSeleccionada != null ? actividadFiscalSeleccionada.getId() : null,
                cliente != null ? cliente.hashCode() : null,
                fisEstadoCivil,
                fisGenero,
                fisFechaNacimiento,
                fisIngresoPromedioMensual,
                fisSituacionTributaria,
                jurFechaCierreBalance,
                jurPatrimonioNeto,
                jurVentas,
                jurResultaDespuesImpuestos,
                destinoDeFondos,
                moneda,
                montoSolicitado,
                cotizacionDolar,
                montoFinanciacion,
                fechaCotizacion,
                fuenteCotizacion,
                detalleSimulacion != null ? detalleSimulacion.calcularHash() : null,
                contacto != null ? contacto.calcularHash() : null,
                cuentaBancariaSeleccionada != null ? cuentaBancariaSeleccionada.getId() : null,
                excencionSellos != null ? excencionSellos.getId() : null,
                inmueble != null ? inmueble.hashCode() : null,
                mueble != null ? mueble.hashCode() : null,
                codeudoresHash);
    }

}
