package com.obsania.application.data.service.restServices.s00Usuario;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.obsania.application.data.entity.Eliminable;

/**
 * A user of the users screen, read as the identity provider's user representation ("enabled" is
 * the reverse of eliminado) or from a database user. id is the provider's id or the database id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDTO implements Eliminable {

    private String id;
    private String username;
    private String email;
    @JsonIgnore
    private boolean eliminado;

    public UserDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public boolean isEliminado() {
        return eliminado;
    }

    public void setEliminado(boolean eliminado) {
        this.eliminado = eliminado;
    }

    public boolean isEnabled() {
        return !eliminado;
    }

    public void setEnabled(boolean enabled) {
        this.eliminado = !enabled;
    }
}
