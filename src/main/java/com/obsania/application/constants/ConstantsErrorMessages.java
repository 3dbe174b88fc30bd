/*
 * Holds Spanish message texts for failures, confirmations and validation rules as public static
 * final Strings with no behaviour of their own. Some are complete sentences used as they stand.
 * Others are java.util.Formatter templates whose %s and %d slots must be filled, for example with
 * String.format, so the number and types of the arguments have to match each template. Every value
 * is a compile-time constant, so classes that read one get the text inlined and must be recompiled
 * when it changes.
 */
package com.obsania.application.constants;

public class ConstantsErrorMessages {

   /**
    * This sentence has no placeholders and is meant to be shown exactly as written.
    */
   public static final String ERROR_TAXID_SE_REQUIERE_CUIT = "Se requiere informar CUIT.";
   public static final String ERROR_TAXID_INGRESE_CUIT_VALIDO = "Ingrese un CUIT válido";
   public static final String ERROR_TAXID_INGRESE_DOC_VALIDO = "Ingrese un número de documento válido";
   public static final String ERROR_SOLICITUD_INVALIDA = "Ingrese un número de CUIT o Solicitud válido";
   /**
    * The _500 texts blame a connection problem. The _600 texts report an internal problem and ask
    * the user to contact the administrator.
    */
   public static final String ERROR_VALIDACION_ID_500 = "No se pudo validar el CUIT en el sistema por un problema en la conexión";
   /**
    * The template takes one argument. For example, String.format with "20123456789" yields "No se
    * pudo calificar correctamente el CUIT:  20123456789", keeping the two spaces after the colon.
    */
   public static final String ERROR_OBTENIENDO_CALIFICACION = "No se pudo calificar correctamente el CUIT:  %s";

   public static final String ERROR_GUARDANDO_SOLICITUD = "No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.";
   public static final String ERROR_GENERANDO_COD_VERIFICACION = "No se pudo generar código de verificación. Póngase en contacto con el administrador del sistema.";

   public static final String ERROR_VALIDACION_ID_600 = "No se pudo validar el CUIT en el sistema por un interno en el sistema. Póngase en contacto con el administrador del sistema.";
   public static final String ERROR_SIMULACION_ID_500 = "No se pudo realizar la simulación en el sistema por un problema en la conexión";
   public static final String ERROR_SIMULACION_ID_600 = "No se pudo realizar la simulación por un interno en el sistema. Póngase en contacto con el administrador del sistema.";
   /**
    * This is a fixed sentence reporting that the API returned an empty PDF.
    */
   public static final String ERROR_REPORTE_ID_204 = "El API retornó un PDF vacio";
   /**
    * The three cotización texts grow in detail: the 400 text is plain, the 500 text adds the
    * connection cause, and the 600 text also asks for the administrator.
    */
   public static final String ERROR_GET_COTIZACION_400 = "No se pudo obtener la cotizacion";
   public static final String ERROR_GET_COTIZACION_500 = "No se pudo obtener la cotizacion en el sistema por un problema en la conexión";
   public static final String ERROR_GET_COTIZACION_600 = "No se pudo obtener la cotizacion en el sistema por un problema en la conexión. Póngase en contacto con el administrador del sistema.";
   public static final String ERROR_MONTO_REQUERIDO = "Se requiere informar monto.";

   public static final String ERROR_VALIDACION = "Error en la Validacion de los datos ingresados";
   public static final String ERROR_ENTITY_LOCKED  = "El registro ha sido modificado por otro usuario";
   public static final String ERROR_EXCEPTION = "No se pudo actualizar el registro. Notificar al administrador";
   public static final String ERROR_INTEGRITY = "Integridad de datos violada";
   public static final String ERROR_DOWNLOAD_SIMULACION = "No se pudo descargar la simulacion. Notificar al administrador";

   /**
    * This variant takes only the rate type. ERROR_TIPO_DE_TASA below takes the rate type first and
    * the correlation ID second, for example ("FIJA", "abc") gives "Tipo de Tasa FIJA inexistente
    * en la BD. Correlation ID: abc.".
    */
   public static final String ERROR_TIPO_DE_TASA_USER = "No se pudo recuperar información del Tipo de Tasa %s de la BD. Comunicarse con el administrador";
   public static final String ERROR_TIPO_DE_TASA = "Tipo de Tasa %s inexistente en la BD. Correlation ID: %s.";
   public static final String ERROR_SIMULACION ="No se pudo recuperar información de la simulación para el cliente %s. Comunicarse con el administrador";

   public static final String ERROR_UPLOAD_DOC_CORRUPTED = "El archivo está corrupto. Verifique y pruebe nuevamente.";
   /**
    * Despite the ERROR_ prefix, this text and the other *_OK texts confirm success. The single %s
    * takes the document or request identifier.
    */
   public static final String ERROR_UPLOAD_DOC_OK = "El documento %s ha sido guardado correctamente.";
   public static final String ERROR_UPLOAD_DOC_ERROR = "El documento no se ha podido almacenar. Pruebe nuevamente.";

   public static final String ERROR_OBSERVADO_DOC_OK = "El documento %s ha sido observado correctamente.";
   public static final String ERROR_REMOVER_DOC_OK = "El documento %s ha sido removido correctamente.";

   public static final String ERROR_OBSERVADO_DOC_ERROR = "El documento no se ha podido observar. Pruebe nuevamente.";
   public static final String ERROR_REMOVER_DOC_ERROR =  "El documento no se ha podido remover. Pruebe nuevamente.";

   public static final String ERROR_ENVIO_SOL_OK = "La solicitud %s ha sido enviada correctamente.";
   public static final String ERROR_CANCELADA_SOL_OK = "La solicitud %s ha sido cancelada correctamente.";


   public static final String ERROR_ENVIO_SOL_ERROR = "La operación sobre la solicitud %s no ha podido ser procesada.";
   /**
    * %d accepts only an integral argument such as an Integer or Long, for example 42 gives "La
    * solicitud 42 no ha podido ser recuperada.". Passing a String throws
    * IllegalFormatConversionException.
    */
   public static final String ERROR_GET_SOL_ERROR ="La solicitud %d no ha podido ser recuperada.";
   public static final String ERROR_TAXID_NO_ENCONTRADO = "No se pudo encontrar el cliente";
   /**
    * Unlike ERROR_TAXID_NO_ENCONTRADO, this text names the CUIT through its one %s.
    */
   public static final String ERROR_TAXID_NO_ENCONTRADO_S = "No se pudo encontrar el cliente con el CUIT %s";

   /**
    * The arguments go in order: CUIT first, then correlation ID.
    */
   public static final String INFO_TAXID_ENCONTRADO = "Cliente con el CUIT %s obtendio con Correlation ID %s";
   public static final String ERROR_GENERANDO_SOLICITUD = "No se ha podido generar la solicitud. Pruebe nuevamente o avise al administrador";
   /**
    * This text and the intermediario, prestador and inmobiliaria texts below each need one
    * integral identifier for their %d.
    */
   public static final String ERROR_PRODUCTO_NO_ENCONTRADO =  "El producto con Id %d no ha podido ser recuperado.";

   public static final String ERROR_INTERMEDIARIO_NO_ENCONTRADO =  "El intermediario con codigo %d no ha podido ser recuperado.";
   public static final String ERROR_PRESTADOR_NO_ENCONTRADO =  "El prestador con codigo %d no ha podido ser recuperado.";

   public static final String ERROR_INMOBILIARIA_NO_ENCONTRADO
         =  "La inmobiliaria con codigo %d no ha podido ser recuperado.";

   public static final String ERROR_v_NO_ENCONTRADO =  "La inmobiliaria con codigo %d no ha podido ser recuperado.";
   public static final String ERROR_METODOD_NO_IMPLENTADO  =  "Método no implementado: %d";
   public static final String ERROR_CURVA_TASAS_NO_DEFINIDA  =  "No se encontró curva de tasas.";
   /**
    * The wording asks the user to wait while a save is in progress. It carries no placeholders.
    */
   public static final String ERROR_PROCESO_ACTIVO_GS  =  "Por favor espere. Se está guardando la solicitud.";


   public static final String ERROR_ACTUALIZANDO_PRODUCTO = "No se pudo actualizar el producto: %s";


   public static final String ERROR_ACTUALIZANDO_TIPO_DE_SOLICITUD = "No se pudo actualizar el Tipo de Solicitud: %s";


   /**
    * %s takes any object, so a count of 24 gives "Se recuperaron 24 provincias".
    */
   public static final String INFO_GEOREF_PCIAS_ENCONTRADO  =  "Se recuperaron %s provincias";
   public static final String INFO_GEOREF_MUNI_ENCONTRADO  =  "Se recuperaron %s municipios";
   public static final String INFO_GEOREF_PCIAS_NO_ENCONTRADO  =  "No Se recuperaron las provincias";


   public static final String ERROR_GEOREF_ID_500 = "No se pudo recuperar la lista de Provincias por un problema en la conexión";
   public static final String ERROR_GEOREF_ID_600 = "No se pudo recuperar la lista de Provincias. Póngase en contacto con el administrador del sistema.";

   /**
    * Unlike the 500 and 600 texts above, which mention provinces, the 601 text names localidades.
    */
   public static final String ERROR_GEOREF_ID_601 = "No se pudo recuperar la lista de localidades por un problema en la conexión";

   public static final String ERROR_SIMULACION_ELIMINACION_CUOTAS = "Error eliminando detalle de cuotas de simulación. Póngase en contacto con el administrador del sistema.";



   /**
    * These texts state the co-debtor and applicant rules, such as the minimum age of 18. No check
    * is made here.
    */
   public static final String ERROR_MAX_CODEUDOR = "Se ha alcanzado el máximo de la cantidad de codeudores";
   public static final String ERROR_REQUIERE_DOCUMENTO = "Se requiere informar Documento";
   public static final String ERROR_EDAD_CODEUDOR = "El codeudor debe tener 18 años o más";
   public static final String ERROR_EDAD_SOLICITANTE = "El solicitante debe tener 18 años o más";
   public static final String ERROR_CODEUDOR_DUPLICADO = "Ya existe un codeudor con mismo documento";

   public static final String ERROR_IMOBILIARIA_INEXISTENTE =  "No existe un portal con este dominio";



   /**
    * Formatting this template returns the argument's text unchanged, and a null argument becomes
    * "null".
    */
   public static final String INFO_VERIFICACION_CODIGO = "%s";
   /**
    * %1d sets a minimum width of one, so any integer prints in full with no padding. For example,
    * 6 gives "Debe ingresar un código de 6 dígitos.".
    */
   public static final String ERROR_VERIFICACION_REQUERIMIENTO = "Debe ingresar un código de %1d dígitos.";
   public static final String ERROR_VERIFICACION_INCORRECTO = "El código no es correcto";
   /**
    * The %s receives the destination the code was sent to: an email address here, a phone number
    * in the next constant.
    */
   public static final String INFO_VERIFICACION_CODIGO_ENVIADO_EMAIL = "Código enviado a la casilla de  %s";
   public static final String INFO_VERIFICACION_CODIGO_ENVIADO_PHONE = "Código enviado al celular %s";

   /**
    * These two texts form a failure and success pair for the identification step.
    */
   public static final String ERROR_FACE_ID = "No se pudo llevar a cabo la identificación";
   public static final String INFO_FACE_ID = "Identificación realizada";



}
