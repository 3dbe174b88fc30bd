/*
 * Describes currencies by code, long name and a display prefix that ends in a space, so an amount
 * can be appended directly. toString and fromValue use the code, and getDescripcionesLargas uses
 * the long names.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum Moneda {
    PES("PES", "Peso Argentino", "$ "),
    UVA("UVA", "UVA", "UVAs "),
    USD("USD", "Dólar Estadounidense", "U$S ");
    private final String value;
    private final String descripcionLarga;
    private final String prefijo;
    /**
     * For PES the prefix is "$ ", so joining it with "1500" gives "$ 1500".
     */
    Moneda(String value, String descripcionLarga, String prefijo) {
        this.value = value;
        this.descripcionLarga = descripcionLarga;
        this.prefijo = prefijo;
    }
    public String getValue() {
        return value;
    }
    public String getDescripcionLarga() {
        return descripcionLarga;
    }
    public String getPrefijo() {
        return prefijo;
    }
    @Override
    public String toString() {
        return value;
    }
    /**
     * Matches the code case-sensitively: "USD" returns USD, while "usd" or null throws
     * IllegalArgumentException.
     */
    public static Moneda fromValue(String value) {
        for (Moneda moneda : Moneda.values()) {
            if (moneda.getValue().equals(value)) {
                return moneda;
            }
        }
        throw new IllegalArgumentException("Valor desconocido: " + value);
    }
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(Moneda.values())
                .map(Moneda::getDescripcionLarga)
                .collect(Collectors.toList());
    }

}
