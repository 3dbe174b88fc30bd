/*
 * Keeps the working state of one credit application (Solicitud) while a user edits it in the
 * Vaadin UI, together with the logged-in user, session information, filters and the stamp-tax
 * exemption options. Spring builds the bean and then init loads those options and the user. After
 * that, clean, iniciarSolicitud or setSolicitud install a Solicitud and record a baseline hash,
 * plus a JSON snapshot when enabled, which haCambiadoLaSolicitud compares against.
 * invalidarProducto and invalidarSimulacion clear product and simulation data when inputs change.
 * finalizarSolicitud advances the state and builds the document checklist, deduplicated by
 * document id.
 */
package com.obsania.application.data.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.cliente.EstadoCliente;
import com.obsania.application.data.entity.documentacion.DocumentacionOrigen;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.entity.producto.Periocidad;
import com.obsania.application.data.entity.producto.PeriodoDeGracia;
import com.obsania.application.data.entity.producto.Plazo;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.MotorPrestamoType;
import com.obsania.application.data.entity.simulacion.TasaType;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.service.localServices.informacionFiscal.ExcencionDeSellosDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.TipoSolicitudDBServiceImpl;
import com.obsania.application.data.service.proxi.entidad.PrestadorProxiServiceImpl;
import com.obsania.application.data.service.proxi.producto.ProductoProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.spring.annotation.RouteScope;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.spring.annotation.SpringComponent;

import jakarta.annotation.PostConstruct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.oidc.user.DefaultOidcUser;

/**
 * Route scope owned by MainLayout means views navigated under that layout share this one instance,
 * so the Solicitud being edited carries over from view to view.
 */
@SpringComponent
@RouteScope
@RouteScopeOwner(MainLayout.class)
public class SolicitudBean {

	Logger logger = LoggerFactory.getLogger(SolicitudBean.class);
	
	/**
	 * The REF_ constants are dotted property paths rooted at "solicitud"; this group covers the
	 * client's tax identity and the fields with the "fis" prefix.
	 */
	public static final String REF_TIPO_DOCUMENTO_FISCAL = "solicitud.cliente.taxIdType";
	public static final String REF_DOCUMENTO_FISCAL = "solicitud.cliente.taxIdNumber";
	public static final String REF_CLIENTE_ESTADO_CIVIL = "solicitud.cliente.fisEstadoCivil";
	public static final String REF_CLIENTE_FECHA_NACIMIENTO = "solicitud.cliente.fisFechaNacimiento";
	public static final String REF_CLIENTE_GENERO = "solicitud.cliente.fisGenero";
	public static final String REF_CLIENTE_INGRESO_PROMEDIO = "solicitud.cliente.fisIngresoPromedioMensual";
	public static final String REF_CLIENTE_NACIONALIDAD = "solicitud.cliente.fisNacionalidad";
	public static final String REF_CLIENTE_SITUACION_TRIBUTARIA = "solicitud.cliente.fisSituacionTributaria";
	
	/**
	 * Paths to client fields with the "jur" prefix (balance closing date, net worth, after-tax
	 * result, sales).
	 */
	public static final String REF_CLIENTE_FECHA_BALANCE = "solicitud.cliente.jurFechaCierreBalance";
	public static final String REF_CLIENTE_PATRIMONIO_NETO = "solicitud.cliente.jurPatrimonioNeto";
	public static final String REF_CLIENTE_RESULTADO = "solicitud.cliente.jurResultaDespuesImpuestos";
	public static final String REF_CLIENTE_VENTAS = "solicitud.cliente.jurVentas";
	
	public static final String REF_ACTIVIDAD_FISCAL = "solicitud.actividadFiscalSeleccionada";
	public static final String REF_ACTIVIDAD_FISCAL_CODIGO = "solicitud.actividadFiscalSeleccionada.codigo";

	public static final String REF_TIPO_MONEDA = "solicitud.moneda";
	public static final String REF_DESTINO_FONDOS = "solicitud.destinoDeFondos";

	public static final String REF_MONTO_SOLICITADO = "solicitud.montoSolicitado";
	public static final String REF_MONTO_FINANCIADO = "solicitud.montoFinanciacion";
	
	/**
	 * Paths into the contact object: name, email and phone, then the address parts from the
	 * formatted address down to province.
	 */
	public static final String REF_CONTACTO_NOMBRE_COMPLETO = "solicitud.contacto.nombreCompleto";
	public static final String REF_CONTACTO_EMAIL = "solicitud.contacto.email";
	public static final String REF_CONTACTO_TIPO_TELEFONO = "solicitud.contacto.tipoTelefono";
	public static final String REF_CONTACTO_NRO_TELEFONO = "solicitud.contacto.phoneNumber";

	public static final String REF_CONTACTO_DIRECCION_FORMATEADA = "solicitud.contacto.direccionFormateada";
	public static final String REF_CONTACTO_LATITUD = "solicitud.contacto.latitud";
	public static final String REF_CONTACTO_LONGITUD = "solicitud.contacto.longitud";
	public static final String REF_CONTACTO_DIRECCION_CALLE = "solicitud.contacto.direccionCalle";
	public static final String REF_CONTACTO_DIRECCION_NUMERO = "solicitud.contacto.direccionNumero";
	public static final String REF_CONTACTO_DIRECCION_PISO = "solicitud.contacto.direccionPiso";
	public static final String REF_CONTACTO_DIRECCION_DEPARTAMENTO = "solicitud.contacto.direccionDepartamento";
	public static final String REF_CONTACTO_CODIGO_POSTAL = "solicitud.contacto.codigoPostal";
	public static final String REF_CONTACTO_LOCALIDAD = "solicitud.contacto.localidad";
	public static final String REF_CONTACTO_CIUDAD = "solicitud.contacto.ciudad";
	public static final String REF_CONTACTO_PROVINCIA = "solicitud.contacto.provincia";
	
	public static final String REF_CUENTA_BANCARIA = "solicitud.cuentaBancariaSeleccionada";
	
	public static final String REF_EXCENCION_SELLOS = "solicitud.excencionSellos";

	/**
	 * Paths into the real-estate object (inmueble), including its quotation URI, address,
	 * coordinates and purchase currency and price.
	 */
	public static final String REF_INMUEBLE_URL_COTIZACION = "solicitud.inmueble.uriCotizacion";
	public static final String REF_INMUEBLE_DIRECCION_FORMATEADA = "solicitud.inmueble.direccionFormateada";
	public static final String REF_INMUEBLE_LATITUD = "solicitud.inmueble.latitud";
	public static final String REF_INMUEBLE_LONGITUD = "solicitud.inmueble.longitud";
	public static final String REF_INMUEBLE_CODIGO_INMOBILIARIA = "solicitud.inmueble.codigoInmobiliaria";
	public static final String REF_INMUEBLE_DIRECCION_CALLE = "solicitud.inmueble.direccionCalle";
	public static final String REF_INMUEBLE_DIRECCION_NUMERO = "solicitud.inmueble.direccionNumero";
	public static final String REF_INMUEBLE_DIRECCION_PISO = "solicitud.inmueble.direccionPiso";
	public static final String REF_INMUEBLE_DIRECCION_DEPARTAMENTO = "solicitud.inmueble.direccionDepartamento";
	public static final String REF_INMUEBLE_CODIGO_POSTAL = "solicitud.inmueble.codigoPostal";
	public static final String REF_INMUEBLE_LOCALIDAD = "solicitud.inmueble.localidad";
	public static final String REF_INMUEBLE_CIUDAD = "solicitud.inmueble.ciudad";
	public static final String REF_INMUEBLE_PROVINCIA = "solicitud.inmueble.provincia";
	public static final String REF_INMUEBLE_MONEDA_COMPRA = "solicitud.inmueble.monedaCompra";
	public static final String REF_INMUEBLE_PRECIO_COMPRA = "solicitud.inmueble.precioCompra";

	/**
	 * Paths into the movable-goods object (mueble): quotation, purchase and the good's condition,
	 * brand, type, accessory, model, patentable flag and quantity.
	 */
	public static final String REF_MUEBLE_URL_COTIZACION = "solicitud.mueble.uriCotizacion";
	public static final String REF_MUEBLE_CODIGO_INMOBILIARIA = "solicitud.mueble.codigoProveedor";
	public static final String REF_MUEBLE_MONEDA_COMPRA = "solicitud.mueble.monedaCompra";
	public static final String REF_MUEBLE_PRECIO_COMPRA = "solicitud.mueble.precioCompra";
	public static final String REF_MUEBLE_BIEN_CONDICION = "solicitud.mueble.bienCondicion";
	public static final String REF_MUEBLE_BIEN_MARCA = "solicitud.mueble.bienMarca";
	public static final String REF_MUEBLE_BIEN_TIPO = "solicitud.mueble.bienTipoDelBien";
	public static final String REF_MUEBLE_BIEN_ACCESORIO = "solicitud.mueble.bienAccesorio";
	public static final String REF_MUEBLE_BIEN_MODELO = "solicitud.mueble.bienModelo";
	public static final String REF_MUEBLE_BIEN_PATENTABLE = "solicitud.mueble.bienPatentable";
	public static final String REF_MUEBLE_BIEN_CANTIDAD = "solicitud.mueble.bienCantidad";
	
    /**
     * The first three services are assigned in the constructor; tipoSolicitudDBService and
     * productoService are filled by field injection after construction.
     */
    @Autowired
    private final PrestadorProxiServiceImpl prestadorProxiService;
    
    @Autowired
    private final ExcencionDeSellosDBServiceImpl excencionDeSellosDBService;
    
    @Autowired
    private AuthenticatedUser authenticatedUser;
    
    @Autowired
    private TipoSolicitudDBServiceImpl tipoSolicitudDBService;
    
    @Autowired
    private ProductoProxiServiceImpl productoService;
    
    /**
     * Created in the constructor and refreshed by clean with the HTTP session id and an ID token.
     */
    private SessionInformation sessionInformation;
    
    /**
     * Set by init from the authenticated user; clean reads its prestador and intermediario, so
     * clean cannot run before init.
     */
    private User user;
    
    private Solicitud solicitud;
    
   	/**
   	 * Baseline hash of the Solicitud, retaken by clean, iniciarSolicitud and setSolicitud;
   	 * haCambiadoLaSolicitud reports a change when the current hash differs from it.
   	 */
   	private int hashSolicitudInicial;
   	
 	/**
 	 * JSON snapshot taken at the same points as the hash, but only when generarSolicitudJson is
 	 * true; otherwise it is never assigned.
 	 */
 	private String solicitudJSONInicial;
   	
   	private SolicitudFilters solicitudFilters;
   	
   	private List<ExcencionDeSellos> opcionesSellosList = new ArrayList<>();
   	
   	/**
   	 * Accepts any class; getViewCaller hands it back typed as a Component class.
   	 */
   	private Class<?> viewCaller;
   	
   	/**
   	 * Reset to false by the constructor and by clean, so each new application starts out of the
   	 * stand-alone mode.
   	 */
   	private boolean simulacionStandAlone;
   	
   	/**
   	 * Registers the Java time module and turns off timestamp dates, so date fields serialize as
   	 * ISO text and the JSON diff shows readable date values.
   	 */
   	private ObjectMapper objectMapper;
   	
   	private DatosBiometricos datosBiometricos;
   	
   	/**
   	 * Read from configuration and exposed only through its getter and setter in this class.
   	 */
   	@Value("${solicitud.emular.faceId}") 
   	private boolean emularFaceId;
   	
   	/**
   	 * Turns on JSON snapshots and the field-by-field debug diff; the change answer itself always
   	 * comes from the hash.
   	 */
   	@Value("${solicitud.json.solicitud}") 
   	private boolean generarSolicitudJson;
   	
    /**
     * Sets up an empty Solicitud and filters. The user is not known yet, because init runs only
     * after injection finishes.
     */
    public SolicitudBean(PrestadorProxiServiceImpl prestadorProxiService, ExcencionDeSellosDBServiceImpl excencionDeSellosDBService,  AuthenticatedUser authenticatedUser) {
    	this.prestadorProxiService = prestadorProxiService;
    	this.excencionDeSellosDBService = excencionDeSellosDBService;
    	this.authenticatedUser = authenticatedUser;
    	this.sessionInformation = new SessionInformation();
    	this.solicitud = new Solicitud();
    	this.solicitudFilters = new SolicitudFilters();
    	this.simulacionStandAlone = false; 
    	this.objectMapper = new ObjectMapper();
        this.objectMapper.registerModule(new JavaTimeModule());
        this.objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    }

    /**
     * Replaces the Solicitud with a new one that carries the user's prestador and intermediario,
     * and refreshes the session data. Needs user to be set, which init does.
     */
    public void clean() {
    	solicitud = new Solicitud();
    	solicitud.setPrestador(user.getPrestador());
    	solicitud.setIntermediario(user.getIntermediario());
    	solicitudFilters = new SolicitudFilters();
    	// This fixed token value stays in place unless a Vaadin session is current and the
    	// principal is an OIDC user, in which case the ID token replaces it.
    	sessionInformation.setJwtToken("9999");
    	VaadinSession vaadinSession = VaadinSession.getCurrent();
    	if (vaadinSession != null) {
	    	Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
	    	sessionInformation.setSessionId(vaadinSession.getSession().getId());
	        if (authentication.getPrincipal() instanceof DefaultOidcUser) {
	        	sessionInformation.setJwtToken((( DefaultOidcUser)authentication.getPrincipal()).getIdToken().getTokenValue());
	        }
    	}
    	// The baseline is taken last, after every default is applied, so the fresh Solicitud
    	// counts as unchanged.
    	this.simulacionStandAlone = false; 
    	hashSolicitudInicial = solicitud.calcularHash();
    	if (this.generarSolicitudJson) {
    		solicitudJSONInicial = generarJsonSolicitud(solicitud);
    	}
    }
    
    /**
     * Starts a new application for a client on top of clean: it sets currency PES, the phone
     * country code "54", the type and the initial state INT_01_CUR_PEND_INF.
     */
    public void iniciarSolicitud(TipoSolicitud tipoDeSolicitud, Cliente cliente, EstadoCliente estadoDelCliente) {
    	this.clean();
		this.solicitud.setCliente(cliente);
		this.solicitud.setMoneda(Moneda.PES);
		this.solicitud.getContacto().setCodigoPaisTelefono("54");
    	this.solicitud.setTipoSolicitud(tipoDeSolicitud);
    	this.solicitud.setEstadoSolicitud(EstadoSolicitud.INT_01_CUR_PEND_INF);
    	// Links the simulation detail back to its Solicitud, since clean created a new Solicitud
    	// whose detail has to point to it.
    	this.solicitud.getDetalleSimulacion().setSolicitud(this.solicitud);
    	// The baseline is retaken after the defaults above, otherwise haCambiadoLaSolicitud would
    	// report those defaults as user edits.
    	hashSolicitudInicial = solicitud.calcularHash();
    	if (this.generarSolicitudJson) {
    		solicitudJSONInicial = generarJsonSolicitud(solicitud);
    	}
    }
    
    /**
     * Classifies a client by whether its codigo is empty, its active flag and whether it has
     * pending solicitudes. Example: codigo "" and two solicitudes gives
     * NO_CLIENTE_SOLITIDUD_PENDIENTE whatever the active flag is. A non-empty codigo with activo
     * false gives CLIENTE_INACTIVO whatever the solicitudes are. A null codigo throws
     * NullPointerException at isEmpty.
     */
    public static EstadoCliente defineEstado(Cliente cliente) {
        if (!cliente.getCodigo().isEmpty() && cliente.isActivo()) {
            // Si el nroDeCliente no está vacío y el cliente está activo
            if (cliente.getSolicitudes() != null && !cliente.getSolicitudes().isEmpty()) {
                return EstadoCliente.CLIENTE_ACTIVO_SOLITIDUD_PENDIENTE;
            } else {
                return EstadoCliente.CLIENTE_ACTIVO;
            }
        } else if (cliente.getCodigo().isEmpty()) {
            // Si el nroDeCliente está vacío, no es cliente
            if (cliente.getSolicitudes() != null && !cliente.getSolicitudes().isEmpty()) {
                return EstadoCliente.NO_CLIENTE_SOLITIDUD_PENDIENTE;
            } else {
                return EstadoCliente.NO_CLIENTE;
            }
        } else if (!cliente.getCodigo().isEmpty() && !cliente.isActivo()) {
            // Si el nroDeCliente no está vacío y el cliente no está activo
            return EstadoCliente.CLIENTE_INACTIVO;
        } else {
            throw new IllegalArgumentException("Estado del cliente no definido para los valores proporcionados.");
        }
    }

    /**
     * With JSON enabled, it first logs the old and new JSON and the differing properties, for
     * debugging only. The boolean returned depends only on the hash comparison.
     */
    public boolean haCambiadoLaSolicitud() {
    	if (this.generarSolicitudJson) {
	        logger.debug("Solicitud JSON Anterior: " + solicitudJSONInicial);
	    	String nuevo = generarJsonSolicitud(solicitud);
	        logger.debug("Solicitud JSON Actual: " + nuevo);
	        compararJson(solicitudJSONInicial, nuevo);
	    }
    	return (hashSolicitudInicial!=solicitud.calcularHash());
    }

    /**
     * On any serialization error it logs the message and returns an empty string instead of
     * throwing.
     */
    public String generarJsonSolicitud(Solicitud s) {
        try {
            return objectMapper.writeValueAsString(s);
        } catch (Exception e) {
            logger.error(e.getMessage());
            return "";
        }
    }

    /**
     * Parses both strings and starts the recursive diff at an empty path; parse errors are logged
     * and swallowed.
     */
    public void compararJson(String jsonOriginal, String jsonNuevo) {
    	try {
	        JsonNode jsonOriginaNode = objectMapper.readTree(jsonOriginal);
	        JsonNode jsonNuevoNode = objectMapper.readTree(jsonNuevo);
	        compararJson(jsonOriginaNode, jsonNuevoNode, "");
    	} catch (JsonProcessingException e) {
    		logger.error(e.getMessage());
    	}
    }
    
    /**
     * Recursive diff that logs each difference under a dotted path and returns whether any
     * difference exists. Example: old {"cliente":{"codigo":"1"}} and new
     * {"cliente":{"codigo":"2"},"moneda":"PES"} logs 'cliente.codigo' as changed and 'moneda' as
     * new, then returns true.
     */
    private boolean compararJson(JsonNode jsonAnterior, JsonNode jsonActual, String path) {
    
    	// Equal subtrees end the walk early, so unchanged branches produce no log lines.
    	if (jsonAnterior.equals(jsonActual)) {
            return false;
        }

        boolean hayCambios = false;

        Iterator<String> fieldNames = jsonAnterior.fieldNames();
        while (fieldNames.hasNext()) {
            String fieldName = fieldNames.next();
            JsonNode anteriorValor = jsonAnterior.get(fieldName);
            JsonNode actualValor = jsonActual.get(fieldName);

            // Jackson's get returns null only for an absent field; a field holding JSON null comes
            // back as a NullNode and is compared, not reported as removed.
            if (actualValor != null) {
	            // Only objects are walked further. Arrays and scalars are compared whole, so one
	            // changed element logs the entire array under its field name.
	            if (anteriorValor.isObject()) {
	                hayCambios |= compararJson(anteriorValor, actualValor, path + fieldName + ".");
	            } else if (!anteriorValor.equals(actualValor)) {
	                logger.debug("La propiedad '" + path + fieldName + "' ha cambiado. Valor anterior: " + anteriorValor + ", Valor actual: " + actualValor);
	                hayCambios = true;
	            }
            } else {
	            	logger.debug("La propiedad '" + path + fieldName + "' ha sido eliminada.");
	            	hayCambios = true;
            }
        }

        // Second pass over the new node, to report fields that exist only in the new version.
        fieldNames = jsonActual.fieldNames();
        while (fieldNames.hasNext()) {
            String fieldName = fieldNames.next();
            JsonNode actualValor = jsonActual.get(fieldName);
            if (jsonAnterior.get(fieldName)==null) {
                logger.debug("La propiedad '" + path + fieldName + "' es nueva. Valor actual: " + actualValor);
                hayCambios = true;
            }
        }

        return hayCambios;
    }

    /**
     * Drops the selected product only when it is persisted (id not null and not 0), lists at least
     * one fiscal activity, and that list does not contain the new activity according to
     * ActividadFiscal equality. A product with an empty activity list is kept for any activity.
     * When dropped, the plazo, amortización, periodicity and grace period tied to it are reset to
     * empty instances.
     */
    public void invalidarProducto(ActividadFiscal nuevaActividadFiscal) {
    	if (this.solicitud.getDetalleSimulacion().getProducto().getId()!=null && this.solicitud.getDetalleSimulacion().getProducto().getId()!=0 && this.solicitud.getDetalleSimulacion().getProducto().getActividadesFiscales().size()> 0 && !this.solicitud.getDetalleSimulacion().getProducto().getActividadesFiscales().contains(nuevaActividadFiscal)) {
    		logger.info("Producto invalidado");
    		this.solicitud.getDetalleSimulacion().setProducto(new Producto());
    		this.solicitud.getDetalleSimulacion().setPlazo(new Plazo());
    		this.solicitud.getDetalleSimulacion().setAmortizacion(new Amortizacion());
    		this.solicitud.getDetalleSimulacion().setPeriocidad(new Periocidad());
    		this.solicitud.getDetalleSimulacion().setPeriodoDeGracia(new PeriodoDeGracia());;
    		// Any simulation built on the dropped product is cleared as well.
    		invalidarSimulacion();
    	}
    }
    
	/**
	 * Does nothing unless there are simulated installments. Otherwise it clears every simulation
	 * result and restores rate type FIJO and engine SOTA. Since the installment list ends up
	 * empty, a second call leaves everything as the first call set it.
	 */
	public void invalidarSimulacion() {
		if (this.solicitud.getDetalleSimulacion().getCuotasSimulacion()!=null && !this.solicitud.getDetalleSimulacion().getCuotasSimulacion().isEmpty()) {
			// The invalidated flag marks only simulations that have a stored installment (positive
			// id). Example: ids [null, 0] set it to false; ids [null, 15] set it to true.
			boolean persitido = this.solicitud.getDetalleSimulacion().getCuotasSimulacion().stream()
					.anyMatch(cuota -> cuota.getId() != null && cuota.getId() > 0L);
			this.solicitud.getDetalleSimulacion().setSimulacionInvalidada(persitido);
			this.solicitud.getDetalleSimulacion().setTasaType(TasaType.FIJO);
			this.solicitud.getDetalleSimulacion().setTasaDeInteres(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setCostoDeOtorgamiento(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setPorcentajeSeguro(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setPorcentajeIva(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setCuotaPromedio(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setPrimeraCuota(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setUltimaCuota(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setFechaSimulacion(null);
			this.solicitud.getDetalleSimulacion().setFechaVencimientoPrimerCuota(null);
			this.solicitud.getDetalleSimulacion().setCuotasSimulacion(new ArrayList<>());
			this.solicitud.getDetalleSimulacion().setTotalCuota(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setTotalCuotaSinIva(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setTotalIva(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setTotalSeguro(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setTotalInteres(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setTotalCuotaTotal(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setTotalCapital(BigDecimal.ZERO);
			this.solicitud.getDetalleSimulacion().setMotorPrestamoType(MotorPrestamoType.SOTA);
	    }
	}
   
	/**
	 * Prefers the product's disclaimer, then the application type's. An entry whose content is
	 * empty is skipped as if absent, and the result is "" when neither has content.
	 */
	public String getDisclamer() {
		String disclamerStr = "";

		if (this.solicitud.getDetalleSimulacion().getProducto().getDisclamer()!=null && !this.solicitud.getDetalleSimulacion().getProducto().getDisclamer().getContenido().isEmpty() ) {
			disclamerStr = this.solicitud.getDetalleSimulacion().getProducto().getDisclamer().getContenido();
		}else if (this.solicitud.getTipoSolicitud().getDisclamer()!=null && !this.solicitud.getTipoSolicitud().getDisclamer().getContenido().isEmpty()) {
			disclamerStr = this.solicitud.getTipoSolicitud().getDisclamer().getContenido();
		}else {
			disclamerStr = "";
		}
		return disclamerStr;
	}
 
	/**
	 * The left value comes from the application type, then the intermediario, then "N/A" when
	 * neither has non-empty content. The right value is always the same fixed legal notice.
	 */
	public Pair<String, String> getTerminosYCondiciones() {
		String terminosYCondiciones ="";
		
		if (this.solicitud.getTipoSolicitud().getTerminosYCondiciones()!=null && !this.solicitud.getTipoSolicitud().getTerminosYCondiciones().getContenido().isEmpty()) {
			terminosYCondiciones = this.solicitud.getTipoSolicitud().getTerminosYCondiciones().getContenido();
		}else if (this.solicitud.getIntermediario().getTerminosYCondiciones()!=null && !this.solicitud.getIntermediario().getTerminosYCondiciones().getContenido().isEmpty()) {
			terminosYCondiciones = this.solicitud.getIntermediario().getTerminosYCondiciones().getContenido();
		}else {
			terminosYCondiciones = "N/A";
		}

		return Pair.of(
			terminosYCondiciones,
		    "El otorgamiento de cualquier margen está sujeto a la previa verificación de la documentación requerida y solicitada por la entidad, a la veracidad de los datos volcados en la documentación y al análisis crediticio a satisfacción de la entidad financiera"
		);

	}
   
	/**
	 * Moves the application to INT_02_CUR_PEND_DOC and rebuilds its whole document checklist. The
	 * product is fetched again by id so the documentation lists come from productoService and not
	 * from the product object held in the simulation.
	 */
	public void finalizarSolicitud() {
		this.solicitud.setEstadoSolicitud(EstadoSolicitud.INT_02_CUR_PEND_DOC);
		Producto productoActual = this.solicitud.getDetalleSimulacion().getProducto();
		Producto productoSeleccionado = this.productoService.getById(productoActual.getId());
		logger.debug("     Producto recueperado: {}", productoSeleccionado.getDescripcion());
		List<DocumentacionAdjunta> documentacionAdjuntas = new ArrayList<DocumentacionAdjunta>();
		// Shared across every call below: the first source that lists a document id decides its
		// flags. Example: id 7 in the product's optional list and in the type's required list is
		// added once, as OPCIONAL with requerida false, because product lists are processed first.
		HashSet<Long> idsDocsAsignados = new HashSet<Long>();
		logger.debug("     Procesando documentación requerida por Producto....");
		agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, productoSeleccionado.getDocumentacionesRequeridas(), true, false, false, DocumentacionOrigen.REQUERIDA);
		agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, productoSeleccionado.getDocumentacionesOpcional(), false, false, false, DocumentacionOrigen.OPCIONAL);
		agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, productoSeleccionado.getDocumentacionesLiquidacion(), true, true, false, DocumentacionOrigen.LIQUIDACION);

		logger.debug("     Procesando documentación requerida por Tipo de Solicitud....");
		agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, this.solicitud.getTipoSolicitud().getDocumentacionesRequeridas(), true, false, false, DocumentacionOrigen.REQUERIDA);
		agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, this.solicitud.getTipoSolicitud().getDocumentacionesOpcional(), false, false, false, DocumentacionOrigen.OPCIONAL);
		agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, this.solicitud.getTipoSolicitud().getDocumentacionesLiquidacion(), true, true, false, DocumentacionOrigen.LIQUIDACION);

		logger.debug("     Procesando documentación requerida por Tipo de Solicitud Para onboarding....");
		// Onboarding documents are added only for prospects (NO_CLIENTE or
		// NO_CLIENTE_SOLITIDUD_PENDIENTE): the natural-person list for category FIS and the
		// legal-entity list for category JUR.
		EstadoCliente estadoCliente = defineEstado(this.solicitud.getCliente());
		if (this.solicitud.getCliente().getCategoriaCliente() == CategoriaCliente.FIS && (estadoCliente==EstadoCliente.NO_CLIENTE || estadoCliente==EstadoCliente.NO_CLIENTE_SOLITIDUD_PENDIENTE)) {
			agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, this.solicitud.getTipoSolicitud().getDocumentacionesPersonaFisica(), true, false, true, DocumentacionOrigen.ONBOARDIND_PF);
		}
		if (this.solicitud.getCliente().getCategoriaCliente() == CategoriaCliente.JUR && (estadoCliente==EstadoCliente.NO_CLIENTE || estadoCliente==EstadoCliente.NO_CLIENTE_SOLITIDUD_PENDIENTE)) {
			agregarDocumentacionAdjunta(idsDocsAsignados, documentacionAdjuntas, this.solicitud.getTipoSolicitud().getDocumentacionesPersonaJuridica(), true, false, true, DocumentacionOrigen.ONBOARDIND_PJ);
		}
		// Replaces any previous checklist on the Solicitud rather than merging with it.
		this.solicitud.setDocumentacionesAdjunta(documentacionAdjuntas);		
	}

	/**
	 * Appends one DocumentacionAdjunta per document id not yet in the set, starting as
	 * SIN_ADJUNTAR and linked to the current Solicitud. Ids repeated inside the same list are also
	 * skipped, because each id is added to the set as soon as it is used.
	 */
	private void agregarDocumentacionAdjunta(HashSet<Long> idsDocsAsignados, List<DocumentacionAdjunta> documentacionAdjuntas, List<DocumentacionRequerida> documentacionesRequeridas, boolean requerida, boolean liquidacion, boolean onboarding, DocumentacionOrigen documentacionOrigen ) {
		for(DocumentacionRequerida docRequerida: documentacionesRequeridas) {
			if (!idsDocsAsignados.contains(docRequerida.getId())) {
				DocumentacionAdjunta documentacionAdjunta = new DocumentacionAdjunta();
				documentacionAdjunta.setDocumentacionRequerida(docRequerida);
				documentacionAdjunta.setStatus(DocumentacionAdjuntaEstado.SIN_ADJUNTAR);
				documentacionAdjunta.setRequerida(requerida);
				documentacionAdjunta.setLiquidacion(liquidacion);
				documentacionAdjunta.setSolicitud(this.solicitud);
				documentacionAdjunta.setOnboarding(onboarding);
				documentacionAdjunta.setDocumentacionOrigen(documentacionOrigen);
				idsDocsAsignados.add(docRequerida.getId());
				documentacionAdjuntas.add(documentacionAdjunta);
				logger.debug("     Documentación Adjunta: {}", documentacionAdjunta.toString());
			}
		}
		
	}
	
	public SessionInformation getSessionInformation() {
		return sessionInformation;
	}

	public void setSessionInformation(SessionInformation sessionInformation) {
		this.sessionInformation = sessionInformation;
	}

	public Solicitud getSolicitud() {
		return solicitud;
	}

	/**
	 * Also retakes the baseline, so a Solicitud loaded through this setter counts as unchanged
	 * until it is edited.
	 */
	public void setSolicitud(Solicitud solicitud) {
		this.solicitud = solicitud;
    	hashSolicitudInicial = solicitud.calcularHash();
    	if (this.generarSolicitudJson) {
    		solicitudJSONInicial = generarJsonSolicitud(solicitud);
    	}
	}
	
	public List<ExcencionDeSellos> getOpcionesSellosList() {
		return opcionesSellosList;
	}

	public void setOpcionesSellosList(List<ExcencionDeSellos> opcionesSellosList) {
		this.opcionesSellosList = opcionesSellosList;
	}

    /**
     * Runs once per bean instance after injection and loads the exemption options and the user.
     * Optional.get throws NoSuchElementException if no authenticated user is present.
     */
    @PostConstruct
    private void init() {
    	opcionesSellosList = this.excencionDeSellosDBService.findAll();
        Optional<User> maybeUser = this.authenticatedUser.get();
        user = maybeUser.get();
    }
	
	public AuthenticatedUser getAuthenticatedUser() {
		return authenticatedUser;
	}

	public void setAuthenticatedUser(AuthenticatedUser authenticatedUser) {
		this.authenticatedUser = authenticatedUser;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SolicitudFilters getSolicitudFilters() {
		return solicitudFilters;
	}

	public void setSolicitudFilters(SolicitudFilters solicitudFilters) {
		this.solicitudFilters = solicitudFilters;
	}

	public Class<? extends Component> getViewCaller() {
		return (Class<? extends Component>) viewCaller;
	}

	public void setViewCaller(Class<?> viewCaller) {
		this.viewCaller = viewCaller;
	}

	public boolean isSimulacionStandAlone() {
		return simulacionStandAlone;
	}

	public void setSimulacionStandAlone(boolean simulacionStandAlone) {
		this.simulacionStandAlone = simulacionStandAlone;
	}

	/**
	 * The baseline hash recorded at the last clean, iniciarSolicitud or setSolicitud.
	 */
	public int getHashSolicitudInicial() {
		return hashSolicitudInicial;
	}

	public DatosBiometricos getDatosBiometricos() {
		return datosBiometricos;
	}

	public void setDatosBiometricos(DatosBiometricos datosBiometricos) {
		this.datosBiometricos = datosBiometricos;
	}

	public boolean isEmularFaceId() {
		return emularFaceId;
	}

	public void setEmularFaceId(boolean emularFaceId) {
		this.emularFaceId = emularFaceId;
	}

}
