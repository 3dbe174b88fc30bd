/*
 * Maps a yes/no flag to its text and back. Because toString returns that text and fromDescripcion
 * ignores case, any value survives a round trip through its text.
 */
package com.obsania.application.data.model.enums;

public enum BienAccesorio {
    NO("NO"),
    SI("SI");
    private final String descripcion;
    BienAccesorio(String descripcion) {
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
     * Checks both constants in turn: "si" returns SI, while null or any other text throws
     * IllegalArgumentException.
     */
    public static BienAccesorio fromDescripcion(String descripcion) {
        for (BienAccesorio situacion : BienAccesorio.values()) {
            if (situacion.getDescripcion().equalsIgnoreCase(descripcion)) {
                return situacion;
            }
        }
        throw new IllegalArgumentException("Descripción desconocida: " + descripcion);
    }
}
