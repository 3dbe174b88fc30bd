/*
 * Maps a product to the producto table, with Envers auditing its changes. A unique codigo alone
 * drives equals and hashCode. Each kind of option the product links to (Plazo, Amortizacion,
 * Periocidad, DestinoFondos, PeriodoDeGracia, the three document roles and ActividadFiscal) is a
 * many-to-many link kept in its own join table keyed by producto_id. Disclamer and CurvaDeTasas
 * are many-to-one references through disclamer_id and curva_id. Both constructors start every list
 * as an empty ArrayList, so callers can add at once. The constructors differ only in how codigo
 * and descripcion are set and in whether a Disclamer is created.
 */
package com.obsania.application.data.entity.producto;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.entity.simulacion.Disclamer;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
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
@Table(name = "producto", uniqueConstraints = {@UniqueConstraint(columnNames ={"codigo"} )})
public class Producto extends AbstractAuditEntity implements DescriptiveEntity {

    @NotNull
    @Length(max = 10)
    @Column(length = 10)
    private String codigo;

    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;

    /*Referencias*/


    @ManyToMany
    @JoinTable(name = "producto_plazo_rel",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "plazo_id"))
    @JsonBackReference
    private List<Plazo> plazoList;

    // Like plazoList above, this list maps through its own join table, with producto_id as the
    // owning column. As a List rather than a Set, nothing here stops the same item from being
    // added twice.
    @ManyToMany
    @JoinTable(
            name = "producto_amortizacion_rel",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "amortizacion_id")
    )
    @JsonBackReference
    private List<Amortizacion> amortizacionesList;

    // The join column is named periodicidad_id, while the field and type use the spelling
    // Periocidad. Queries or migrations against this table must use the column name as written
    // here.
    @ManyToMany
    @JoinTable(
            name = "producto_periodicidad_rel",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "periodicidad_id")
    )
    @JsonBackReference
    private List<Periocidad> periocidadesList;

    // Links to DestinoFondos through producto_destino_fondos_rel. The setter stores the caller's
    // list itself, so later changes through either reference affect the product.
    @ManyToMany
    @JoinTable(
            name = "producto_destino_fondos_rel",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "destino_fondos_id")
    )
    @JsonBackReference
    private List<DestinoFondos> destinosFondosList;

    @ManyToMany
    @JoinTable(
            name = "producto_periodo_de_gracia_rel",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "periodo_de_gracia_id")
    )
    @JsonBackReference
    private List<PeriodoDeGracia> periodoDeGraciaList;

    // No optional flag is given, so JPA's default allows disclamer_id to be null. The no-arg
    // constructor relies on this by leaving the field null.
    @ManyToOne
    @JoinColumn(name = "disclamer_id")
    @JsonManagedReference
    private Disclamer disclamer;

    // Explicitly optional, yet both constructors create a fresh CurvaDeTasas object, so a newly
    // built product never starts with a null curve.
    @ManyToOne(optional = true)
    @JoinColumn(name = "curva_id")
    @JsonManagedReference
    private CurvaDeTasas curvaDeTasas;


    // The required, optional and settlement documents share the DocumentacionRequerida type but
    // use three separate join tables. One document can therefore sit in several of these roles for
    // the same product.
    @ManyToMany
    @JoinTable(name = "producto_documentacion_requerida",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_requerida_id"))
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesRequeridas;

    @ManyToMany
    @JoinTable(name = "producto_documentacion_opcional",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_opcional_id"))
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesOpcional;

    @ManyToMany
    @JoinTable(name = "producto_documentacion_liquidacion",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_liquidacion_id"))
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesLiquidacion;

    // Links to ActividadFiscal through producto_actividades_fiscales and starts empty in both
    // constructors.
    @ManyToMany
    @JoinTable(name = "producto_actividades_fiscales",
            joinColumns = @JoinColumn(name = "producto_id"),
            inverseJoinColumns = @JoinColumn(name = "actividades_fiscales_id"))
    @JsonBackReference
    private List<ActividadFiscal> actividadesFiscales;

    // Starts true in both constructors. nullable = false also makes the column reject nulls
    // written outside this class.
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean sicronizado;

    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean activo;


    /*Conctructor ---------------------------------------------------------------*/

    public Producto(@NotNull @Length(max = 10) String codigo, @NotNull @Length(max = 100) String descripcion) {
        // Takes only the code and description. The constructor does not enforce the parameter
        // annotations itself, and every link list starts empty.
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.plazoList = new ArrayList<>();
        this.amortizacionesList = new ArrayList<>();
        this.periocidadesList = new ArrayList<>();
        this.destinosFondosList = new ArrayList<>();
        this.periodoDeGraciaList = new ArrayList<>();
        // Unlike the no-arg constructor, this one attaches a new Disclamer object rather than
        // null.
        this.disclamer = new Disclamer();
        this.documentacionesRequeridas = new ArrayList<>();
        this.documentacionesOpcional = new ArrayList<>();
        this.documentacionesLiquidacion = new ArrayList<>();
        this.curvaDeTasas = new CurvaDeTasas();
        this.actividadesFiscales = new ArrayList<>();
        this.sicronizado = true;
        this.activo = true;
    }

    //Hibernate
    public Producto() {
        // JPA needs this no-arg constructor. codigo and descripcion start empty and the disclaimer
        // starts null, while the rate curve is still created.
        this.codigo = "";
        this.descripcion = "";
        this.plazoList = new ArrayList<>();
        this.amortizacionesList = new ArrayList<>();
        this.periocidadesList = new ArrayList<>();
        this.destinosFondosList = new ArrayList<>();
        this.periodoDeGraciaList = new ArrayList<>();
        this.disclamer = null;
        this.documentacionesRequeridas = new ArrayList<>();
        this.documentacionesOpcional = new ArrayList<>();
        this.documentacionesLiquidacion = new ArrayList<>();
        this.curvaDeTasas = new CurvaDeTasas();
        this.actividadesFiscales = new ArrayList<>();
        this.sicronizado = true;
        this.activo = true;
    }

    /*Getteres and Setters ------------------------------------------------------*/

    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    // Returns the live list, not a copy. For a managed entity, additions or removals made through
    // it are written to the join table when the persistence context flushes.
    public List<Plazo> getPlazoList() {
        return plazoList;
    }

    public void setPlazoList(List<Plazo> plazoList) {
        this.plazoList = plazoList;
    }

    public List<Amortizacion> getAmortizacionesList() {
        return amortizacionesList;
    }

    public void setAmortizacionesList(List<Amortizacion> amortizacionesList) {
        this.amortizacionesList = amortizacionesList;
    }

    public List<Periocidad> getPeriocidadesList() {
        return periocidadesList;
    }

    public void setPeriocidadesList(List<Periocidad> periocidadesList) {
        this.periocidadesList = periocidadesList;
    }

    public List<DestinoFondos> getDestinosFondosList() {
        return destinosFondosList;
    }

    public void setDestinosFondosList(List<DestinoFondos> destinosFondosList) {
        this.destinosFondosList = destinosFondosList;
    }

    public List<PeriodoDeGracia> getPeriodoDeGraciaList() {
        return periodoDeGraciaList;
    }

    public void setPeriodoDeGraciaList(List<PeriodoDeGracia> periodoDeGraciaList) {
        this.periodoDeGraciaList = periodoDeGraciaList;
    }

    // Returns null for instances built with the no-arg constructor, or for instances loaded from a
    // row whose disclamer_id is empty.
    public Disclamer getDisclamer() {
        return disclamer;
    }

    public void setDisclamer(Disclamer disclamer) {
        this.disclamer = disclamer;
    }

    public List<DocumentacionRequerida> getDocumentacionesRequeridas() {
        return documentacionesRequeridas;
    }

    public void setDocumentacionesRequeridas(List<DocumentacionRequerida> documentacionesRequeridas) {
        this.documentacionesRequeridas = documentacionesRequeridas;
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

    // Returns the live optional-document list, backed by producto_documentacion_opcional.
    public List<DocumentacionRequerida> getDocumentacionesOpcional() {
        return documentacionesOpcional;
    }

    public void setDocumentacionesOpcional(List<DocumentacionRequerida> documentacionesOpcional) {
        this.documentacionesOpcional = documentacionesOpcional;
    }

    // Returns the live settlement-document list, backed by producto_documentacion_liquidacion.
    public List<DocumentacionRequerida> getDocumentacionesLiquidacion() {
        return documentacionesLiquidacion;
    }

    public void setDocumentacionesLiquidacion(List<DocumentacionRequerida> documentacionesLiquidacion) {
        this.documentacionesLiquidacion = documentacionesLiquidacion;
    }

    public List<ActividadFiscal> getActividadesFiscales() {
        return actividadesFiscales;
    }

    public void setActividadesFiscales(List<ActividadFiscal> actividadesFiscales) {
        this.actividadesFiscales = actividadesFiscales;
    }

    // equals y hashccode-----------
    @Override
    public boolean equals(Object o) {
        // Only codigo decides equality, matching the unique constraint. For example, two instances
        // with codigo "AB12" and different option lists are equal. instanceof rejects null and
        // admits subclasses.
        if (this == o) return true;
        if (o instanceof Producto producto) {
            return Objects.equals(this.codigo, producto.codigo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes codigo alone, or returns 0 when it is null, so the result agrees with equals.
        // Changing the codigo of an instance held in a hash-based collection strands it in the
        // wrong bucket.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
