/*
 * Yes/no flag whose text is both its toString output and the only input fromDescripcion accepts,
 * ignoring case.
 */
package com.obsania.application.data.model.enums;

public enum BienIVA {
    NO("NO"),
    SI("SI");
    private final String descripcion;
    BienIVA(String descripcion) {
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
     * "no" returns NO; null or unknown text throws IllegalArgumentException rather than returning
     * null.
     */
    public static BienIVA fromDescripcion(String descripcion) {
        for (BienIVA situacion : BienIVA.values()) {
            if (situacion.getDescripcion().equalsIgnoreCase(descripcion)) {
                return situacion;
            }
        }
        throw new IllegalArgumentException("Descripción desconocida: " + descripcion);
    }
}
