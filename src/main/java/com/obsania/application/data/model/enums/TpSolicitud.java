package com.obsania.application.data.model.enums;

import java.util.Optional;

/**
 * Request types; the constant name is the TipoSolicitud codigo. NUL stands for no usable type.
 */
public enum TpSolicitud {
    SGR, HIP, PRE, PER, NUL;

    /**
     * Exact match on the constant name; unknown codes, "" and null give an empty Optional.
     */
    public static Optional<TpSolicitud> fromString(String codigo) {
        for (TpSolicitud tp : values()) {
            if (tp.name().equals(codigo)) {
                return Optional.of(tp);
            }
        }
        return Optional.empty();
    }
}
