/*
 * Exposes a code, a description and content as strings.
 */
package com.obsania.application.data.entity;

public interface HasDescripcionAndCodigo {
    public String getCodigo();
    public String getDescripcion();
    public String getContenido();
}
