package com.obsania.application.data.model.enums;

/**
 * Document types; the constant name is what is stored and sent to the backend.
 */
public enum TipoDeDocumento {
    CUIT("CUIT"),
    CUIL("CUIL"),
    DNI("DNI");

    private final String descripcion;

    TipoDeDocumento(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
