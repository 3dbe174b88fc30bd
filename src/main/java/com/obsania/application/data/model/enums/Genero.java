/*
 * Gender values carry an upper-case code, used by toString and fromValue, and a capitalised
 * display label. getDescripcionesLargas collects those labels in declaration order, so the label
 * list and the constants line up by position.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum Genero {
    MASCULINO("MASCULINO", "Masculino"),
    FEMENINO("FEMENINO", "Femenino");

    private final String value;
    private final String descripcion;
    Genero(String value, String descripcionLarga) {
        this.value = value;
        this.descripcion = descripcionLarga;
    }
    public String getValue() {
        return value;
    }
    public String getDescripcion() {
        return descripcion;
    }
    @Override
    public String toString() {
        return value;
    }
    /**
     * Compares case-sensitively: "FEMENINO" returns FEMENINO, but the label "Femenino" throws
     * IllegalArgumentException, as does null.
     */
    public static Genero fromValue(String value) {
        for (Genero genero : Genero.values()) {
            if (genero.getValue().equals(value)) {
                return genero;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    /**
     * Builds a new list on each call: "Masculino" then "Femenino".
     */
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(Genero.values())
                .map(Genero::getDescripcion)
                .collect(Collectors.toList());
    }

}
