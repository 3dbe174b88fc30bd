/*
 * Maps machine models between a compact code with no spaces and a spaced display label. toString
 * and fromValue use the code, while getDescripcionesLargas exposes the labels in declaration
 * order.
 */
package com.obsania.application.data.model.enums;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum BienModelo {
        PUMA240("PUMA240", "PUMA 240"),
        PUMA241("PUMA241", "PUMA 241");
        private final String value;
        private final String descripcion;

       /**
        * Keeps the second argument as the label. Code and label differ only by the space, as in
        * PUMA240 versus "PUMA 240".
        */
       BienModelo(String value, String descripcionLarga) {
            this.value = value;
            this.descripcion = descripcionLarga;
        }

        public String getValue() {
            return value;
        }

        // Getter para la descripción larga
        public String getDescripcion() {
            return descripcion;
        }

        @Override
        public String toString() {
            return value;
        }

        // Método para obtener el Modelo por su código
        public static BienModelo fromValue(String value) {
            // Only codes match, case-sensitively: the label "PUMA 240", a lower-case code or null
            // each throw IllegalArgumentException.
            for (BienModelo categoriaCliente : BienModelo.values()) {
                if (categoriaCliente.getValue().equals(value)) {
                    return categoriaCliente;
                }
            }
            throw new IllegalArgumentException("Valor desconocido: " + value);
        }
    public static Collection<String> getDescripcionesLargas() {
        return Stream.of(BienModelo.values())
                .map(BienModelo::getDescripcion)
                .collect(Collectors.toList());
    }
}
