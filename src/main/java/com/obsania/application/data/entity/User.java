/*
 * JPA entity for an application user, stored in table usuario with a unique username. Roles are an
 * eagerly fetched element collection kept in usuario_roles, and the user type is kept by name. A
 * user may point to one Prestador and one Intermediario through many-to-one joins. Plain getters
 * and setters expose every field with no checks of their own.
 */
package com.obsania.application.data.entity;

import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.util.HashSet;
import java.util.Set;

/**
 * Application user (not audited). Roles load eagerly because they are read outside transactions;
 * password holds the BCrypt hash used by form login.
 */
@Entity
@Table(name = "usuario", uniqueConstraints = @UniqueConstraint(columnNames = "username"))
public class User extends AbstractAuditEntity {

    /**
     * The length limits apply only to the database columns; the setters accept longer strings.
     */
    @Column(length = 50)
    private String username;
    @Column(length = 100)
    private String name;
    @Column(length = 100)
    private String password;
    @Column(length = 100)
    private String email;

    /**
     * Roles are stored by enum name rather than by position, so reordering Role constants leaves
     * existing rows valid, while renaming one does not.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "usuario_roles")
    @Enumerated(EnumType.STRING)
    private Set<Role> roles = new HashSet<>();

    /**
     * Also stored by name, so a renamed UserType constant no longer matches rows written before.
     */
    @Enumerated(EnumType.STRING)
    private UserType userType;

    /**
     * Neither join declares a cascade, so saving a user does not save a new Prestador or
     * Intermediario with it.
     */
    @ManyToOne
    @JoinColumn(name = "prestador_id")
    private Prestador prestador;

    @ManyToOne
    @JoinColumn(name = "intermediario_id")
    private Intermediario intermediario;

    /**
     * JPA needs this no-argument constructor to build instances when loading rows.
     */
    public User() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the entity's own set, so changes made through it change the user's roles.
     */
    public Set<Role> getRoles() {
        return roles;
    }

    /**
     * Replaces the whole set; a null argument leaves roles null.
     */
    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Prestador getPrestador() {
        return prestador;
    }

    public void setPrestador(Prestador prestador) {
        this.prestador = prestador;
    }

    public Intermediario getIntermediario() {
        return intermediario;
    }

    public void setIntermediario(Intermediario intermediario) {
        this.intermediario = intermediario;
    }
}
