/*
 * Keeps page titles and route path segments for the configuration screens as string constants.
 * PAGE_TITLE_CRUD and the eight PAGE_TITLE_CRUD_CONF_* values have the same text as the section
 * title and item labels that StartConfiguracionView writes directly. ROUTE_CRUD_CONFIGURACION
 * equals that view's @Route value, and ROUTE_CRUD_CONFIGURACION_SUB is the first segment of its
 * item routes. The remaining constants come in ROUTE_ and PAGE_TITLE_ pairs, one pair per screen.
 */
package com.obsania.application.views.panelConfiguracion.common;

public class ConstantsRoutesConfig {

	// Private constructor to hide the implicit public one
    private ConstantsRoutesConfig() {
        // Throwing blocks creating an instance, even through reflection.
        throw new IllegalStateException("Utility class");
    }

    public static final String PAGE_TITLE_CRUD = "Seleccione opción a configurar";

    /**
     * The eight menu labels appear in the same order as the items on the start page.
     */
    public static final String PAGE_TITLE_CRUD_CONF_USUARIOS = "Gestión de Usuarios";
    
    public static final String PAGE_TITLE_CRUD_CONF_ENTIDADES = "Gestión de Entidades";
    
    public static final String PAGE_TITLE_CRUD_CONF_FISCAL = "Información Fiscal";
    
    public static final String PAGE_TITLE_CRUD_CONF_DOCUMENTOS = "Gestión de Documentos";
    
    public static final String PAGE_TITLE_CRUD_CONF_PRODUCTO = "Gestión de Productos";
  
    public static final String PAGE_TITLE_CRUD_CONF_SIMULADOR = "Simulador";
    
    public static final String PAGE_TITLE_CRUD_CONF_SOLICITUDES = "Solicitudes";
    
    public static final String PAGE_TITLE_CRUD_CONF_INTERFAZ = "Interfaz";
    
    public static final String PAGE_TITLE_CRUD_CONFIGURACION = "Configuración";
    public static final String ROUTE_CRUD_CONFIGURACION = "configuracion";
    
    /**
     * Menu items navigate to this segment, then "/" and an upper-case area key, for example
     * "configuracion-sub/USUARIO".
     */
    public static final String ROUTE_CRUD_CONFIGURACION_SUB = "configuracion-sub";

    /**
     * Route values are lower-case hyphenated path segments. Each one is paired with the
     * PAGE_TITLE_ constant declared right after it.
     */
    public static final String ROUTE_CRUD_USUARIOS = "gestion-usuarios";
    /**
     * This title is a separate string from the "Gestión de Usuarios" menu label, so changing one
     * does not change the other.
     */
    public static final String PAGE_TITLE_CRUD_USUARIOS = "ABM de Usuarios";

    public static final String ROUTE_PRESTADOR = "prestador";
    public static final String PAGE_TITLE_PRESTADOR = "Prestador";

    public static final String ROUTE_INTERMEDIARIO = "intermediario";
    public static final String PAGE_TITLE_INTERMEDIARIO = "Intermediario";

    public static final String ROUTE_ACTIVIDAD_FISCAL = "actividad-fiscal-afip";
    public static final String PAGE_TITLE_ACTIVIDAD_FISCAL = "Actividad Fiscal - AFIP";

    public static final String ROUTE_EXENCION_SELLOS = "exencion-sellos";
    public static final String PAGE_TITLE_EXENCION_SELLOS = "Exención de Sellos";

    public static final String ROUTE_GRUPO_ESTADOS = "grupo-estados";
    public static final String PAGE_TITLE_GRUPO_ESTADOS = "Grupo de Estados";

    public static final String ROUTE_CODIGOS_AMORTIZACION = "codigos-amortizacion";
    public static final String PAGE_TITLE_CODIGOS_AMORTIZACION = "Códigos de Amortización";

    public static final String ROUTE_CODIGOS_DESTINO = "codigos-destino-fondos";
    public static final String PAGE_TITLE_CODIGOS_DESTINO = "Códigos de Destino de Fondos";

    public static final String ROUTE_CODIGOS_PERIODICIDAD = "codigos-periodicidad";
    public static final String PAGE_TITLE_CODIGOS_PERIODICIDAD = "Códigos de Periodicidad";

    public static final String ROUTE_CODIGOS_GRACIA = "codigos-periodo-gracia";
    public static final String PAGE_TITLE_CODIGOS_GRACIA = "Códigos de Período de Gracia";

    public static final String ROUTE_CODIGOS_PLAZOS = "codigos-plazos";
    public static final String PAGE_TITLE_CODIGOS_PLAZOS = "Códigos de Plazos";

    public static final String ROUTE_PRODUCTO = "producto";
    public static final String PAGE_TITLE_PRODUCTO = "Producto";

    public static final String ROUTE_CURVA_TASAS = "curva-tasas";
    public static final String PAGE_TITLE_CURVA_TASAS = "Curva de Tasas";

    public static final String ROUTE_DISCLAIMER = "gestion-disclaimer";
    public static final String PAGE_TITLE_DISCLAIMER = "Gestión de Disclaimer";

    public static final String ROUTE_TERMINOS_CONDICIONES = "gestion-terminos-condiciones";
    public static final String PAGE_TITLE_TERMINOS_CONDICIONES = "Gestión de Términos y Condiciones";

    public static final String ROUTE_TIPOS_SOLICITUD = "tipos-solicitud";
    public static final String PAGE_TITLE_TIPOS_SOLICITUD = "Tipos de Solicitud";

    public static final String ROUTE_TIPOS_ANEXOS = "tipos-documentacion";
    public static final String PAGE_TITLE_TIPOS_ANEXOS = "Tipos de Documentación";

    /**
     * Last route and title pair; a new screen follows the same ROUTE_ plus PAGE_TITLE_ pattern.
     */
    public static final String ROUTE_DOCUMENTACION_REQUERIDA = "documentacion-requerida";
    public static final String PAGE_TITLE_DOCUMENTACION_REQUERIDA = "Documentación Requerida";




}
