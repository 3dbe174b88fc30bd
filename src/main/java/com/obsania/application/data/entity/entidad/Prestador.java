/*
 * Maps a provider record to the entidad_prestador table, and Envers keeps a revision history of
 * its changes through @Audited. A provider is identified by its codigo. The table keeps codigo
 * unique, and equals and hashCode use it alone, so two instances with the same code count as the
 * same provider whatever their other fields hold. Both constructors give every field a non-null
 * value and start the approval, sync and active flags as true.
 */
package com.obsania.application.data.entity.entidad;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.model.enums.Moneda;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "entidad_prestador", uniqueConstraints = {@UniqueConstraint(columnNames = "codigo")})
public class Prestador extends AbstractAuditEntity implements DescriptiveEntity, Activable {

    // This is the business key that the unique constraint, equals and hashCode all rest on.
    // @Length repeats the 10-character column size, so validation rejects a longer code before the
    // database would.
    @NotNull
    @Column(length = 10)
    @Length(max = 10)
    private String codigo;

    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String descripcion;

    // Holds the full-size logo bytes as a large object. The 1000000 length only sizes the
    // generated column, and both constructors start the field as an empty array rather than null.
    @Lob
    @Column(length = 1000000)
    @JsonBackReference
    private byte[] logotype;

    // Kept beside logotype. Nothing in this class derives one from the other, so callers must set
    // both.
    @Lob
    @Column(length = 1000000)
    @JsonBackReference
    private byte[] logotypeSmall;

    @NotNull
    @Column(columnDefinition = "BOOLEAN")
    @JsonBackReference
    private boolean requiereAprobacion;

    // Stored by constant name in a 3-character column. Renaming a Moneda constant breaks the rows
    // already stored, and a constant with a longer name cannot be written to this column.
    @NotNull
    @Enumerated(EnumType.STRING)
    @Column(length = 3)
    @JsonBackReference
    private Moneda moneda;


    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean sicronizado;

    @Column(columnDefinition = "BOOLEAN", nullable = false)
    @JsonBackReference
    private boolean activo;


    // Required and limited to 200 characters. The no-arg constructor leaves it as an empty string,
    // which @NotNull accepts.
    @NotNull
    @Column(length = 200)
    @Length(max = 200)
    @JsonBackReference
    private String backendURI;

    @NotNull
    @Column(length = 200)
    @Length(max = 200)
    @JsonBackReference
    private String georefURI;


    /*Constructores ---------------------------*/

    public Prestador() {
        // JPA needs this no-arg constructor. It fills the required fields with empty strings and a
        // default currency, so a fresh instance holds no nulls.
        this.codigo = "";
        this.descripcion = "";
        this.logotype = new byte[0];
        this.logotypeSmall = new byte[0];
        this.requiereAprobacion = true;
        this.sicronizado = true;
        this.activo = true;
        this.moneda = Moneda.PES;
        this.backendURI = "";
        this.georefURI = "";
    }

    // Takes the four values a caller must choose. The constructor does not check the annotated
    // limits itself. georefURI still starts as an empty string and must be set separately when a
    // real value is needed.
    public Prestador(@NotNull @Length(max = 10) String codigo, @NotNull @Length(max = 100) String descripcion, @NotNull Moneda moneda, @NotNull @Length(max = 200) String backendURI) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.logotype = new byte[0];
        this.logotypeSmall = new byte[0];
        this.requiereAprobacion = true;
        this.sicronizado = true;
        this.activo = true;
        this.moneda = moneda;
        this.backendURI = backendURI;
        this.georefURI = "";
    }


    /*Getters and Setters ---------------------*/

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

    // Reads the same field as isRequiereAprobacion, so the two accessors always agree.
    public boolean getRequiereAprobacion() {
        return this.requiereAprobacion;
    }

    public void setRequiereAprobacion(boolean requereAprobacion) {
        this.requiereAprobacion = requereAprobacion;
    }

    public boolean isRequiereAprobacion() {
        return requiereAprobacion;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    public boolean isSicronizado() {
        return sicronizado;
    }

    public void setSicronizado(boolean sicronizado) {
        this.sicronizado = sicronizado;
    }

    @Override
    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public String getBackendURI() {
        return backendURI;
    }

    public void setBackendURI(String backendURI) {
        this.backendURI = backendURI;
    }

    public String getGeorefURI() {
        return georefURI;
    }

    public void setGeorefURI(String georefURI) {
        this.georefURI = georefURI;
    }

    /*equals and hashcode --------------------*/

    @Override
    public boolean equals(Object o) {
        // The identity check comes first. instanceof rejects null and accepts subclasses, and then
        // only codigo is compared. For example, two providers with codigo "P1" and different
        // descripcion values are equal.
        if (this == o) return true;
        if (o instanceof Prestador that) {
            return Objects.equals(codigo, that.codigo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing codigo alone, with 0 when it is null. Changing codigo
        // while the instance sits in a HashSet, or serves as a HashMap key, leaves it in the wrong
        // bucket.
        return codigo != null ? codigo.hashCode() : 0;
    }
}
