package com.obsania.application.data.model.enums;

public enum TipoDatoBiometrico {
    CONTACTO,
    CODEUDOR;


    /**
     * Obtiene el valor del enum a partir de un string
     * @param value String que representa el valor del enum
     * @return El valor correspondiente del enum
     * @throws IllegalArgumentException si el valor es null, vacío o no coincide con ningún enum
     */
    public static TipoDatoBiometrico fromString(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("El valor no puede ser nulo o vacío");
        }

        try {
            // Uppercasing lets "contacto" match CONTACTO; surrounding spaces are not trimmed, so "
            // contacto" still fails.
            return valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            // The original exception is kept as the cause.
            throw new IllegalArgumentException(
                    "Valor inválido para TpSolicitud: " + value, e);
        }
    }

}
