/*
 * Lists brands as a code, used by toString and fromValue, plus a display label.
 * getDescripcionesLargas gives the labels in declaration order, so index i of that list belongs to
 * the constant with ordinal i.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum BienMarca {
    CASE("CASE", "Case"),
    FIAT("FIAT", "FIAT");

    private final String value;
    private final String descripcion;
    BienMarca(String value, String descripcionLarga) {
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
     * Looks up the exact code, case-sensitively: "FIAT" returns FIAT, but "Case" matches nothing
     * because CASE's code is upper case, so it throws IllegalArgumentException.
     */
    public static BienMarca fromValue(String value) {
        for (BienMarca categoriaCliente : BienMarca.values()) {
            if (categoriaCliente.getValue().equals(value)) {
                return categoriaCliente;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(BienMarca.values())
                .map(BienMarca::getDescripcion)
                .collect(Collectors.toList());
    }
}
