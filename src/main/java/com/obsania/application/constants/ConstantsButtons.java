/*
 * Holds the Spanish button captions as public static final String constants, so screens that refer
 * to a field all show the same text. The class has no methods or state; callers read the fields
 * directly. Comments group them into general navigation, simulation actions and task-maintenance
 * actions.
 */
package com.obsania.application.constants;

public class ConstantsButtons {
    /**
     * Each field is a compile-time constant, so its text is copied into every class that
     * references it; an edited caption shows up there only after those classes are recompiled.
     */
    public static final String BUTTON_CONFIRM = "Confirmar";
    public static final String BUTTON_ACTUALIZAR = "Actualizar";
    public static final String BUTTON_CONTINUAR = "Continuar";
    public static final String BUTTON_MODIFICAR = "Modificar";
    public static final String BUTTON_SALIR = "Salir";
    public static final String BUTTON_ENVIAR = "Enviar";
    public static final String BUTTON_CANCEL = "Cancelar";
    public static final String BUTTON_ELIMINAR = "Eliminar";
    public static final String BUTTON_GUARDAR_SOLICITUD = "Guardar Solicitud";
    public static final String BUTTON_SIGUIENTE = "Siguiente";
    public static final String BUTTON_VOLVER = "Volver";
    public static final String BUTTON_DESCARTAR = "Descartar";
    public static final String BUTTON_FINALIZAR = "Finalizar";
    public static final String BUTTON_CARGAR_DOCUMENTACION = "Cargar documentación";
    public static final String BUTTON_DESCARGAR_SOLICITUD = "Descargar Solicitud";
    //SIMULACION
    public static final String BUTTON_FINALIZAR_OK = "Emulador Finalizar OK";
    public static final String BUTTON_FINALIZAR_ERROR = "Emulador Finalizar ERROR";
    public static final String BUTTON_SIMULAR = "Simular";
    public static final String BUTTON_VOLVER_SIMULAR = "Volver a simular";
    public static final String BUTTON_ENVIAR_POR_CORREO= "Enviar por correo";
    public static final String BUTTON_DESCARGAR_PDF = "Descargar PDF";

    //MANTENIMIENTO DE TAREAS
    public static final String BUTTON_VALIDAR="Validar";
    public static final String BUTTON_ADJUNTAR="Adjuntar";
    public static final String BUTTON_DESCARGAR="Descargar";
    public static final String BUTTON_APROBAR="Aprobar";
    public static final String BUTTON_OBSERVAR="Observar";

    public static final String BUTTON_REMOVER="Remover";
    public static final String BUTTON_RECHAZAR="Rechazar";
    /**
     * Has the same text as ConstantsDD.DD_DIALOG_BOTON_ACEPTAR, but the two are separate fields,
     * so changing one leaves the other as it was.
     */
    public static final String BUTTON_ACEPTAR="Aceptar";
    public static final String BUTTON_DEVOLVER="Devolver";

    public static final String BUTTON_LIQUIDAR="Liquidar";
    public static final String BUTTON_RESTABLECER="Restablecer";

    public static final String BUTTON_BUSCAR="Buscar";

    /**
     * Every caption here is plain text with no format slots, unlike several ConstantsDD labels, so
     * it can be shown as is without String.format.
     */
    public static final String BUTTON_DETALLE_CUOTAS="Detalle de Cuotas";
    public static final String BUTTON_MOSTRAR_MAPA="Mostrar Mapa";
}
