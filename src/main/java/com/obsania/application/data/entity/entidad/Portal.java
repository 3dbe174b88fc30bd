/*
 * Audited JPA entity for a portal, identified by a unique codigo and carrying a description, two
 * logos, sync and active flags, and a uriDomainRegex string. Both constructors start the logos as
 * empty arrays and both flags as true. The three-argument form stores its third argument as
 * uriDomainRegex. Equality and hashing depend only on codigo.
 */
package com.obsania.application.data.entity.entidad;

import com.obsania.application.data.entity.Activable;
import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "entidad_portal", uniqueConstraints = @UniqueConstraint(columnNames = "codigo"))
public class Portal extends AbstractAuditEntity implements  DescriptiveEntity, Activable {
    /**
     * Unique per the table constraint; at most 10 characters, and the only field compared by
     * equals and hashCode.
     */
    @NotNull
    @Column(length = 10)
    @Length(max = 10)
    private String codigo;
    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String descripcion;
    /**
     * Large-object column, as is logotypeSmall below; both start as empty arrays, never null,
     * after construction.
     */
    @Lob
    @Column(length = 1000000)
    private byte[] logotype;
    @Lob
    @Column(length = 1000000)
    private byte[] logotypeSmall;
    /**
     * Non-null BOOLEAN columns for sync and active state; both constructors set them to true.
     */
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    private boolean sicronizado;
    @Column(columnDefinition = "BOOLEAN", nullable = false)
    private boolean activo;
    /**
     * Required, and at most 200 characters both in validation and in the column. The no-arg
     * constructor starts it as an empty string.
     */
    @NotNull
    @Column(length = 200)
    @Length(max = 200)
    private String uriDomainRegex;

    /**
     * JPA uses this to create instances before loading state, so these values matter only for
     * portals built in code.
     */
    public Portal() {
        this.codigo = "";
        this.descripcion = "";
        this.logotype = new byte[0];
        this.logotypeSmall = new byte[0];
        this.sicronizado = true;
        this.activo = true;
        this.uriDomainRegex = "";
    }

    /**
     * The backendURI argument is stored in uriDomainRegex, the only field that receives it.
     */
    public Portal( @NotNull @Length(max = 10) String codigo, @NotNull @Length(max = 100) String descripcion,
                   @NotNull @Length(max = 200) String backendURI) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.logotype = new byte[0];
        this.logotypeSmall = new byte[0];
        this.sicronizado = true;
        this.activo = true;
        this.uriDomainRegex = backendURI;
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

    public String getUriDomainRegex() {
        return uriDomainRegex;
    }

    public void setUriDomainRegex(String uriDomainRegex) {
        this.uriDomainRegex = uriDomainRegex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null or any non-Portal object gives false; portals with equal codes compare equal,
        // including when both codes are null.
        if (!(o instanceof Portal portal)) return false;
        return Objects.equals(codigo, portal.codigo);
    }

    @Override
    public int hashCode() {
        // A null codigo hashes to 0, so hashCode agrees with equals for null codes too.
        return codigo != null ? codigo.hashCode() : 0;
    }

}
