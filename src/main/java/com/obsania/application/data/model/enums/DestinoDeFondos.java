/*
 * Lists fund destinations as three-letter codes with display labels. toString and fromValue work
 * on the codes, and getDescripcionesLargas works on the labels in declaration order.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum DestinoDeFondos {
    VI1("VI1", "Primer Vivienda"),
    VI2("VI2", "Segunda Vivienda"),
    REF("REF", "Refacción");

    private final String value;
    private final String descripcion;
     DestinoDeFondos(String value, String descripcionLarga) {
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
     * Looks up the exact code among the three constants: "REF" returns REF, while "ref",
     * "Refacción" or null throws IllegalArgumentException.
     */
    public static DestinoDeFondos fromValue(String value) {
        for (DestinoDeFondos genero : DestinoDeFondos.values()) {
            if (genero.getValue().equals(value)) {
                return genero;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    /**
     * The list holds one label per constant, so its size is three and index i is the constant with
     * ordinal i.
     */
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(DestinoDeFondos.values())
                .map(DestinoDeFondos::getDescripcion)
                .collect(Collectors.toList());
    }

}
