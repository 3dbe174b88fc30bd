/*
 * Nationalities are keyed by constant name, and toString gives the country label. fromCodigo
 * parses the name, not the label.
 */
package com.obsania.application.data.model.enums;

public enum Nacionalidad {
    ARG("Argentina"),
    BRA("Brasil"),
    USA("Estados Unidos"),
    ESP("España"),
    MEX("México");

    private final String descripcion;

    Nacionalidad(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public String toString() {
        return descripcion;
    }

    /**
     * Compares name() ignoring case: "arg" returns ARG, but "Argentina" throws
     * IllegalArgumentException.
     */
    public static Nacionalidad fromCodigo(String codigo) {
        for (Nacionalidad n : values()) {
            if (n.name().equalsIgnoreCase(codigo)) {
                return n;
            }
        }
        throw new IllegalArgumentException("Nacionalidad desconocida: " + codigo);
    }
}
