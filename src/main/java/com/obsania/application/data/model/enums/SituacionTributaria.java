/*
 * Tax situations round-trip through their labels: toString returns the label and fromDescripcion
 * maps it back, ignoring case. The lookup checks the nine constants in declaration order.
 */
package com.obsania.application.data.model.enums;

/**
 * Enum que representa las distintas situaciones tributarias de un cliente.
 * Cada situación incluye una descripción legible para el usuario.
 */
public enum SituacionTributaria {
    RESPONSABLE_INSCRIPTO("Responsable Inscripto"),
    MONOTRIBUTO("Monotributo"),
    EXENTO("Exento"),
    CONSUMIDOR_FINAL("Consumidor Final"),
    RESPONSABLE_NO_INSCRIPTO("Responsable No Inscripto"),
    NO_CATEGORIZADO("No Categorizado"),
    SUJETO_NO_CATEGORIZADO("Sujeto No Categorizado"),
    IVA_LIBERADO("IVA Liberado"),
    IVA_NO_ALCANZADO("IVA No Alcanzado");

    private final String descripcion;
    SituacionTributaria(String descripcion) {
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
     * Matches the label, not the constant name: "monotributo" returns MONOTRIBUTO, but
     * "CONSUMIDOR_FINAL" throws IllegalArgumentException because its label is "Consumidor Final".
     * Null also throws.
     */
    public static SituacionTributaria fromDescripcion(String descripcion) {
        for (SituacionTributaria situacion : SituacionTributaria.values()) {
            if (situacion.getDescripcion().equalsIgnoreCase(descripcion)) {
                return situacion;
            }
        }
        throw new IllegalArgumentException("Descripción desconocida: " + descripcion);
    }
}
