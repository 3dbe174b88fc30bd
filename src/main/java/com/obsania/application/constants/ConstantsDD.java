/*
 * Collects the Spanish texts for the loan-request screens: step titles, field labels, input
 * prompts, tooltips, and dialog titles, bodies and footers. Every member is a public static final
 * String, and there are no methods or shared state. Some values are plain labels shown as is.
 * Others are java.util.Formatter patterns with %s or %1d slots that callers fill with
 * String.format, and the number and order of those slots decide which arguments each call must
 * pass.
 */
package com.obsania.application.constants;

/**
 * As in ConstantsButtons, every field is a compile-time constant copied into the classes that read
 * it, so changed text needs those classes recompiled. The class declares no constructor, so Java
 * supplies a public no-argument one.
 */
public class ConstantsDD {

    /**
     * The step titles are independent strings. The numbers and letters in their names (01, 02, 03A
     * to 03C, 03, 04, 05) are read by nothing in this class, so no ordering of steps is enforced
     * here.
     */
    public static final String DD_STEPS_01_SOLICITANTE = "Solicitante";
    public static final String DD_STEPS_02_CALIFICACION = "Calificación";
    public static final String DD_STEPS_03A_SELECCION_INMUEBLE = "Selección de Inmueble";
    public static final String DD_STEPS_03B_SELECCION_BIEN = "Selección del Bien";
    public static final String DD_STEPS_03C_COTIZACION_SEGURO = "Cotización Seguro";
    public static final String DD_STEPS_03_SIMULACION = "Simulación";
    public static final String DD_STEPS_04_RESUMEN = "Resumen";
    public static final String DD_STEPS_05_SOLICITUD_GENERADA = "Solicitud Generada";

    public static final String DD_ENTIDAD_FINANCIERA = "Entidad Financiera";
    public static final String DD_TIPO_DE_SERVICIOS = "Tipo de servicios";
    public static final String DD_SELECCIONA_TIPO_DE_SERVICIOS = "Seleccione el tipo de servicio";
    /**
     * Has the same text as DD_INGRESE_MONTO_A_SOLICITAR below, but the fields are distinct, so a
     * wording change must be made in both to keep them identical.
     */
    public static final String DD_MONTO_A_SOLICITAR = "Ingrese el monto a solicitar";
    public static final String DD_PESO = "Peso argentino";
    public static final String DD_DOLAR = "Dólar";
    public static final String DD_MONTO = "Monto";
    /**
     * A pattern with one %s slot: String.format(DD_COTIZACION_MONEDA, DD_DOLAR) yields "Cotización
     * Dólar". No pattern in this class has a literal percent sign, and adding one would require
     * writing it as %% so Formatter does not read it as a slot.
     */
    public static final String DD_COTIZACION_MONEDA = "Cotización %s";
    /**
     * Only %s is a slot, and the trailing "(1)" stays as literal text; with "Peso argentino" the
     * result is "Monto equivalente en Peso argentino (1)".
     */
    public static final String DD_COTIZACION_CONVERSION = "Monto equivalente en %s (1)";
    public static final String DD_MONTO_DISPONIBLE = "Monto disponible";
    public static final String DD_INGRESE_MONTO_A_SOLICITAR = "Ingrese el monto a solicitar";
    public static final String DD_INGRESE_DESTINO_FONDOS = "Seleccione el destino de los fondos";
    public static final String DD_INGRESE_DATOS_DE_INMUEBLE = "Datos de Inmueble";
    public static final String DD_INGRESE_DATOS_DEL_BIEN = "Datos del Bien";
    public static final String DD_INGRESE_CONDICION_DEL_BIEN = "Condición del Bien";
    public static final String DD_INGRESE_SEGURO = "Seleccione el seguro";

    /**
     * DD_SOLICITUD_NRO, DD_SOLICITUD_GENERADA and DD_SOLICITUD_ESTADO each take exactly one
     * argument. Formatting one with no argument throws MissingFormatArgumentException, while extra
     * arguments are silently ignored.
     */
    public static final String DD_SOLICITUD_NRO = "Solicitud Nro. %s";
    public static final String DD_SOLICITUD_GENERADA = "Solicitud Nro. %s cargada existosamente";
    public static final String DD_SOLICITUD_ESTADO = "Estado: %s";

    public static final String DD_DATOS_SOLICITANTE = "Datos del Solicitante";
    public static final String DD_DATOS_SOLICITANTE_CODEUDORES = "Codeudores:";
    public static final String DD_DATOS_DEL_CODEUDOR = "Datos del Codeudor";
    public static final String DD_DATOS_TIPO_DOCUMENTO = "Tipo de Documento";
    public static final String DD_DATOS_DNI_CUIT_CUIL = "DNI/CUIT/CUIL";
    /**
     * The single slot receives the document type, so String.format(DD_DATOS_SOLICITANTE_CUIT,
     * "CUIT") gives "Número de CUIT".
     */
    public static final String DD_DATOS_SOLICITANTE_CUIT = "Número de %s";
    public static final String DD_DATOS_SOLICITANTE_RAZON = "Razón social";
    public static final String DD_DATOS_SOLICITANTE_NOMBRE = "Nombre";
    public static final String DD_DATOS_SOLICITANTE_NOMBRE_COMPLETO = "Nombre completo";
    public static final String DD_DATOS_SOLICITANTE_ACTIVIDAD = "Actividad";
    public static final String DD_DATOS_SOLICITANTE_CODIGO = "Código";
    public static final String DD_DATOS_SCORE_RENAPER = "Score RENAPER";

    public static final String DD_TIPO_DE_PRODUCTO = "Tipo de producto";
    public static final String DD_TIPO_DE_CREDITO = "Tipo de Crédito";
    public static final String DD_CUOTAS = "Cuotas";

    public static final String DD_DOCUMENTACION = "Documentación";
    public static final String DD_CUENTA_A_DEBITAR = "Cuenta a debitar del préstamo";
    public static final String DD_EXCENCION_DE_SELLOS = "Excención de sellos";
    public static final String DD_PLAZO = "Plazo";
    public static final String DD_AMORTIZACION = "Amortización";
    public static final String DD_PERIODICIDAD = "Periodicidad";
    public static final String DD_DESTINO_DE_FONDOS = "Destino de fondos";
    public static final String DD_PERIODO_DE_GRACIA = "Periodo de gracia";
    public static final String DD_FINANCIACION = "Financiación (Sin inc. impuestos)";
    public static final String DD_MONTO_SOLICITADO = "Monto Solicitado";
    public static final String DD_MONTO_SOLICITADO_EQUIVALENTE = "Monto Equivalente";
    public static final String DD_MONTO_CAPITAL_A_FINANCIAR = "Capital a Financiar";

    public static final String DD_OPERACION_SOLICITADA = "Operación solicitada";
    public static final String DD_OPERACION_SIMULACION = "Seleccione el producto a simular";
    public static final String DD_INTERES = "Intereses";
    public static final String DD_MONEDA = "Moneda";
    public static final String DD_TIPO_DE_TASA = "Tipo de Tasa";
    public static final String DD_TASA_DE_INTERES = "Tasa de interés";
    public static final String DD_COSTO_OTORGAMIENTO = "Costo Otorgamiento";
    public static final String DD_COSTO_OTORGAMIENTO_HIP = "Honorarios Escribanía (Estimado)";
    public static final String DD_IVA_SIN_INTERES = "IVA s/interés";
    public static final String DD_CUOTA_PROMEDIO = "Cuota promedio";
    public static final String DD_PRIMERA_CUOTA = "Primera cuota";
    public static final String DD_PRIMERA_CUOTA_EQUIVALENTE = "1ra. cuota equivalente";
    public static final String DD_ULTIMA_CUOTA = "Última cuota";
    public static final String DD_FECHA_SIMULACION = "Fecha simulación";
    public static final String DD_MFECHA_VENCIMIENTO_PRIMERA_CUOTA = "Fecha Vto. 1ra. cuota";

    public static final String DD_IMPORTANTE = "Importante";
    public static final String DD_DIALOG_CANCEL_TITLE = "Cancelar Solicitud";
    public static final String DD_DIALOG_ERROR_TITLE = "Se ha producido un error";
    public static final String DD_DIALOG_OBSERVAR_DOCUMENTO_TITLE = "Observación";
    public static final String DD_DIALOG_CANCEL_MESSAGE = "¿Está seguro que desea cancelar la operación?";
    public static final String DD_DIALOG_CANCEL_BOTON_SI = "Si";
    public static final String DD_DIALOG_CANCEL_BOTON_NO = "No";
    /**
     * DD_DIALOG_BOTON_ACEPTAR and DD_DIALOG_BOTON_CANCELAR repeat the texts of
     * ConstantsButtons.BUTTON_ACEPTAR and BUTTON_CANCEL as separate fields, so a change to one
     * does not reach its twin.
     */
    public static final String DD_DIALOG_BOTON_ACEPTAR = "Aceptar";
    public static final String DD_DIALOG_BOTON_CANCELAR = "Cancelar";
    public static final String DD_DIALOG_CONTINUE = "Continue";

    public static final String OPCION_SELECCIONADA_PARA_EL_SOLICITANTE = "Opción seleccionada para el solicitante";
    public static final String TITLE_DETALLE_DE_LA_SIMULACION = "Detalle de la simulación";
    public static final String TITLE_DETALLE_DE_LAS_CUOTAS_SIMULADAS = "Detalle de las cuotas simuladas";
    public static final String TITLE_DOCUMENTACION = "Documentación";



    public static final String COMPLETAR_LOS_SIGUIENTES_CAMPOS_PARA_GENERAR_LA_SIMULACION ="Completar los siguientes campos para generar la simulación";

    public static final String DD_TERMINOS_ADICIONALES = "Al hacer click en el siguiente botón, estará aceptando los Términos y Condiciones de uso del sistema";


    /**
     * DD_ACTIVIDAD_CODIGO and DD_ACTIVIDAD_DESCRIPCION repeat the texts of
     * DD_DATOS_SOLICITANTE_CODIGO and DD_DATOS_SOLICITANTE_ACTIVIDAD, and editing one pair leaves
     * the other unchanged.
     */
    public static final String DD_ACTIVIDAD_CODIGO = "Código";
    public static final String DD_ACTIVIDAD_DESCRIPCION = "Actividad";
    public static final String DD_NATURALEZA_JURIDICA = "Naturaleza Jurídica";

    public static final String DD_DATOS_FISCALES = "Información fiscal. Complete o verifique la actividad";
    public static final String DD_RAZON_SOCIAL = "Razón Social";
    public static final String DD_FIS_ESTADO_CIVIL = "Estado civil";
    public static final String DD_FIS_FECHA_NACIMIENTO = "Fecha de nacimiento";
    public static final String DD_FIS_GENERO = "Género";
    public static final String DD_FIS_NACIONALIDAD = "Nacionalidad";
    public static final String DD_FIS_INGRESOS = "Ingresos mensuales promedio";
    public static final String DD_FIS_SITUACION_TRIBUTARIA = "Situación tributaria";
    public static final String DD_FIS_PARENTESCO = "Parentesco";
    public static final String DD_FIS_PEP = "Persona Expuesta Políticamente";

    public static final String DD_JUR_FECHA_BALANCE = "Fecha de último balance";
    public static final String DD_JUR_PATRIMONIO_NETO = "Patrimonio neto";
    public static final String DD_JUR_RESULTADO = "Resultado (Despúes de impuestos)";
    public static final String DD_JUR_VENTAS = "Ventas";

    public static final String MOD_DOC_FISCAL_TOOLTIP = "Ingrese el número de CUIT";
    /**
     * MOD_DATO_SOLICITUD_TOOLTIP names two accepted inputs, a CUIT or a request number, while
     * MOD_DOC_FISCAL_TOOLTIP above names only the CUIT.
     */
    public static final String MOD_DATO_SOLICITUD_TOOLTIP = "Ingrese CUIT o Nro. Solicitud";

    public static final String DD_INFORMACION_DEL_BANCO = "Información del Banco";
    public static final String DD_TERMINOS_Y_CONDICIONES = "Términos y condiciones";
    public static final String DD_OBSERVACION_LABEL = "Ingrese la observación";


    public static final String DD_DIALOG_CONFIRM_DELETE_TITLE = "Confirme la eliminación del documento";
    /**
     * Has one %s slot at the end of the sentence; with "DNI.pdf" the text ends "...la eliminación
     * del documento DNI.pdf".
     */
    public static final String DD_DIALOG_CONFIRM_DELETE_DETAIL = "Presione SI para confirmar la eliminación del documento %s";
    public static final String DD_DIALOG_EXIT_HEADER = "Existen cambios en la Solicitud";
    public static final String DD_DIALOG_EXIT_ENTIDAD_HEADER = "Existen cambios en la entidad";
    public static final String DD_DIALOG_EXIT_DETAIL = "Presione Confirmar si desea guardar la solicitud o Descartar para salir.";
    public static final String DD_DIALOG_EXIT_DESCARTAR = "Presione Confirmar si desea descartar los cambios y salir.";
    public static final String DD_DIALOG_FINANCIABLE_COMPLETO = "¡Es finaciable!";
    /**
     * Has three positional slots filled in argument order: the first two follow "monto de" and the
     * third follows "BANCO". DD_DIALOG_FINANCIABLE_INCOMPLETO_BODY uses the same three-slot
     * layout, so both bodies can be formatted with the same argument list.
     */
    public static final String DD_DIALOG_FINANCIABLE_COMPLETO_BODY = "El solicitante dispone de un monto de %s %s con el BANCO %s";
    public static final String DD_DIALOG_FINANCIABLE_COMPLETO_BOTTOM = "Presione continuar para seguir con la solicitud.";
    public static final String DD_DIALOG_FINANCIABLE_INCOMPLETO = "Es finaciable...";
    public static final String DD_DIALOG_FINANCIABLE_INCOMPLETO_BODY = "Pero el solicitante dispone de un monto de %s %s con el BANCO %s";
    public static final String DD_DIALOG_FINANCIABLE_INCOMPLETO_BOTTOM = "Modifique el monto para acceder al préstamo.";
    public static final String DD_DIALOG_NO_FINANCIABLE = "No es finaciable...";
    /**
     * Unlike the two financiable bodies above, this one has a single slot after "BANCO". If it is
     * given their three-argument list, the first argument fills that slot and the other two are
     * ignored.
     */
    public static final String DD_DIALOG_FINANCIABLE_NO_FINANCIABLE_BODY = "No podemos procesar su solitud con el BANCO %s por medio de este canal.";
    public static final String DD_DIALOG_FINANCIABLE_NO_FINANCIABLE_BOTTOM = "Comunicate con tu Oficial asignado.";

    public static final String DD_SOLICITUD_GENERADA_DETALLE = "Puedes ver el estado del trámite en la búsqueda de solicitudes. Pulse finalizar para volver al inicio o complete la solicitud cargando su documentación.";

    // MODAL CLIENTE
    public static final String DD_DIALOG_USUARIO_CLIENTE_TITLE = "Es cliente";
    public static final String DD_DIALOG_USUARIO_CLIENTE_BODY = "El solicitante dispone de acceso a nuestro servicio de préstamo.";
    public static final String DD_DIALOG_USUARIO_CLIENTE_BOTTOM = "Presione continuar para seguir con la solicitud.";

    public static final String DD_DIALOG_USUARIO_CLIENTE_JUT_TITLE_HIP = "Es cliente tipo Jurídico";
    public static final String DD_DIALOG_USUARIO_CLIENTE_JUT_BODY_HIP = "Prestamos Hipotecarios no está activo para personas jurídicas.";
    public static final String DD_DIALOG_USUARIO_CLIENTE_JUT_BOTTOM_HIP = "Presione continuar para volver.";

    public static final String DD_DIALOG_USUARIO_CLIENTE_SOL_TITLE = "Solicitud Pendiente";
    public static final String DD_DIALOG_USUARIO_CLIENTE_SOL_BODY = "El solicitante tiene una solicitud pendiente.";
    public static final String DD_DIALOG_USUARIO_CLIENTE_SOL_BOTTOM = "Presione continuar para seguir con la solicitud.";

    public static final String DD_DIALOG_USUARIO_NO_CLIENTE = "No es cliente";
    public static final String DD_DIALOG_USUARIO_NO_CLIENTE_BODY = "El solicitante deberá completar el formulario si desea acceder a nuestros prestamos.";
    public static final String DD_DIALOG_USUARIO_NO_CLIENTE_BOTTOM = "¿Desea ir al formulario?'";

    public static final String DD_DIALOG_USUARIO_CLIENTE_INACTIVO_TITLE = "Es cliente inactivo";
    public static final String DD_DIALOG_USUARIO_CLIENTE_INACTIVO_BODY = "El solitante es cliente del banco. Debe comunicarse con la entidad bancaria para acceder a nuestros préstamos..";
    public static final String DD_DIALOG_USUARIO_CLIENTE_INACTIVO_BOTTOM = "Presione continuar para volver.";

    public static final String DD_SELECCIONAR = "Seleccionar...";
    public static final String DD_PERSONA_FISICA = "Persona Física";
    public static final String DD_PERSONA_JURIDICA = "Persona Jurídica";

    /**
     * Has two slots filled in order: String.format(DD_EDICION_SOLICITUD_CATEGORIA, "123", "A")
     * gives "Solicitud Nro. 123 - A". The ALTA, SELECCION_INMUEBLE and SELECCION_SEGURO patterns
     * below take one slot each.
     */
    public static final String DD_EDICION_SOLICITUD_CATEGORIA = "Solicitud Nro. %s - %s";
    public static final String DD_ALTA_SOLICITUD_CATEGORIA = "Alta de Solicitud - %s";
    public static final String DD_SELECCION_INMUEBLE = "Seleccion de Inmueble - %s";
    public static final String DD_SELECCION_SEGURO = "Seleccion del Seguro - %s";

    public static final String DD_URL_COTIZACION = "Cotización";
    public static final String DD_INMUEBLE = "Inmueble";
    public static final String DD_DIRECCION_GOOGLE_MAPS = "Dirección Google Maps";
    /**
     * Fields whose names end in _PH hold the prompt text that pairs by name with the preceding
     * label, for example DD_DIRECCION_PISO_PH "Ingrese el piso..." beside DD_DIRECCION_PISO
     * "Piso".
     */
    public static final String DD_DIRECCION_GOOGLE_MAPS_PH = "Ingrese la calle y la altura...";
    public static final String DD_DIRECCION_CALLE = "Calle";
    public static final String DD_DIRECCION_NUMERO = "Número";
    public static final String DD_DIRECCION_PISO = "Piso";
    public static final String DD_DIRECCION_PISO_PH = "Ingrese el piso...";
    public static final String DD_DIRECCION_DEPTO = "Depto.";
    public static final String DD_DIRECCION_DEPTO_PH = "Ingrese el depto...";
    public static final String DD_DIRECCION_CP = "Código Postal";
    public static final String DD_DIRECCION_LOCALIDAD = "Localidad";
    public static final String DD_DIRECCION_CIUDAD = "Ciudad";
    public static final String DD_DIRECCION_PROVINCIA = "Provincia";
    public static final String DD_INMOBILIARIA_CODIGO_PROPIEDAD = "Código Propiedad (Inmobiliaria)";
    public static final String DD_INMOBILIARIA_CODIGO_PROPIEDAD_PH = "Ingrese el código";
    public static final String DD_INMOBILIARIA_CODIGO_PRECIO_COMPRA = "Precio de Compra";
    public static final String DD_INMOBILIARIA_CODIGO_PRECIO_COMPRA_PH = "Ingrese el precio de compra";
    public static final String DD_INMOBILIARIA_CODIGO_BIEN = "Código Del Bien (Portal)";

    public static final String DD_BIEN_MARCA = "Marca";
    public static final String DD_BIEN_TIPO = "Tipo";
    public static final String DD_BIEN_ACCESORIOS = "Accesorios";
    public static final String DD_BIEN_MODELO = "Modelo";
    public static final String DD_BIEN_CANTIDAD = "Cantidad";
    public static final String DD_BIEN_PATENTABLE = "Patentable";

    /**
     * %1d is a decimal integer with minimum width 1, so the argument must be an integral type such
     * as Integer, and a String throws IllegalFormatConversionException. Width only pads shorter
     * output, so 6 gives "código de 6 dígitos" and 10 prints in full as "10". The EMAIL and BOTH
     * variants use the same single slot.
     */
    public static final String DD_INGRESE_CODIGO_PHONE = "Ingrese el código de %1d dígitos que fue enviado a su teléfono celular.";
    public static final String DD_INGRESE_CODIGO_EMAIL = "Ingrese el código de %1d dígitos que fue enviado a su casilla de correo electrónico.";
    public static final String DD_INGRESE_CODIGO_BOTH = "Ingrese el código de %1d dígitos que fueron enviados tanto a su teléfono celular, como a su casilla de correo electrónico.";

}
