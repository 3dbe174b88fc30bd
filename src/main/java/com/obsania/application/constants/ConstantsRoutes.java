/*
 * Pairs page and dialog titles, which are Spanish display text, with route identifiers for the
 * application's screens. Each PAGE_TITLE_ constant is a label, and each ROUTE_ constant is a short
 * path-like name. Some screens have both, and a few have only one. Because every value is a
 * compile-time constant, classes that use it inline the text and must be recompiled after any
 * change.
 */
package com.obsania.application.constants;

public class ConstantsRoutes {

    /**
     * Nombre de la ruta del menu principal.
     */
    public final static String PAGE_MAIN_TITLE = "Menú Principal";

    /**
     * The main menu and module routes use camel case, unlike the hyphenated routes further down.
     */
    public final static String ROUTE_MAIN_MENU = "mainMenu";
    public final static String ROUTE_MODULO_MAIN = "mainModulo";
    public final static String ROUTE_PRINCIPAL_START = "";
    /**
     * Nombres de las rutas del menu principal.
     */
    public final static String PAGE_TITLE_PRESTAMO_SGR = "Préstamo SGR";
    public final static String PAGE_TITLE_PRESTAMO_PRENDARIO = "Préstamo Prendario";
    public final static String PAGE_TITLE_PRESTAMO_HIPOTECARIO = "Préstamo Hipotecario";
    public final static String PAGE_TITLE_PRESTAMO_PERSONAL = "Préstamo Personal";

    /**
     * Nombre de la ruta de alta de solicitudes.
     */
    public final static String PAGE_TITLE_ALTA_DE_SOLICITUD = "Alta de Solicitud";
    /**
     * The creation flow uses two routes. ROUTE_SELECCION_CATEGORIA has no matching title constant
     * in this class.
     */
    public final static String ROUTE_ALTA_DE_SOLICITUD = "solicitud-alta";
    public final static String ROUTE_SELECCION_CATEGORIA = "seleccion-categoria";


    /**
     * Nombrede la ruta de simulación de solicitudes.
     */
    public final static String PAGE_TITLE_SIMULACION_DE_PRESTAMO = "Simulación de Prestamo";

    public final static String PAGE_TITLE_CONSULTA_DE_SOLICITUD = "Consulta de Solicitud";

    public final static String PAGE_TITLE_SIMULACION_CUOTA = "Simular";

    /**
     * This route pairs with PAGE_TITLE_CONSULTA_DE_SOLICITUD.
     */
    public final static String ROUTE_CONSULTA_DE_SOLICITUD = "solicitud-consulta";

    public final static String PAGE_TITLE_CALIFICACION = "Calificación";

    public final static String ROUTE_CALIFICACION = "calificacion";

    public final static String PAGE_TITLE_SEL_INMUEBLE = "Selección de Inmueble";

    public final static String ROUTE_SEL_INMUEBLE = "inmueble";

    public final static String PAGE_TITLE_SEL_SEGURO = "Selección del Seguro";

    public final static String ROUTE_SEL_SEGURO = "sel-seguro";

    public final static String PAGE_TITLE_SEL_BIN = "Selección del Bien";

    public final static String ROUTE_SEL_BIN = "bien";

    public final static String PAGE_TITLE_VER_MAPA = "Ver Mapa";

    public final static String ROUTE_VER_MAPA = "mapa-inmueble";

    public final static String PAGE_TITLE_BASE = "Selección de Base";

    public final static String ROUTE_SEL_BASE = "sel-base";

    public final static String PAGE_TITLE_SIMULACION = "Simulación";

    /**
     * The simulation screen has two routes. ROUTE_SIMULACION_ST names a stand-alone variant and
     * has no title of its own here.
     */
    public final static String ROUTE_SIMULACION = "simulacion";

    public final static String ROUTE_SIMULACION_ST = "simulacionStandAlone";


    public final static String PAGE_TITLE_SIMULACION_CUOTAS = "Detalle de Cuotas";

    public final static String ROUTE_SIMULACION_CUOTAS = "detalle-cuotas";

    public final static String PAGE_TITLE_RESUMEN = "Resumen";

    public final static String ROUTE_RESUMEN = "resumen";

    /**
     * This is a dialog title rather than a page title, and it has no route.
     */
    public final static String DIALOG_TITLE_TERMINOS_Y_CONDICIONES = "Términos y codiciones de uso.";

    public final static String  PAGE_TITLE_EDIT_SOLICITUD ="Solicitud";

    public final static String ROUTE_EDIT_SOLICITUD = "solicitud";

    public final static String PAGE_TITLE_SOLICITUD_GENERADA = "Solicitud Generada";

    /**
     * The route text differs from the title wording, so a search for one will not find the other.
     */
    public final static String ROUTE_VIEW_SOLICITUD_GENERADA = "show_solicitud";

    public final static String PAGE_TITLE_CONSULTA_SOLICITUDES = "Consulta de Solicitudes";

    public final static String ROUTE_CONSULTA_SOLICITUDES = "solicitudes";

    /**
     * This route has no matching title constant in this class.
     */
    public final static String ROUTE_IDENTIFICADOR_PF = "identificador-pf";

}
