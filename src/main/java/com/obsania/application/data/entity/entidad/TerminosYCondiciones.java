/*
 * Maps a terms-and-conditions text to the entidad_terminos_y_condiciones table, with Envers
 * auditing its changes. Each record has a short unique codigo, a description, and full content
 * stored in a column named contenido_terminos. equals and hashCode rest on codigo alone, mirroring
 * the table's unique constraint.
 */
package com.obsania.application.data.entity.entidad;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.HasDescripcionAndCodigo;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "entidad_terminos_y_condiciones", uniqueConstraints = {@UniqueConstraint(columnNames = "codigo")})
public class TerminosYCondiciones extends AbstractAuditEntity implements HasDescripcionAndCodigo {


    @NotNull
    @Length(max = 10)
    @Column(length = 10)
    private String codigo;

    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;

    // Because the column type is given as LONGTEXT, the generated DDL depends on a database that
    // knows that type. nullable = false adds a database-level check to the @NotNull validation.
    @NotNull
    @Column(name = "contenido_terminos", nullable = false, columnDefinition = "LONGTEXT")
    @JsonBackReference
    private String contenido;

    // JPA needs this no-arg constructor. All three strings start empty, so the @NotNull fields
    // hold values from the outset.
    public TerminosYCondiciones() {
        this.codigo = "";
        this.descripcion = "";
        this.contenido ="";
    }

    public TerminosYCondiciones(@NotNull @Length(max = 10) String codigo, @NotNull @Length(max = 100) String descripcion, @NotNull String contenido) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.contenido = contenido;
    }

    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    // equals and hashCode

    @Override
    public boolean equals(Object o) {
        // Only codigo is compared. instanceof rejects null and admits subclasses, and
        // Objects.equals makes two instances with a null codigo count as equal.
        if (this == o) return true;
        if (o instanceof TerminosYCondiciones that) {
            return Objects.equals(this.codigo, that.codigo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same codigo gives the same hash, and null maps to 0. Do not
        // change codigo while the instance is held in a hash-based collection.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
