/*
 * Fixed list of documentation origins, each holding a display label that is set once in the
 * constructor and returned unchanged by getDescripcion.
 */
package com.obsania.application.data.entity.documentacion;

public enum DocumentacionOrigen {
    REQUERIDA(  "Documentación Requerida"),
    OPCIONAL("Documentación Opcional"),
    ONBOARDIND_PF("Onboarding Persona Física"),
    ONBOARDIND_PJ("Onboarding Persona Jurídica"),
    LIQUIDACION("Documentación de Liquidación");

    private final String descripcion;
    DocumentacionOrigen(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
