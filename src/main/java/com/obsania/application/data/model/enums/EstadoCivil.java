package com.obsania.application.data.model.enums;

/**
 * Marital status, stored by constant name in 15-character columns.
 */
public enum EstadoCivil {
    SOLTERO("Soltero/a"),
    CASADO("Casado/a"),
    DIVORCIADO("Divorciado/a"),
    VIUDO("Viudo/a"),
    UNION_CONVIVENC("Unión convivencial");

    private final String descripcion;

    EstadoCivil(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
