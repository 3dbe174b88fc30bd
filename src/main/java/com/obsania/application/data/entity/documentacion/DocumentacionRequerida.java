/*
 * Audited catalogue entry for a required document, identified by a unique codigo and linked
 * many-to-many to DocumentacionFormatos. Its helper methods all walk that linked list.
 * obtenerMimeTypes and obtenerTypes split each format's comma-separated MIME string into one
 * de-duplicated array, and obtenerCodes joins the format codes into a single line. Equality and
 * hashing use only codigo, matching the table's unique constraint. The opcional flag lives only in
 * memory.
 */
package com.obsania.application.data.entity.documentacion;

import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.OpcionalEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "documentacion_requerida", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class DocumentacionRequerida extends AbstractAuditEntity implements DescriptiveEntity, Activable, OpcionalEntity {
    /**
     * At most 20 characters, enforced both by validation and by the column size; it is unique per
     * the table constraint and is the only basis of equals and hashCode.
     */
    @NotNull
    @Length(max = 20)
    @Column(length = 20)
    private String codigo;
    @NotNull
    @Length(max = 50)
    @Column(length = 50)
    private String descripcionCorta;
    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    private boolean activo;
    /**
     * No mappedBy, so this side owns the relation: changes to this list drive the rows of
     * documentacion_requerida_tipos, keyed by this entity's id and the format id.
     */
    @ManyToMany
    @JoinTable(
            name = "documentacion_requerida_tipos",
            joinColumns = @JoinColumn(name = "documentacion_requerida_id"),
            inverseJoinColumns = @JoinColumn(name = "documentacion_tipo_id")
    )
    private List<DocumentacionFormatos> documentacionFormatosSet;

    /**
     * Not mapped to a column, so it is neither stored nor audited. A reloaded entity shows false,
     * because the no-arg constructor that JPA uses to create instances sets it that way.
     */
    @Transient
    private boolean opcional;

    /**
     * Starts with empty strings and an empty mutable list, so the helper methods can iterate a
     * fresh instance without meeting null.
     */
    public DocumentacionRequerida() {
        this.codigo = "";
        this.descripcionCorta = "";
        this.descripcion = "";
        this.documentacionFormatosSet = new ArrayList<>();
        this.activo = true;
        this.opcional = false;
    }

    /**
     * Keeps the caller's list itself, so later edits the caller makes to that list reach this
     * entity. activo starts true and opcional starts false.
     */
    public DocumentacionRequerida(@NotNull @Length(max = 20) String codigo, @NotNull @Length(max = 50) String descripcionCorta
            , @NotNull @Length(max = 100) String descripcion, @NotNull boolean requerida, @NotNull boolean liquidacion
            , List<DocumentacionFormatos> documentacionFormatosSet) {
        this.codigo = codigo;
        this.descripcionCorta = descripcionCorta;
        this.descripcion = descripcion;
        this.documentacionFormatosSet = documentacionFormatosSet;
        this.activo = true;
        this.opcional = false;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcionCorta() {
        return descripcionCorta;
    }

    public void setDescripcionCorta(String descripcionCorta) {
        this.descripcionCorta = descripcionCorta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Returns the live list, so edits through it change the join rows of a managed entity.
     */
    public List<DocumentacionFormatos> getDocumentacionTipoSet() {
        return documentacionFormatosSet;
    }

    public void setDocumentacionTipoSet(List<DocumentacionFormatos> documentacionFormatosSet) {
        this.documentacionFormatosSet = documentacionFormatosSet;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public boolean isOpcional() {
        return opcional;
    }

    public void setOpcional(boolean opcional) {
        this.opcional = opcional;
    }

    @Override
    public String toString() {
        return this.descripcion;
    }

    /**
     * A format may list several MIME types, for example "application/pdf, image/png". Splitting on
     * commas and trimming gives "application/pdf" and "image/png". The HashSet drops repeats
     * across formats, so the array has no defined order.
     */
    public String[] obtenerMimeTypes() {
        Set<String> mimeTypesSet = new HashSet<>();
        for (DocumentacionFormatos tipo : documentacionFormatosSet) {
            String[] mimeTypes = tipo.getMimeTypes().split(",");
            for (String mimeType : mimeTypes) {
                mimeTypesSet.add(mimeType.trim());
            }
        }
        return mimeTypesSet.toArray(new String[0]);
    }

    /**
     * Builds its result the same way as obtenerMimeTypes: it splits each format's getMimeTypes
     * string on commas, trims the parts and de-duplicates them.
     */
    public String[] obtenerTypes() {
        Set<String> mimeTypesSet = new HashSet<>();
        for (DocumentacionFormatos tipo : documentacionFormatosSet) {
            String[] mimeTypes = tipo.getMimeTypes().split(",");
            for (String mimeType : mimeTypes) {
                mimeTypesSet.add(mimeType.trim());
            }
        }
        return mimeTypesSet.toArray(new String[0]);
    }
    /**
     * Appends each code followed by ", " and then deletes the comma before the final space. Codes
     * A and B give "A, B, " and then "A, B ", keeping the trailing space. An empty list skips the
     * deletion and returns an empty string.
     */
    public String obtenerCodes() {
        StringBuilder sb= new StringBuilder();
        for (DocumentacionFormatos tipo : documentacionFormatosSet) {
            sb.append(tipo.getCodigo()).append(", ");
        }
        if (sb.length()>0) {
            sb.deleteCharAt(sb.length()-2);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null or any non-DocumentacionRequerida object gives false; instances whose codes are
        // both null compare equal.
        if (!(o instanceof DocumentacionRequerida that)) return false;
        return Objects.equals(codigo, that.codigo);
    }

    @Override
    public int hashCode() {
        // A null codigo hashes to 0, which agrees with equals treating two null codes as equal.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
