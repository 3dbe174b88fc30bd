/*
 * Exposes a code and a description for implementing types.
 */
package com.obsania.application.data.entity;

public interface DescriptiveEntity {
    String getCodigo();
    String getDescripcion();
}
