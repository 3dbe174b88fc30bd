/*
 * Kinship types whose label is both the toString output and the fromDescripcion input, matched
 * ignoring case, so each type round-trips through its text.
 */
package com.obsania.application.data.model.enums;

public enum Parentesco {
    HERMANO("Hermano"),
    PADRE("Padre"),
    MADRE("Madre"),
    HERMANA("Hermana"),
    CONYUGE("Conyuge");

    private final String descripcion;
    Parentesco(String descripcion) {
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
     * "madre" returns MADRE. The label is "Conyuge" without an accent, so "Cónyuge" throws
     * IllegalArgumentException, as does null.
     */
    public static Parentesco fromDescripcion(String descripcion) {
        for (Parentesco situacion : Parentesco.values()) {
            if (situacion.getDescripcion().equalsIgnoreCase(descripcion)) {
                return situacion;
            }
        }
        throw new IllegalArgumentException("Descripción desconocida: " + descripcion);
    }

}
