/*
 * Lifecycle states of a request, each bundling a Spanish display label, an icon name and a
 * space-separated string of style words for a badge. Constants prefixed INT_ cover stages handled
 * internally and those prefixed BNC_ cover stages handled by the bank; the number after the prefix
 * orders them within each group.
 */
package com.obsania.application.data.entity.solicitud;

public enum EstadoSolicitud {
    //INTERNOS
    INT_00_CANCELADA("Cancelada","close-circle-o", "badge error pill"),
    /**
     * Shares the 00 number with the cancelled state; both end the request internally.
     */
    INT_00_ELIMINADA("Eliminada", "trash", "badge error pill"),
    INT_01_CUR_PEND_INF("En Curso - Pendiente Información","circle-thin", "badge pill"),
    INT_02_CUR_PEND_DOC("En Curso - Pendiente Documentación","clipboard", "badge pill"),
    INT_03_DOC_PEND_ENV("Documentado - Pendiente de Envío", "clock", "badge pill"),
    INT_04_DOC_PEND_APR("Documentado - Pendiente Aprobación", "clipboard-text", "badge pill") ,
    INT_05_DOC_PEND_REV("Documentado - Pendiente Revisión" ,"clipboard-check", "badge pill") ,
    INT_06_DEV_OBS_BNC("Devuelta - Observada por el Banco" ,"exclamation-circle-o", "badge error pill") ,
    INT_07_DEV_OBS_SUP("Devuelta - Observada por el Supervisor" ,"exclamation-circle-o", "badge error pill") ,

    //EXTERNOS
    BNC_00_RECHAZADO("Rechazado por el Banco" ,"hand", "badge error pill") ,
    /**
     * From here on the state depends on the bank's handling of the request after it has been sent.
     */
    BNC_01_ENV_PEND_REV("Enviado - Pendiente Revisión por el Banco","file-o", "badge contrast pill") ,
    BNC_02_ENV_PEND_APR("Enviado - Pendiente Aprobación por el Banco","file-picture", "badge contrast pill") ,
    BNC_03_APR_PEND_LIQ("Aprobado - Pendiente de liquidación","file-process", "badge contrast pill") ,
    BNC_04_LIQ_PEND("Liquidado - Pendiente Documentación","file-add", "badge contrast pill") ,
    BNC_05_LIQ_OK("Liquidado - Comprobante Adjunto","check-circle-o", "badge success pill") ,
    /**
     * Declaration order fixes ordinal() and compareTo, so every INT_ constant sorts before every
     * BNC_ constant.
     */
    BNC_06_LIQ_RECH("Error al liquidar solicitud" ,"exclamation-circle-o", "badge error pill") ;

    /**
     * All three values are fixed per constant at declaration and never change.
     */
    private final String descripcion;
    private final String icono;
    private final String tema;
    EstadoSolicitud(String descripcion, String icono, String tema) {
        this.descripcion = descripcion;
        this.icono = icono;
        this.tema = tema;
    }

    public String getDescripcion() {
        return descripcion;
    }
    public String getIcono() {
        return icono;
    }
    public String getTema() {
        return tema;
    }

}
