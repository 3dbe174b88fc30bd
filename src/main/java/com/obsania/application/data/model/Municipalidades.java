/*
 * Holds a list of strings in one mutable field; the constructor and setter keep the caller's list
 * itself, so later changes to that list show through.
 */
package com.obsania.application.data.model;

import java.util.List;

public class Municipalidades {

    List<String> municipalidades;

    public Municipalidades(List<String> municipalidades) {
        this.municipalidades = municipalidades;
    }

    public List<String> getMunicipalidades() {
        return municipalidades;
    }

    public void setMunicipalidades(List<String> municipalidades) {
        this.municipalidades = municipalidades;
    }
}
