/*
 * Maps one row of solicitud_tipos as a JPA entity audited by Envers. It holds a code kept unique
 * by the table constraint, a description, a one-character prefix, links to a Disclamer and a
 * TerminosYCondiciones row, five lists of DocumentacionRequerida each stored in its own join
 * table, and an active flag. Both constructors fill every collection and linked object, so a
 * freshly built instance has no null members until a setter stores one. Equality and hashing rest
 * on the code alone, so instances loaded separately are matched by code.
 */
package com.obsania.application.data.entity.solicitud;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.entidad.TerminosYCondiciones;
import com.obsania.application.data.entity.simulacion.Disclamer;

import jakarta.persistence.CascadeType;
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

/**
 * Envers records a revision for each change. The database rejects a second row with the same
 * codigo, which matches the code-only equality defined below.
 */
@Audited
@Entity
@Table(name = "solicitud_tipos", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class TipoSolicitud extends AbstractAuditEntity implements DescriptiveEntity, Activable {


    /**
     * At most three characters, checked by Bean Validation and sized the same in the column; this
     * is the only value equals and hashCode use.
     */
    @NotNull
    @Length(max = 3)
    @Column(length = 3)
    private String codigo;
    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;

    /**
     * Exactly one character, because min and max of 1 reject both empty and longer strings; the
     * no-argument constructor starts it at A.
     */
    @NotNull
    @Length(min = 1, max = 1)
    @Column(length = 1)
    private String prefijoSecuenciaSolicitud;

    /**
     * Cascade ALL applies persist, merge, remove, refresh and detach on this type to its Disclamer
     * as well, so saving a new type with the constructor's fresh Disclamer also inserts that
     * Disclamer.
     */
    @ManyToOne( cascade = CascadeType.ALL)
    @JoinColumn(name = "disclamer_id")
    @JsonBackReference
    private Disclamer disclamer;

    /**
     * Same cascade as the disclaimer: the TerminosYCondiciones held here, including the one each
     * constructor creates, is written along with this type.
     */
    @ManyToOne( cascade = CascadeType.ALL)
    @JoinColumn(name = "terminos_id")
    @JsonBackReference
    private TerminosYCondiciones terminosYCondiciones;

    /**
     * Each of the five documentation lists has its own join table keyed by tipo_solicitud_id, so
     * one DocumentacionRequerida can sit in several lists of the same type without the rows
     * clashing; JsonBackReference keeps these lists out of Jackson's serialized output.
     */
    @ManyToMany
    @JoinTable(
            name = "solicitud_tipo_documentacion_requerida", // Nombre de la tabla intermedia
            joinColumns = @JoinColumn(name = "tipo_solicitud_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_requerida_id")
    )
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesRequeridas;

    /**
     * Optional documents, kept apart from the required ones by a separate join table.
     */
    @ManyToMany
    @JoinTable(
            name = "solicitud_tipo_documentacion_opcional", // Nombre de la tabla intermedia
            joinColumns = @JoinColumn(name = "tipo_solicitud_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_opcional_id")
    )
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesOpcional;

    @ManyToMany
    @JoinTable(
            name = "solicitud_tipo_documentacion_liquidacion",
            joinColumns = @JoinColumn(name = "tipo_solicitud_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_liquidacion_id")
    )
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesLiquidacion;

    @ManyToMany
    @JoinTable(
            name = "solicitud_tipo_documentacion_pf", // Nombre de la tabla intermedia
            joinColumns = @JoinColumn(name = "tipo_solicitud_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_pf_id")
    )
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesPersonaFisica;

    @ManyToMany
    @JoinTable(
            name = "solicitud_tipo_documentacion_pj", // Nombre de la tabla intermedia
            joinColumns = @JoinColumn(name = "tipo_solicitud_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_pj_id")
    )
    @JsonBackReference
    private List<DocumentacionRequerida> documentacionesPersonaJuridica;

    /**
     * Stored as a non-null BOOLEAN column; both constructors start it at true.
     */
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean activo ;

    /**
     * Builds a blank type: empty code and description, prefix A, five empty mutable lists, a new
     * unsaved Disclamer and TerminosYCondiciones, and active set to true.
     */
    public TipoSolicitud() {
        this.codigo = "";
        this.descripcion = "";
        this.prefijoSecuenciaSolicitud="A";
        this.documentacionesRequeridas = new ArrayList<>();
        this.documentacionesOpcional = new ArrayList<>();
        this.documentacionesLiquidacion = new ArrayList<>();
        this.documentacionesPersonaFisica = new ArrayList<>();
        this.documentacionesPersonaJuridica = new ArrayList<>();
        this.disclamer = new Disclamer();
        this.terminosYCondiciones = new TerminosYCondiciones();
        this.activo = true;
    }

    /**
     * Same defaults as the no-argument constructor, with codigo, descripcion and prefix taken from
     * the caller.
     */
    public TipoSolicitud(@NotNull @Length(max = 3) String codigo, @NotNull @Length(max = 100) String descripcion, @NotNull @Length(min = 1, max = 1) String prefijoSecuenciaSolicitud) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.prefijoSecuenciaSolicitud=prefijoSecuenciaSolicitud;
        this.documentacionesRequeridas = new ArrayList<>();
        this.documentacionesOpcional = new ArrayList<>();
        this.documentacionesLiquidacion = new ArrayList<>();
        this.documentacionesPersonaFisica = new ArrayList<>();
        this.documentacionesPersonaJuridica = new ArrayList<>();
        this.disclamer = new Disclamer();
        this.terminosYCondiciones = new TerminosYCondiciones();
        this.activo = true;
    }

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

    public String getPrefijoSecuenciaSolicitud() {
        return prefijoSecuenciaSolicitud;
    }

    public void setPrefijoSecuenciaSolicitud(String prefijoSecuenciaSolicitud) {
        this.prefijoSecuenciaSolicitud = prefijoSecuenciaSolicitud;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what a managed entity writes on
     * the next flush.
     */
    public List<DocumentacionRequerida> getDocumentacionesRequeridas() {
        return documentacionesRequeridas;
    }

    /**
     * Replaces the whole list reference; passing null makes the getter return null.
     */
    public void setDocumentacionesRequeridas(List<DocumentacionRequerida> documentacionesRequeridas) {
        this.documentacionesRequeridas = documentacionesRequeridas;
    }

    public Disclamer getDisclamer() {
        return disclamer;
    }

    public void setDisclamer(Disclamer disclamer) {
        this.disclamer = disclamer;
    }

    /**
     * Writes the same field as setTerminosYCondiciones, so either name has the same effect.
     */
    public void  setTerminos(TerminosYCondiciones terminosYCondiciones) {
        this.terminosYCondiciones = terminosYCondiciones;
    }

    public TerminosYCondiciones getTerminosYCondiciones() {
        return terminosYCondiciones;
    }

    public void setTerminosYCondiciones(TerminosYCondiciones terminosYCondiciones) {
        this.terminosYCondiciones = terminosYCondiciones;
    }

    @Override
    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public List<DocumentacionRequerida> getDocumentacionesOpcional() {
        return documentacionesOpcional;
    }

    public void setDocumentacionesOpcional(List<DocumentacionRequerida> documentacionesOpcional) {
        this.documentacionesOpcional = documentacionesOpcional;
    }

    public List<DocumentacionRequerida> getDocumentacionesLiquidacion() {
        return documentacionesLiquidacion;
    }

    public void setDocumentacionesLiquidacion(List<DocumentacionRequerida> documentacionesLiquidacion) {
        this.documentacionesLiquidacion = documentacionesLiquidacion;
    }

    public List<DocumentacionRequerida> getDocumentacionesPersonaFisica() {
        return documentacionesPersonaFisica;
    }

    public void setDocumentacionesPersonaFisica(List<DocumentacionRequerida> documentacionesPersonaFisica) {
        this.documentacionesPersonaFisica = documentacionesPersonaFisica;
    }

    public List<DocumentacionRequerida> getDocumentacionesPersonaJuridica() {
        return documentacionesPersonaJuridica;
    }

    public void setDocumentacionesPersonaJuridica(List<DocumentacionRequerida> documentacionesPersonaJuridica) {
        this.documentacionesPersonaJuridica = documentacionesPersonaJuridica;
    }

    /**
     * Two instances with codigo ABC are equal even if every other field differs, so a HashSet
     * keeps only one of them; two instances with null codes also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TipoSolicitud that)) return false;
        return Objects.equals(codigo, that.codigo);
    }

    @Override
    public int hashCode() {
        // Null codes hash to 0, which fits equals treating two nulls as equal; changing codigo on
        // an instance already held in a hash set leaves it in the wrong bucket.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
