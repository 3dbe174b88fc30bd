/*
 * Review states an attached document can be in, each with a Spanish display label returned by
 * getDescripcion.
 */
package com.obsania.application.data.entity.solicitud;

public enum DocumentacionAdjuntaEstado {

    SIN_ADJUNTAR("Sin adjuntar"),
    ADJUNTADO("Adjuntado"),
    OBSERVADO("Observado"),
    RECHAZADO("Rechazado"),
    APROBADO("Aprobado");

    private final String descripcion;

    DocumentacionAdjuntaEstado(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
