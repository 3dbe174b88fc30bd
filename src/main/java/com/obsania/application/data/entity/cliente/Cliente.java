/*
 * Maps a row of the cliente table to an Envers-audited JPA entity, with a database uniqueness rule
 * on taxIdNumber. The @NotNull identification strings start as empty strings so a new instance
 * passes those checks, while the fis- and jur-prefixed details start null, or zero for amounts.
 * The client owns the join table to ActividadFiscal and cascades every operation to its
 * CuentaBancaria and Contacto children, whereas its Solicitud list is loaded lazily and never
 * cascaded. Equality and hashing look at scalar fields only, leaving out every collection and both
 * boolean flags.
 */
package com.obsania.application.data.entity.cliente;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.EstadoCivil;
import com.obsania.application.data.model.enums.Genero;
import com.obsania.application.data.model.enums.Nacionalidad;
import com.obsania.application.data.model.enums.SituacionTributaria;
import com.obsania.application.data.model.enums.TipoDeDocumento;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * The unique constraint makes the database reject a second client with a taxIdNumber already
 * stored, however much the other fields differ, so the error surfaces at flush or commit and not
 * when the setter is called.
 */
@Audited
@Entity
@Table(name = "cliente" , uniqueConstraints = {
        @UniqueConstraint(columnNames = "taxIdNumber")
})
public class Cliente extends AbstractAuditEntity {

    // <editor-fold defaultstate="collapsed" desc="Properties">

    @NotNull
    @Column(length = 15)
    @Length(max = 15)
    private String codigo ="";

    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String nombre ="";

    // Defaults to CUIT and is stored by constant name.
    @NotNull
    @Enumerated(EnumType.STRING)
    private TipoDeDocumento taxIdType =TipoDeDocumento.CUIT;

    // Capped at 11 characters by both validation and column length. Because it is the unique key,
    // two clients saved while still at the default empty value collide under the constraint.
    @NotNull
    @Column(length = 11)
    @Length(max = 11)
    private String taxIdNumber ="";

    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String razonSocial ="";

    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String naturalezaJuridica ="";

    // The column holds 3 characters and the enum is stored by constant name, so any constant name
    // longer than 3 characters would not fit.
    @Enumerated(EnumType.STRING)
    @Column(length = 3)
    private CategoriaCliente categoriaCliente;


    // Stored by name in a 15-character column and left null until set.
    @Enumerated(EnumType.STRING)
    @Column(length = 15)
    private EstadoCivil fisEstadoCivil ;

    @Column
    private LocalDate fisFechaNacimiento;

    // Stored by name in a 10-character column.
    @Enumerated(EnumType.STRING)
    @Column(length = 10)
    private Genero fisGenero ;

    // The constructor sets this to BigDecimal.ZERO, unlike the neighbouring fis fields, which
    // start null.
    @Column
    private BigDecimal fisIngresoPromedioMensual ;

    // Stored by name in a 3-character column.
    @Enumerated(EnumType.STRING)
    @Column(length = 3)
    private Nacionalidad fisNacionalidad ;

    @Enumerated(EnumType.STRING)
    private SituacionTributaria fisSituacionTributaria ;

    // Starts null, while the three jur amounts below start at BigDecimal.ZERO.
    @Column
    private LocalDate jurFechaCierreBalance;
    @Column
    private BigDecimal jurPatrimonioNeto ;
    @Column
    private BigDecimal jurResultaDespuesImpuestos ;
    @Column
    private BigDecimal jurVentas ;

    // Cliente is the owning side, so changes to this list are what write the (cliente_id,
    // actividad_fiscal_id) rows in cliente_actividad_fiscal. Nothing cascades, so each
    // ActividadFiscal added here must already be persisted when the client is flushed.
    @ManyToMany
    @JoinTable(
            name = "cliente_actividad_fiscal",
            joinColumns = @JoinColumn(name = "cliente_id"),
            inverseJoinColumns = @JoinColumn(name = "actividad_fiscal_id")
    )
    @JsonManagedReference
    private List<ActividadFiscal> actividadesFiscales = new ArrayList<>();

    // Because of mappedBy, the foreign key is written from each CuentaBancaria's own cliente
    // field: adding an account here without setting its cliente leaves the link empty in the
    // database. Cascade ALL persists, merges and removes the accounts together with the client.
    @OneToMany(mappedBy = "cliente",cascade = CascadeType.ALL)
    @JsonManagedReference
    private List<CuentaBancaria> cuentaBancarias = new ArrayList<>();

    // Same ownership and cascade rules as the bank accounts: each Contacto must have its cliente
    // set for the link to be stored.
    @OneToMany(mappedBy = "cliente",cascade = CascadeType.ALL)
    @JsonManagedReference
    private List<Contacto> contactos = new ArrayList<>();

    // Lazy and not cascaded. The list loads on first access inside an open session, and removing a
    // client does not remove its Solicitud rows. The back-reference marker keeps Jackson from
    // serializing it.
    @OneToMany(mappedBy = "cliente",fetch = FetchType.LAZY)
    @JsonBackReference
    private List<Solicitud> solicitudes = new ArrayList<>();

    // Stored as a non-null BOOLEAN column. The constructor starts it false.
    @Column(columnDefinition= "BOOLEAN",nullable = false)
    @JsonBackReference
    private boolean sicronizado;
    // Starts true in the constructor, so a new client is active by default.
    @Column(columnDefinition= "BOOLEAN",nullable = false)
    @JsonBackReference
    private boolean activo;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public Cliente() {
        // Runs AbstractAuditEntity's constructor before the defaults are applied. The amounts
        // become BigDecimal.ZERO, which has scale 0, so under equals a stored 0.00 does not match
        // a fresh client. The dates and the remaining enums start null.
        super();

        this.categoriaCliente = null;
        this.fisEstadoCivil = null;
        this.fisFechaNacimiento = null;
        this.fisGenero = null;
        this.fisIngresoPromedioMensual = BigDecimal.ZERO;
        this.fisNacionalidad = null;
        this.fisSituacionTributaria = null;
        this.jurFechaCierreBalance = null;
        this.jurPatrimonioNeto = BigDecimal.ZERO;
        this.jurResultaDespuesImpuestos = BigDecimal.ZERO;
        this.jurVentas = BigDecimal.ZERO;
        this.sicronizado = false;
        this.activo = true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getter/Setter">

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public TipoDeDocumento getTaxIdType() {
        return taxIdType;
    }

    public void setTaxIdType(TipoDeDocumento taxIdType) {
        this.taxIdType = taxIdType;
    }

    public String getTaxIdNumber() {
        return taxIdNumber;
    }

    public void setTaxIdNumber(String taxIdNumber) {
        this.taxIdNumber = taxIdNumber;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNaturalezaJuridica() {
        return naturalezaJuridica;
    }

    public void setNaturalezaJuridica(String naturalezaJuridica) {
        this.naturalezaJuridica = naturalezaJuridica;
    }

    // Returns the live list, not a copy, so anything callers add or remove is what JPA sees at
    // flush.
    public List<ActividadFiscal> getActividadesFiscales() {
        return actividadesFiscales;
    }

    public void setActividadesFiscales(List<ActividadFiscal> actividadesFiscales) {
        this.actividadesFiscales = actividadesFiscales;
    }

    public List<CuentaBancaria> getCuentaBancarias() {
        return cuentaBancarias;
    }

    // Replaces the whole list. Each account in the new list still needs its cliente set for the
    // foreign key to be written.
    public void setCuentaBancarias(List<CuentaBancaria> cuentaBancarias) {
        this.cuentaBancarias = cuentaBancarias;
    }

    public List<Contacto> getContactos() {
        return contactos;
    }

    public void setContactos(List<Contacto> contactos) {
        this.contactos = contactos;
    }

    public List<Solicitud> getSolicitudes() {
        return solicitudes;
    }

    public void setSolicitudes(List<Solicitud> solicitudes) {
        this.solicitudes = solicitudes;
    }

    public CategoriaCliente getCategoriaCliente() {
        return categoriaCliente;
    }

    public void setCategoriaCliente(CategoriaCliente categoriaCliente) {
        this.categoriaCliente = categoriaCliente;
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

    public Nacionalidad getFisNacionalidad() {
        return fisNacionalidad;
    }

    public void setFisNacionalidad(Nacionalidad fisNacionalidad) {
        this.fisNacionalidad = fisNacionalidad;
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

    public boolean isSicronizado() {
        return sicronizado;
    }

    public void setSicronizado(boolean sicronizado) {
        this.sicronizado = sicronizado;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Equals">
    @Override
    public boolean equals(Object o) {
        // The reference check returns early for the same object, before any of the seventeen field
        // comparisons.
        if (this == o) return true;
        // instanceof is false for null, so a null argument returns false here, and a subclass
        // instance passes the check.
        if (!(o instanceof Cliente)) return false;

        Cliente cliente = (Cliente) o;

        // Compares the seventeen scalar fields in turn and stops at the first difference.
        // Collections, sicronizado, activo and anything inherited are ignored, so two clients that
        // differ only in accounts or active state are equal.
        if (!Objects.equals(codigo, cliente.codigo)) return false;
        if (!Objects.equals(nombre, cliente.nombre)) return false;
        if (!Objects.equals(taxIdType, cliente.taxIdType)) return false;
        if (!Objects.equals(taxIdNumber, cliente.taxIdNumber)) return false;
        if (!Objects.equals(razonSocial, cliente.razonSocial)) return false;
        if (!Objects.equals(categoriaCliente, cliente.categoriaCliente)) return false;
        if (!Objects.equals(fisEstadoCivil, cliente.fisEstadoCivil)) return false;
        if (!Objects.equals(fisFechaNacimiento, cliente.fisFechaNacimiento)) return false;
        if (!Objects.equals(fisGenero, cliente.fisGenero)) return false;
        // Objects.equals delegates to BigDecimal.equals, which also compares scale, so an income
        // of 1500.0 is not equal to 1500.00.
        if (!Objects.equals(fisIngresoPromedioMensual, cliente.fisIngresoPromedioMensual))
            return false;
        if (!Objects.equals(fisNacionalidad, cliente.fisNacionalidad)) return false;
        if (!Objects.equals(fisSituacionTributaria, cliente.fisSituacionTributaria)) return false;
        if (!Objects.equals(jurFechaCierreBalance, cliente.jurFechaCierreBalance)) return false;
        if (!Objects.equals(jurPatrimonioNeto, cliente.jurPatrimonioNeto)) return false;
        if (!Objects.equals(jurResultaDespuesImpuestos, cliente.jurResultaDespuesImpuestos))
            return false;
        if (!Objects.equals(jurVentas, cliente.jurVentas)) return false;
        return Objects.equals(naturalezaJuridica, cliente.naturalezaJuridica);
    }

    @Override
    public int hashCode() {
        // Hashes sixteen of the fields equals compares, all except categoriaCliente. Because this
        // is a subset, equal clients always get equal hashes, while clients that differ only in
        // category share a hash. A null field adds 0: a null codigo followed by a null nombre
        // gives 31*0+0 = 0. The value follows mutable fields, so a client must not be changed
        // while it sits in a HashSet or serves as a HashMap key.
        int result = codigo != null ? codigo.hashCode() : 0;
        result = 31 * result + (nombre != null ? nombre.hashCode() : 0);
        result = 31 * result + (taxIdType != null ? taxIdType.hashCode() : 0);
        result = 31 * result + (taxIdNumber != null ? taxIdNumber.hashCode() : 0);
        result = 31 * result + (razonSocial != null ? razonSocial.hashCode() : 0);
        result = 31 * result + (naturalezaJuridica != null ? naturalezaJuridica.hashCode() : 0);
        result = 31 * result + (fisEstadoCivil != null ? fisEstadoCivil.hashCode() : 0);
        result = 31 * result + (fisFechaNacimiento != null ? fisFechaNacimiento.hashCode() : 0);
        result = 31 * result + (fisGenero != null ? fisGenero.hashCode() : 0);
        result = 31 * result + (fisIngresoPromedioMensual != null ? fisIngresoPromedioMensual.hashCode() : 0);
        result = 31 * result + (fisNacionalidad != null ? fisNacionalidad.hashCode() : 0);
        result = 31 * result + (fisSituacionTributaria != null ? fisSituacionTributaria.hashCode() : 0);
        result = 31 * result + (jurFechaCierreBalance != null ? jurFechaCierreBalance.hashCode() : 0);
        result = 31 * result + (jurPatrimonioNeto != null ? jurPatrimonioNeto.hashCode() : 0);
        result = 31 * result + (jurResultaDespuesImpuestos != null ? jurResultaDespuesImpuestos.hashCode() : 0);
        result = 31 * result + (jurVentas != null ? jurVentas.hashCode() : 0);
        return result;
    }
    // </editor-fold>
}
