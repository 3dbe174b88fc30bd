/*
 * Splits clients into two categories, each with a three-letter code and a long label. toString and
 * fromValue use the code, and getDescripcionesLargas returns the labels in declaration order for
 * display.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum CategoriaCliente {
    FIS("FIS", "Persona Física"),
    JUR("JUR", "Persona Jurídica");
    private final String value;
    private final String descripcion;
    CategoriaCliente(String value, String descripcionLarga) {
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
     * Matches codes only, case-sensitively: "JUR" returns JUR, but "jur" or "Persona Jurídica"
     * throws IllegalArgumentException. A label picked from the display list therefore cannot be
     * passed here directly.
     */
    public static CategoriaCliente fromValue(String value) {
        for (CategoriaCliente categoriaCliente : CategoriaCliente.values()) {
            if (categoriaCliente.getValue().equals(value)) {
                return categoriaCliente;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(CategoriaCliente.values())
                .map(CategoriaCliente::getDescripcion)
                .collect(Collectors.toList());
    }
}
