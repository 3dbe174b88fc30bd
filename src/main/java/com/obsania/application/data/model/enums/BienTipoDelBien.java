/*
 * Names asset types by an upper-case code, which toString returns and fromValue parses. Each also
 * keeps a capitalised display label, and getDescripcionesLargas lists those labels in declaration
 * order.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum BienTipoDelBien {
    TRACTOR("TRACTOR", "Tractor"),
    COSECHADORA("COSECHADORA", "Cosechadora");

    private final String value;
    private final String descripcion;
    BienTipoDelBien(String value, String descripcionLarga) {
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
     * Matches the code exactly and case-sensitively: "TRACTOR" returns TRACTOR, while the label
     * "Tractor" or null throws IllegalArgumentException.
     */
    public static BienTipoDelBien fromValue(String value) {
        for (BienTipoDelBien categoriaCliente : BienTipoDelBien.values()) {
            if (categoriaCliente.getValue().equals(value)) {
                return categoriaCliente;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    /**
     * Each call builds a new list of labels, here "Tractor" then "Cosechadora".
     */
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(BienTipoDelBien.values())
                .map(BienTipoDelBien::getDescripcion)
                .collect(Collectors.toList());
    }

}
