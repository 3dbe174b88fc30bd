/*
 * Yes/no flag whose toString text is also what fromDescripcion parses, ignoring letter case, so
 * each value round-trips through its text.
 */
package com.obsania.application.data.model.enums;

public enum BienPatentable {
    NO("NO"),
    SI("SI");
    private final String descripcion;
    BienPatentable(String descripcion) {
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
     * "Si" returns SI; null, blank or any other text throws IllegalArgumentException.
     */
    public static BienPatentable fromDescripcion(String descripcion) {
        for (BienPatentable situacion : BienPatentable.values()) {
            if (situacion.getDescripcion().equalsIgnoreCase(descripcion)) {
                return situacion;
            }
        }
        throw new IllegalArgumentException("Descripción desconocida: " + descripcion);
    }
}
