/*
 * JPA entity in configuracion_grupo_estado that gathers a list of EstadoSolicitud values under a
 * group name, an icon name, a sequence string of at most two characters and a UserType. The list
 * is stored as enum names in the separate collection table configuracion_grupo_estados. The icon
 * and cantidadSolicitudes fields are transient: they are not persisted and are filled in memory
 * through their setters. equals and hashCode compare the scalar and transient fields but not the
 * state list.
 */
package com.obsania.application.data.entity.configuracion;

import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.NotNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.hibernate.validator.constraints.Length;
import org.vaadin.lineawesome.LineAwesomeIcon;

@Entity
@Table(name = "configuracion_grupo_estado")
public class GrupoEstados extends AbstractAuditEntity {
    @NotNull
    @Length(max = 2)
    @Column
    private String secuencia = "";
    /**
     * Stored as the constant name and defaults to INTERMEDIARIO when a group is created without
     * one.
     */
    @Enumerated(EnumType.STRING)
    private UserType userType = UserType.INTERMEDIARIO;
    @Length(max = 30)
    @Column
    private String groupName = "";
    @Length(max = 30)
    @Column
    private String groupIconName = "";
    /**
     * Not derived from groupIconName here; it stays null until setIcon is called.
     */
    @Transient
    private LineAwesomeIcon icon = null;
    @Transient
    private BigInteger cantidadSolicitudes;
    @ElementCollection(targetClass = EstadoSolicitud.class)
    @CollectionTable(name = "configuracion_grupo_estados")
    @Enumerated(EnumType.STRING)
    private List<EstadoSolicitud> estadoSolicitudList = new ArrayList<>();

    /**
     * Starts the in-memory count at zero, so getCantidadSolicitudes does not return null before a
     * count is set.
     */
    public GrupoEstados() {
        cantidadSolicitudes = BigInteger.ZERO;
    }

    public String getSecuencia() {
        return secuencia;
    }

    public void setSecuencia(String secuencia) {
        this.secuencia = secuencia;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIconName() {
        return groupIconName;
    }

    public void setGroupIconName(String iconName) {
        this.groupIconName = iconName;
    }

    public LineAwesomeIcon getIcon() {
        return icon;
    }

    public void setIcon(LineAwesomeIcon icon) {
        this.icon = icon;
    }

    public List<EstadoSolicitud> getEstadoSolicitudList() {
        return estadoSolicitudList;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in this entity.
     */
    public void setEstadoSolicitudList(List<EstadoSolicitud> solicitudes) {
        this.estadoSolicitudList = solicitudes;
    }

    public BigInteger getCantidadSolicitudes() {
        return cantidadSolicitudes;
    }

    public void setCantidadSolicitudes(BigInteger cantidadSolicitudes) {
        this.cantidadSolicitudes = cantidadSolicitudes;
    }

    /**
     * Compares secuencia, userType, groupName, groupIconName, icon and cantidadSolicitudes in that
     * order, stopping at the first mismatch. estadoSolicitudList is left out, so two groups that
     * differ only in their states are equal.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GrupoEstados that)) {
            return false;
        } else {
            if (!Objects.equals(this.secuencia, that.secuencia)) {
                return false;
            } else if (this.userType != that.userType) {
                return false;
            } else if (!Objects.equals(this.groupName, that.groupName)) {
                return false;
            } else if (!Objects.equals(this.groupIconName, that.groupIconName)) {
                return false;
            } else if (this.icon != that.icon) {
                return false;
            } else {
                return Objects.equals(this.cantidadSolicitudes, that.cantidadSolicitudes);
            }
        }
    }

    /**
     * Uses the same six fields as equals, with 0 for null. Since the transient count is included,
     * updating it changes the hash of a group already held in a hash-based collection.
     */
    public int hashCode() {
        int result = this.secuencia != null ? this.secuencia.hashCode() : 0;
        result = 31 * result + (this.userType != null ? this.userType.hashCode() : 0);
        result = 31 * result + (this.groupName != null ? this.groupName.hashCode() : 0);
        result = 31 * result + (this.groupIconName != null ? this.groupIconName.hashCode() : 0);
        result = 31 * result + (this.icon != null ? this.icon.hashCode() : 0);
        result = 31 * result + (this.cantidadSolicitudes != null ? this.cantidadSolicitudes.hashCode() : 0);
        return result;
    }
}
