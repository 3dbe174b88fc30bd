/*
 * Pairs each item condition with a code and a display label. toString returns the code and
 * fromValue matches it exactly, while getDescripcionesLargas lists the labels in declaration
 * order.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum BienCondicion {
    NUEVO("NUEVO", "Nuevo"),
    USADO("USADO", "Usado");
    private final String value;
    private final String descripcion;
    /**
     * Stores the second argument as descripcion, the label returned by getDescripcion and
     * collected by getDescripcionesLargas.
     */
    BienCondicion(String value, String descripcionLarga) {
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
     * Matches the code case-sensitively: "USADO" returns USADO, but the label "Usado" or null
     * throws IllegalArgumentException.
     */
    public static BienCondicion fromValue(String value) {
        for (BienCondicion genero : BienCondicion.values()) {
            if (genero.getValue().equals(value)) {
                return genero;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(BienCondicion.values())
                .map(BienCondicion::getDescripcion)
                .collect(Collectors.toList());
    }
}
