/*
 * Enumerates five client states; the constants carry no data or behavior.
 */
package com.obsania.application.data.entity.cliente;

public enum EstadoCliente {
    CLIENTE_ACTIVO,
    CLIENTE_ACTIVO_SOLITIDUD_PENDIENTE,
    NO_CLIENTE,
    CLIENTE_INACTIVO,
    NO_CLIENTE_SOLITIDUD_PENDIENTE,
}
