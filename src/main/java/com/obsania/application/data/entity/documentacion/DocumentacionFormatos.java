/*
 * Maps an audited catalogue row in table documentacion_tipo that pairs a format code and
 * description with the mime types it accepts and an active flag. The code, description and
 * active-flag getters satisfy DescriptiveEntity and Activable, so code written against those
 * interfaces can list formats and filter out inactive ones.
 */
package com.obsania.application.data.entity.documentacion;

import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Audited document format: a unique code and the comma-separated mime types it accepts. Equality
 * and hash use codigo alone.
 */
@Audited
@Entity
@Table(name = "documentacion_tipo", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class DocumentacionFormatos extends AbstractAuditEntity implements DescriptiveEntity, Activable {
    /**
     * The table's unique constraint makes a second row with the same value fail on insert; since
     * identity rests on this field, changing it on an instance already held as a HashSet element
     * or HashMap key leaves it unreachable there.
     */
    @NotNull
    @Length(max = 20)
    @Column(length = 20)
    private String codigo;
    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;
    // Comma-separated, e.g. "image/png, application/pdf"; see DocumentacionRequerida.obtenerMimeTypes.
    @NotNull
    @Length(max = 500)
    @Column(length = 500)
    private String mimeTypes;
    /**
     * A primitive cannot be null, and the column is declared non-null BOOLEAN to match.
     */
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    private boolean activo;

    public DocumentacionFormatos() {
        this.codigo = "";
        this.descripcion = "";
        this.mimeTypes = "";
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

    public String getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(String mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    @Override
    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any subclass also matches through instanceof; id and the other fields are ignored, so
        // two unsaved rows with the same code are equal.
        if (o instanceof DocumentacionFormatos that) {
            return Objects.equals(codigo, that.codigo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null codigo hashes to 0, and equal codes give equal hashes, which keeps hashCode
        // consistent with equals.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
