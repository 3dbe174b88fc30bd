/*
 * Maps a row of table producto_destino_fondos, tracked by Envers, with a code of up to 10
 * characters and a description of up to 100. DescriptiveEntity exposes both to catalogue listings,
 * and equality keys on the code, so two copies of the same row loaded in different sessions
 * compare equal.
 */
package com.obsania.application.data.entity.producto;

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
 * Audited destination of the funds offered by a product, identified by its unique code.
 */
@Audited
@Entity
@Table(name = "producto_destino_fondos", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class DestinoFondos extends AbstractAuditEntity implements DescriptiveEntity {

    /**
     * Validation and the column both cap it at 10 characters; the unique constraint rejects a
     * repeated value at insert.
     */
    @NotNull
    @Length(max = 10)
    @Column(length = 10)
    private String codigo;

    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;

    // An empty codigo marks an unset placeholder.
    public DestinoFondos() {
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
        if (o instanceof DestinoFondos that) {
            return Objects.equals(codigo, that.codigo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0 and equal codes hash alike, consistent with equals; changing codigo
        // while the object is a HashMap key makes the lookup miss.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
