/*
 * Maps a row of table impuestos_actividad_fiscal, tracked by Envers, holding a code of up to 10
 * characters and a description of up to 255. Both are exposed through DescriptiveEntity, so code
 * that lists catalogue entries can show it, and its equality keys on the code.
 */
package com.obsania.application.data.entity.impuestos;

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
 * Audited fiscal activity from the tax catalogue, identified by its unique code.
 */
@Audited
@Entity
@Table(name = "impuestos_actividad_fiscal", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class ActividadFiscal extends AbstractAuditEntity implements DescriptiveEntity {

    /**
     * Bean Validation and the column both cap it at 10 characters; the unique constraint makes a
     * second row with the same value fail at insert.
     */
    @NotNull
    @Length(max = 10)
    @Column(length = 10)
    private String codigo;

    @NotNull
    @Length(max = 255)
    @Column(length = 255)
    private String descripcion;

    // An empty codigo marks an unset placeholder.
    public ActividadFiscal() {
        this.codigo = "";
        this.descripcion = "";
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only the code, like Producto.
        if (o instanceof ActividadFiscal that) {
            return Objects.equals(codigo, that.codigo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null codigo hashes to 0 and equal codes hash equally, matching equals; changing codigo
        // after insertion into a hash collection leaves the entry in the wrong bucket.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
