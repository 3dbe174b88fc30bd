/*
 * Interest rate kind, FIJO or VARIABLE, stored by name on simulations.
 */
package com.obsania.application.data.entity.simulacion;

public enum TasaType {
    FIJO,
    VARIABLE
}
