/*
 * Audited JPA entity holding an intermediary's settings. These cover its identity (a unique codigo
 * and a descripcion), two logos, approval and biometric flags, tax and account data, a rate curve
 * and terms, four separate product lists, and co-debtor and applicant-age limits. Both
 * constructors assign the same defaults, so apart from the given arguments only
 * tipoDeIntermediario starts null. Most fields declared here are Jackson back references and drop
 * out of JSON output. Equality rests on codigo alone, in line with the table's unique constraint.
 */
package com.obsania.application.data.entity.entidad;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.model.enums.TipoDeDocumento;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.Lob;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "entidad_intermediario", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class Intermediario  extends AbstractAuditEntity implements DescriptiveEntity, Activable {
    /**
     * Unique per the table constraint and the sole input to equals and hashCode; validation and
     * the column size both cap it at 10 characters.
     */
    @NotNull
    @Column(length = 10)
    @Length(max = 10)
    private String codigo;

    /**
     * Validation and the column size both cap it at 100 characters; it is also one of the few
     * fields here without a back-reference annotation, so it stays in JSON output.
     */
    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String descripcion;

    /**
     * Large-object column. Both constructors start it as an empty array rather than null, so
     * readers get a zero-length value instead of having to check for null.
     */
    @Lob
    @Column(length = 1000000)
    @JsonBackReference
    private byte[] logotype;

    /**
     * Same storage rules as logotype, and also starts as an empty array.
     */
    @Lob
    @Column(length = 1000000)
    @JsonBackReference
    private byte[] logotypeSmall;

    @NotNull
    @Column(columnDefinition = "BOOLEAN")
    @JsonBackReference
    private boolean requiereAprobacion;

    /**
     * At most 2 characters; both constructors start it as an empty string.
     */
    @Column(length = 2)
    @Length(max = 2)
    @JsonBackReference
    private String prefijoSecuenciaSolicitud;


    /**
     * Optional link, so terminos_id may be null in the table. Even so, both constructors set a new
     * TerminosYCondiciones object, so the getter is non-null on a fresh instance.
     */
    @ManyToOne( optional = true )
    @JoinColumn( name = "terminos_id" )
    @JsonBackReference
    private TerminosYCondiciones terminosYCondiciones;

    /**
     * Optional link through curva_id. The constructors start it as a new CurvaDeTasas, not null.
     */
    @ManyToOne( optional = true )
    @JoinColumn( name = "curva_id" )
    @JsonBackReference
    private CurvaDeTasas curvaDeTasas;

    /**
     * This flag, activo and validarDatosBiometricos are non-null BOOLEAN columns, and all three
     * default to true.
     */
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean sicronizado;

    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean activo;

    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean validarDatosBiometricos;

    /**
     * Stored by constant name, so renaming a constant leaves stored rows naming a value that no
     * longer exists. Neither constructor picks a value, so it stays null until set.
     */
    @Enumerated(EnumType.STRING)
    private TipoDeIntermediario tipoDeIntermediario;

    /**
     * Stored by name and defaulted to CUIT. The number, account type and account number below are
     * capped at 11, 3 and 20 characters and start empty.
     */
    @Enumerated(EnumType.STRING)
    private TipoDeDocumento taxIdType;
    @Column(length = 11)
    @Length(max = 11)
    private String taxIdNumber;
    @Column(length = 3)
    @Length(max = 3)
    private String tipoCta;
    @Column(length = 20)
    @Length(max = 20)
    private String numeroCta;

    /**
     * Each of the four product lists has its own join table keyed by intermediario_id and
     * producto_id. The same product can therefore sit in several lists at once, and this entity
     * owns all four relations.
     */
    @ManyToMany
    @JoinTable(name = "entidad_intermediario_productos_asignados_sgr",
            joinColumns = @JoinColumn(name = "intermediario_id"),
            inverseJoinColumns = @JoinColumn(name = "producto_id"))
    @JsonBackReference
    private List<Producto> productosAsignadosSGR;

    @ManyToMany
    @JoinTable(name = "entidad_intermediario_productos_asignados_hip",
            joinColumns = @JoinColumn(name = "intermediario_id"),
            inverseJoinColumns = @JoinColumn(name = "producto_id"))
    @JsonBackReference
    private List<Producto> productosAsignadosHIP;

    @ManyToMany
    @JoinTable(name = "entidad_intermediario_productos_asignados_per",
            joinColumns = @JoinColumn(name = "intermediario_id"),
            inverseJoinColumns = @JoinColumn(name = "producto_id"))
    @JsonBackReference
    private List<Producto> productosAsignadosPER;

    @ManyToMany
    @JoinTable(name = "entidad_intermediario_productos_asignados_pre",
            joinColumns = @JoinColumn(name = "intermediario_id"),
            inverseJoinColumns = @JoinColumn(name = "producto_id"))
    @JsonBackReference
    private List<Producto> productosAsignadosPRE;

    /**
     * The co-debtor bounds default to 1 and 3, and the minimum applicant age defaults to 18. These
     * are boxed Integers, so a setter can store null.
     */
    @JsonBackReference
    private Integer hipotecarioMinCodeudores;
    @JsonBackReference
    private Integer hipotecarioMaxCodeudores;
    @JsonBackReference
    private Integer edadMinimaSolicitante;
    /**
     * The mortgage and pledge insurance flags are separate non-null columns; both default to true.
     */
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean hipotecarioActivarSeguros;
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean prendarioActivarSeguros;

    /**
     * JPA uses this constructor to create instances before filling in loaded state, so these
     * defaults mainly shape objects created in code.
     */
    public Intermediario() {
        this.codigo = "";
        this.descripcion = "";
        this.logotype = new byte[0];
        this.logotypeSmall = new byte[0];
        this.requiereAprobacion = true;
        this.prefijoSecuenciaSolicitud = "";
        // New empty rate-curve and terms objects keep both getters non-null on a fresh instance.
        this.curvaDeTasas = new CurvaDeTasas();
        this.terminosYCondiciones = new TerminosYCondiciones();
        this.sicronizado = true;
        this.activo = true;
        this.validarDatosBiometricos = true;
        // Set to null on purpose here; the second constructor reaches the same result by leaving
        // the field at its Java default.
        this.tipoDeIntermediario = null;
        this.productosAsignadosSGR = new ArrayList<>();
        this.productosAsignadosHIP = new ArrayList<>();
        this.productosAsignadosPER = new ArrayList<>();
        this.productosAsignadosPRE = new ArrayList<>();
        this.hipotecarioMinCodeudores = 1;
        this.hipotecarioMaxCodeudores = 3;
        this.edadMinimaSolicitante = 18;
        this.hipotecarioActivarSeguros = true;
        this.taxIdType = TipoDeDocumento.CUIT;
        this.taxIdNumber = "";
        this.tipoCta = "";
        this.numeroCta = "";
        this.prendarioActivarSeguros = true;
    }

    /**
     * Applies the same defaults as the no-arg constructor, with codigo and descripcion taken from
     * the caller unchecked at runtime; the annotations only take effect if a validator runs.
     */
    public Intermediario( @NotNull @Length(max = 10) String codigo, @NotNull @Length(max = 100) String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.logotype = new byte[0];
        this.logotypeSmall = new byte[0];
        this.requiereAprobacion = true;
        this.prefijoSecuenciaSolicitud = "";
        this.curvaDeTasas = new CurvaDeTasas();
        this.terminosYCondiciones = new TerminosYCondiciones();
        this.sicronizado = true;
        this.activo = true;
        this.validarDatosBiometricos = true;
        this.productosAsignadosSGR = new ArrayList<>();
        this.productosAsignadosHIP = new ArrayList<>();
        this.productosAsignadosPER = new ArrayList<>();
        this.productosAsignadosPRE = new ArrayList<>();
        this.hipotecarioMinCodeudores = 1;
        this.hipotecarioMaxCodeudores = 3;
        this.edadMinimaSolicitante = 18;
        this.hipotecarioActivarSeguros = true;
        this.taxIdType = TipoDeDocumento.CUIT;
        this.taxIdNumber = "";
        this.tipoCta = "";
        this.numeroCta = "";
        this.prendarioActivarSeguros = true;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public byte[] getLogotype() {
        return logotype;
    }

    public void setLogotype(byte[] logotype) {
        this.logotype = logotype;
    }

    public byte[] getLogotypeSmall() {
        return logotypeSmall;
    }

    public void setLogotypeSmall(byte[] logotypeSmall) {
        this.logotypeSmall = logotypeSmall;
    }

    /**
     * Returns the same field as isRequiereAprobacion.
     */
    public boolean getRequiereAprobacion() {
        return requiereAprobacion;
    }

    public void setRequiereAprobacion(boolean requiereAprobacion) {
        this.requiereAprobacion = requiereAprobacion;
    }

    public boolean isRequiereAprobacion() {
        return requiereAprobacion;
    }

    public String getPrefijoSecuenciaSolicitud() {
        return prefijoSecuenciaSolicitud;
    }

    public void setPrefijoSecuenciaSolicitud(String prefijoSecuenciaSolicitud) {
        this.prefijoSecuenciaSolicitud = prefijoSecuenciaSolicitud;
    }

    public CurvaDeTasas getCurvaDeTasas() {
        return curvaDeTasas;
    }

    public void setCurvaDeTasas(CurvaDeTasas curvaDeTasas) {
        this.curvaDeTasas = curvaDeTasas;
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

    public boolean isValidarDatosBiometricos() {
        return validarDatosBiometricos;
    }

    public void setValidarDatosBiometricos(boolean validarDatosBiometricos) {
        this.validarDatosBiometricos = validarDatosBiometricos;
    }

    public TerminosYCondiciones getTerminosYCondiciones() {
        return terminosYCondiciones;
    }

    public void setTerminosYCondiciones(TerminosYCondiciones terminosYCondiciones) {
        this.terminosYCondiciones = terminosYCondiciones;
    }

    public TipoDeIntermediario getTipoDeIntermediario() {
        return tipoDeIntermediario;
    }

    public void setTipoDeIntermediario(TipoDeIntermediario tipoDeIntermediario) {
        this.tipoDeIntermediario = tipoDeIntermediario;
    }

    /**
     * Returns the live list, not a copy, so adding or removing products here changes the join rows
     * of a managed entity.
     */
    public List<Producto> getProductosAsignadosSGR() {
        return productosAsignadosSGR;
    }

    /**
     * Keeps the caller's list itself, so later edits the caller makes to it reach this entity. The
     * other three list setters behave the same way.
     */
    public void setProductosAsignadosSGR(List<Producto> productosAsignados) {
        this.productosAsignadosSGR = productosAsignados;
    }

    public List<Producto> getProductosAsignadosHIP() {
        return productosAsignadosHIP;
    }

    public void setProductosAsignadosHIP(List<Producto> productosAsignadosHIP) {
        this.productosAsignadosHIP = productosAsignadosHIP;
    }

    public List<Producto> getProductosAsignadosPER() {
        return productosAsignadosPER;
    }

    public void setProductosAsignadosPER(List<Producto> productosAsignadosPER) {
        this.productosAsignadosPER = productosAsignadosPER;
    }

    public List<Producto> getProductosAsignadosPRE() {
        return productosAsignadosPRE;
    }

    public void setProductosAsignadosPRE(List<Producto> productosAsignadosPRE) {
        this.productosAsignadosPRE = productosAsignadosPRE;
    }

    public Integer getHipotecarioMinCodeudores() {
        return hipotecarioMinCodeudores;
    }

    /**
     * Accepts null or any value; nothing in this class compares it with the maximum.
     */
    public void setHipotecarioMinCodeudores(Integer hipotecarioMinCodeudores) {
        this.hipotecarioMinCodeudores = hipotecarioMinCodeudores;
    }

    public Integer getHipotecarioMaxCodeudores() {
        return hipotecarioMaxCodeudores;
    }

    public void setHipotecarioMaxCodeudores(Integer hipotecarioMaxCodeudores) {
        this.hipotecarioMaxCodeudores = hipotecarioMaxCodeudores;
    }

    public Integer getEdadMinimaSolicitante() {
        return edadMinimaSolicitante;
    }

    public void setEdadMinimaSolicitante(Integer edadMinimaSolicitante) {
        this.edadMinimaSolicitante = edadMinimaSolicitante;
    }

    public boolean isHipotecarioActivarSeguros() {
        return hipotecarioActivarSeguros;
    }

    public void setHipotecarioActivarSeguros(boolean hipotecarioActivarSeguros) {
        this.hipotecarioActivarSeguros = hipotecarioActivarSeguros;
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

    public String getTipoCta() {
        return tipoCta;
    }

    public void setTipoCta(String tipoCta) {
        this.tipoCta = tipoCta;
    }

    public String getNumeroCta() {
        return numeroCta;
    }

    public void setNumeroCta(String numeroCta) {
        this.numeroCta = numeroCta;
    }

    public boolean isPrendarioActivarSeguros() {
        return prendarioActivarSeguros;
    }

    public void setPrendarioActivarSeguros(boolean prendarioActivarSeguros) {
        this.prendarioActivarSeguros = prendarioActivarSeguros;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null or any non-Intermediario object gives false; two instances with null codes compare
        // equal.
        if (!(o instanceof Intermediario that)) return false;
        return Objects.equals(codigo, that.codigo);
    }

    @Override
    public int hashCode() {
        // A null codigo hashes to 0, which stays consistent with equals for null codes.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
