/*
 * A JPA entity, versioned by Envers and stored in table simulacion_disclamer, that holds a text
 * block identified by a unique codigo, with a short descripcion and a long contenido. Equality and
 * hashing use codigo alone, which matches the unique constraint.
 */
package com.obsania.application.data.entity.simulacion;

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
@Table(name="simulacion_disclamer",
        uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class Disclamer extends AbstractAuditEntity implements HasDescripcionAndCodigo {

    /**
     * Limited to 10 characters both by validation and by column length; the unique constraint on
     * the table applies to this column.
     */
    @NotNull
    @Length(max = 10)
    @Column(length = 10)
    private String codigo;

    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;

    /**
     * Stored as LONGTEXT under the column name contenidoDisclamer and not nullable, so saving with
     * a null contenido fails at the database.
     */
    @Column(name = "contenidoDisclamer", nullable = false, columnDefinition = "LONGTEXT")
    @JsonBackReference
    private String contenido;

    /**
     * Starts codigo and contenido as empty strings and leaves descripcion null, so two instances
     * from this constructor compare equal until a codigo is set.
     */
    public Disclamer() {
        codigo = "";
        contenido = "";
    }

    public Disclamer(@NotNull @Length(max = 10) String codigo, @NotNull @Length(max = 100) String descripcion, String contenido) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.contenido = contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    @Override
    public String getCodigo() { return codigo;  }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public String getContenido() {
        return contenido;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Compares only codigo, so two disclaimers with the same codigo but different text are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Disclamer disclamer)) return false;
        return Objects.equals(codigo, disclamer.codigo);

    }

    /**
     * Returns 0 for a null codigo, which stays consistent with equals, since Objects.equals treats
     * two nulls as equal.
     */
    @Override
    public int hashCode() {
        return codigo != null ? codigo.hashCode() : 0;
    }

}
