/*
 * Holds one list of strings, kept by reference in both directions, so later changes to that list
 * show through.
 */
package com.obsania.application.data.model;

import java.util.List;

public class Provincias {

    /**
     * Package-private, so code in this package can reach it without the accessors.
     */
    List<String> provincias;

    public Provincias(List<String> provincias) {
        this.provincias = provincias;
    }

    public List<String> getProvincias() {
        return provincias;
    }

    public void setProvincias(List<String> provincias) {
        this.provincias = provincias;
    }
}
