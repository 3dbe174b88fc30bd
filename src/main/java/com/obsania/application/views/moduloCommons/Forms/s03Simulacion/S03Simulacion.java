/*
 * Runs the loan simulation step of a credit application, and the same screen as a standalone
 * simulator. The constructor reads the route-scoped SolicitudBean and resolves the request type.
 * It then builds the fields, the binder and the layouts, and beforeEnter fills them from the bean
 * through udpateContain. Picking a product loads the lists of the five dependent combos, and
 * Simular is enabled only while every combo holds a value with a code. processSimulacion resolves
 * a rate curve, writes its rates into the bean and calls the simulator asynchronously, then swaps
 * the form for the result portlets, from which the user can simulate again or go on to the next
 * step. In standalone mode an amount and currency section is added, and it fetches exchange rate
 * quotes that are cached in currentCotizacionMoneda.
 */
package com.obsania.application.views.moduloCommons.Forms.s03Simulacion;

import com.obsania.application.componentes.SotaHighlight;
import com.obsania.application.componentes.SotaMontoSolicitadoHighlight;
import com.obsania.application.componentes.SotaTag;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.calificacion.CotizacionMoneda;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.entity.producto.DestinoFondos;
import com.obsania.application.data.entity.producto.Periocidad;
import com.obsania.application.data.entity.producto.PeriodoDeGracia;
import com.obsania.application.data.entity.producto.Plazo;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.cotizacion.CotizacionProxiServiceImpl;
import com.obsania.application.data.service.proxi.entidad.IntermediarioProxiServiceImpl;
import com.obsania.application.data.service.proxi.producto.ProductoProxiServiceImpl;
import com.obsania.application.data.service.proxi.simulacion.SimuladorProxiServiceImpl;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BackgroundColor;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.utilities.Position;
import com.obsania.application.utilities.TextColor;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Forms.S02Calificacion.S02Calificacion;
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04Resumen;
import com.obsania.application.views.moduloCommons.Portlets.DetalleCuotasPortlet;
import com.obsania.application.views.moduloCommons.Portlets.DetalleProductoPortlet;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloHipotecario.S08Calificacion.S08SeleccionInmueble;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.obsania.application.views.moduloPrendario.S08SeleccionBien.S08SeleccionBien;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.modulosPersonal.S00Common.PERFormUtil;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasElement;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.server.StreamRegistration;
import com.vaadin.flow.server.StreamResource;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * One route plus four aliases all render this same view, and only the two listed intermediary
 * roles may open it. PreserveOnRefresh keeps the instance across a browser refresh, so field state
 * survives and beforeEnter sees isRefreshEvent.
 */
@Uses(Icon.class)
@PageTitle("Simulación")
@PreserveOnRefresh
@Route(value = "simulacion-sgr", layout = MainLayout.class)
@RouteAlias(value = "simulacion-hip", layout = MainLayout.class)
@RouteAlias(value = "simulacion-pre", layout = MainLayout.class)
@RouteAlias(value = "simulacion-per", layout = MainLayout.class)
@RouteAlias(value = "simulacionStandAlone", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER","ROLE_INT_MANAGER"})
public class S03Simulacion extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    // Per-instance logger used for progress and failure messages in every handler.
    Logger logger = LoggerFactory.getLogger(S03Simulacion.class);

    // Proxies to the remote services. Every call below passes the bean's user and session
    // information along with the request data.
    private final SimuladorProxiServiceImpl simuladorProxiService;
    private final ProductoProxiServiceImpl productoService;
    private final CotizacionProxiServiceImpl cotizacionProxiService;
    private final SolicitudProxiServiceImpl solicitudProxiService;
    private final IntermediarioProxiServiceImpl intermediarioProxiService;

    //Main layout
    private Layout layoutStandaloneCapturaMonto;
    // Holds the exchange rate highlight in standalone mode, starts hidden and is filled by
    // mostrarCotizacion and emptied by ocultarCotizacion.
    private Layout layoutStandaloneCotizacion;
    // Product selection form together with the inherited progress bar; it is hidden while a
    // simulation result is shown and shown again by reactivarPantallaDeSimulacion.
    private Layout l0FormularioPrincipal;
    // Footer holding only the Simular button; its visibility always follows l0FormularioPrincipal.
    private Layout l0MainFooter;
    // Container for the simulation result, emptied and rebuilt on every
    // mostrarFormularioDetalleSimulacion call and hidden while empty.
    private Layout l0FormularioDetalleDeSimulacion;

    // Left part of the result grid: the product detail plus the "Volver a simular" footer.
    private Layout resultadoDetalleProdSimulacion;
    // Right part of the result grid: the installment portlet, plus the Siguiente footer outside
    // standalone mode.
    private Layout resultadoDetalleSimulacion;
    // Recreated each time the result is shown; callers must call updateCuotas on it after
    // mostrarFormularioDetalleSimulacion so the installments are filled from the bean.
    private DetalleCuotasPortlet detalleCuotasPortlet;

    //Components
    private ComboBox<Moneda> tipoMoneda;
    // Created only in standalone mode and left null otherwise, so every use of it sits behind a
    // standalone check or in a listener registered only in that mode.
    private TextField montoSolicitado;
    private TextField montoFinanciado;
    // Its items come from a paged lazy query, so the list reflects the intermediary, request type
    // and fiscal activity at the time the dropdown is opened.
    private ComboBox<Producto> productoComboBox;
    private ComboBox<Plazo> plazoComboBox;
    private ComboBox<Amortizacion> amortizacionComboBox;
    private ComboBox<Periocidad> periocidadComboBox;
    private ComboBox<DestinoFondos> destinoFondosComboBox;
    private ComboBox<PeriodoDeGracia> periodoDeGraciaComboBox;
    // Full product fetched by id from the product service. Its lists feed the dependent combos,
    // and processSimulacion copies it into the simulation detail.
    private Producto productoSeleccionado;
    private Button simulacionButton;
    private Button volverSimularButton;
    private Button siguienteButton;
    // Shared with the other steps through the MainLayout route scope, so values written here are
    // what later steps and the save call see.
    private final SolicitudBean solicitudBean;
    // Has bindings only in standalone mode; in the other mode writeBean in
    // processGuardarSolicitudYSeguir has nothing to bind.
    private Binder<SolicitudBean> solicitudBinder;
    // Keeps the chain built by the last processGuardarSolicitudYSeguir call.
    private CompletableFuture<Void> saveSolicitudCompletableFuture;
    //Variables FORM Cotizacion
    private SotaHighlight sotaCotizacionHighlight;
    // Loaded by code in udpateContain and passed to the product query, so it must be set before
    // the product dropdown is first opened.
    private Intermediario intemediario;
    // TpSolicitud.NUL when the request type code is unknown; in that case the constructor builds
    // no layout and beforeEnter reroutes to the main menu.
    private TpSolicitud tpSolicitud;
    // Route suffix per request type, appended by processSiguiente; for example HIP gives
    // "inmueble" plus "-hip", which is "inmueble-hip".
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );

    // Target screens that the base class lets the user navigate to without the leave warning. In
    // standalone mode the calling view and every later target are added to it.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S02Calificacion.class,
            S04Resumen.class,
            S08SeleccionInmueble.class,
            S08SeleccionBien.class,
            InternalServerError.class
    ));

    // Copied once from the bean in the constructor; it decides which fields, layouts and bindings
    // exist for the life of this instance.
    private boolean simulacionStandAlone;
    // Last quote received. obtenerCotizacion reuses it while the origin and destination currencies
    // match, and a failed fetch sets it back to null.
    private CotizacionMoneda currentCotizacionMoneda;
    // Registration of the last PDF resource, kept so that the next download can unregister it and
    // only one stays in the session.
    private StreamRegistration pdfRegistration;

    // Construction order matters: the fields must exist before createBinders binds them and before
    // the layout builders embed them. When the request type resolves to NUL, none of them are
    // created.
    public S03Simulacion(AuthenticatedUser authenticatedUser, SimuladorProxiServiceImpl simuladorProxiService,
                         ProductoProxiServiceImpl productoService, CotizacionProxiServiceImpl cotizacionProxiService,
                         SolicitudProxiServiceImpl solicitudProxiService,
                         IntermediarioProxiServiceImpl intermediarioProxiService,
                         @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser,solicitudBean);
        // Loads the rich text editor script and stylesheet into the page for this view.
        UI.getCurrent().getPage().addJavaScript("frontend/quilljs/1.3.6/quill.js");
        UI.getCurrent().getPage().addStyleSheet("frontend/quilljs/1.3.6/quill.snow.css");
        this.solicitudBean = solicitudBean;
        this.simuladorProxiService = simuladorProxiService;
        this.productoService = productoService;
        this.cotizacionProxiService = cotizacionProxiService;
        this.solicitudProxiService = solicitudProxiService;
        this.intermediarioProxiService = intermediarioProxiService;
        this.simulacionStandAlone = this.solicitudBean.isSimulacionStandAlone();
        // The type code of the application in the bean picks the flow; TpSolicitud.fromString
        // returns an empty Optional for an unknown code, which becomes TpSolicitud.NUL.
        var tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);
        if (this.tpSolicitud != TpSolicitud.NUL) {
            createFieldVariables();
            createBinders();
            addClassNames("p-xl");
            // Class of the screen that opened this step; its @PageTitle value is read in
            // standalone mode, so a standalone caller must carry that annotation.
            var viewCaller = solicitudBean.getViewCaller();

            // Obtener el PageTitle.value del viewCaller
            PageTitle pageTitleAnnotation = viewCaller.getAnnotation(PageTitle.class);

            // Verificar si la simulacion fue llamada desde una pantalla Standalone
            if (this.simulacionStandAlone) {
                // Agregar el viewCaller a la lista de pantallas permitidas
                pantallasDeSalidaPermitidaSinAviso.add(viewCaller);
                // Construir el título
                var titleVolver = pageTitleAnnotation.value() + " - Simulación de Prestamo";
                // Se arma la pantalla para simulacion Standalone
                Component tituloPrincipal = CommonFormUtil.createTituloFormConVolver(titleVolver, viewCaller, FontSize.XLARGE);
                // The standalone form adds the amount and currency section in front of the product
                // form, then the footer and the hidden result container.
                addPreview(tituloPrincipal);
                add(createFormStandalonePrincipal(), crearFormularioPrincipal(), crearFormularioMainFooter(), crearFormularioDetalleSimulacion());
            } else {
                // Crear el título dinámico según el número de solicitud
                var title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty()
                        ? String.format("Alta de Solicitud - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion())
                        : String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());

                // Crear el layout del formulario con el título y el botón volver
                Component tituloPrincipal = CommonFormUtil.createTituloFormConVolverNew(title, getClass(), FontSize.XLARGE,this.tpSolicitud,false);
                addPreview(tituloPrincipal);

                // Configurar el stepper horizontal según el tipo de solicitud
                switch (this.tpSolicitud) {
                    case SGR:
                        add(SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.SIMULACION), crearFormularioPrincipal(), crearFormularioMainFooter(), crearFormularioDetalleSimulacion());
                        break;
                    case HIP:
                        add(HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.SIMULACION,this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()), crearFormularioPrincipal(), crearFormularioMainFooter(), crearFormularioDetalleSimulacion());
                        break;
                    case PRE:
                        add(PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.SIMULACION,this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()), crearFormularioPrincipal(), crearFormularioMainFooter(), crearFormularioDetalleSimulacion());
                        break;
                    case PER:
                        add(PERFormUtil.createHorizontalStepper(PERFormUtil.PasosSolicitudDeCredito.SIMULACION), crearFormularioPrincipal(), crearFormularioMainFooter(), crearFormularioDetalleSimulacion());
                        break;
                    // Any other type logs the error and adds no content below the title.
                    default:
                        logger.error("Tipo de Solicitud Invalida");
                        break;
                }
            }
        }
    }

    // Keeps the product section and the inherited progress bar in one column, stored in a field so
    // the simulation flow can hide and show it as a unit.
    private Component crearFormularioPrincipal(){
        this.l0FormularioPrincipal = new Layout(
                crearFormularioSeleccionProducto(),this.progressBar
        );
        this.l0FormularioPrincipal.setId("L0-FormularioPrincipal");
        this.l0FormularioPrincipal.addClassNames("p-l", "shadow-l", "pt-xl");
        this.l0FormularioPrincipal.setBoxSizing(BoxSizing.BORDER);
        this.l0FormularioPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return this.l0FormularioPrincipal;
    }

    // Wraps the amount capture and the quote panel so processSimulacion can hide both at once
    // after a successful simulation.
    private Component createFormStandalonePrincipal(){

        this.layoutStandaloneCapturaMonto = new Layout(
                crearFormStandaloneCapturaDeMonto(), crearFormStandaloneCotizacion()
        );
        this.layoutStandaloneCapturaMonto.setId("standalone-captura-de-monto");
        this.layoutStandaloneCapturaMonto.addClassNames("p-l", "shadow-l", "pt-xl","mb-l");
        this.layoutStandaloneCapturaMonto.setBoxSizing(BoxSizing.BORDER);
        this.layoutStandaloneCapturaMonto.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return this.layoutStandaloneCapturaMonto;
    }

    // On large screens a four-column grid is used with the title spanning the full row; below that
    // breakpoint the children stack in a column.
    private Component crearFormStandaloneCapturaDeMonto() {

        H2 title = new H2("Ingrese el monto a solicitar");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        var layout = new Layout(title, montoSolicitado, tipoMoneda);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_4);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);

        return layout;
    }

    // The title text depends on the mode. The bank and amount panel appears only outside
    // standalone mode, because it shows the prestador and requested amount already stored in the
    // application.
    private Component crearFormularioSeleccionProducto(){

        H2 title= new H2(this.simulacionStandAlone?"Seleccione el producto a simular":"Operación solicitada");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        Component bankInformation = null;
        if(!this.simulacionStandAlone){
            bankInformation = createFormularioInformacionDeBancoYMonto();
        }

        var seleccionProductos= createFormularioSeleccionDeProductosCombos();

        Layout layout = null;
        if(this.simulacionStandAlone){
            layout = new Layout(title,new Hr(),seleccionProductos);
        }else{
            layout = new Layout(title,bankInformation,new Hr(),seleccionProductos);
        }

        layout.setId("L1-1-SeleccionDeProductos");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layout;
    }

    // Shows the user's prestador name next to an icon and the requested amount, formatted by
    // ConverterUtil with the currency prefix of the application in front.
    private Component createFormularioInformacionDeBancoYMonto(){

        var bankInformation = new Layout();
        bankInformation.setId("L2-0-InformacionBancoMonto");
        bankInformation.addClassNames("bg-base", "px-m", "py-l");
        bankInformation.setJustifyContentMode(FlexComponent.JustifyContentMode.BETWEEN);
        bankInformation.setAlignItems(FlexComponent.Alignment.CENTER);
        bankInformation.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        bankInformation.setGap(Gap.MEDIUM);
        bankInformation.setPosition(Position.RELATIVE);

        var iconAndBankName = new Layout();
        iconAndBankName.setId("L3-0-1-IconoBancoName");
        iconAndBankName.addClassNames("text-xl", "text-body");
        iconAndBankName.setJustifyContentMode(FlexComponent.JustifyContentMode.BETWEEN);
        iconAndBankName.setColumnGap(Gap.LARGE);
        iconAndBankName.setAlignItems(FlexComponent.Alignment.CENTER);
        iconAndBankName.add(
                createIcon(LineAwesomeIcon.LANDMARK_SOLID, BackgroundColor.BASE, TextColor.BODY),
                new Span(solicitudBean.getUser().getPrestador().getDescripcion())
        );

        SotaMontoSolicitadoHighlight montoSolicitado = new SotaMontoSolicitadoHighlight(
                "Monto Solicitado",
                solicitudBean.getSolicitud().getMoneda().getPrefijo()+ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getMontoSolicitado())
        );
        montoSolicitado.setId("L3-0-2-MontoSolicitado");

        bankInformation.add(iconAndBankName);
        bankInformation.add(montoSolicitado);

        return bankInformation;
    }

    // Empty and hidden at first; mostrarCotizacion adds the quote and makes it visible,
    // ocultarCotizacion hides it again.
    private Component crearFormStandaloneCotizacion() {

        this.layoutStandaloneCotizacion = new Layout();
        this.layoutStandaloneCotizacion.setId("formularioCotizacion");
        this.layoutStandaloneCotizacion.addClassNames("bg-base", "px-m", "py-l");
        this.layoutStandaloneCotizacion.setAlignItems(FlexComponent.Alignment.CENTER);
        this.layoutStandaloneCotizacion.setGap(Gap.MEDIUM);
        this.layoutStandaloneCotizacion.setPosition(Position.RELATIVE);
        this.layoutStandaloneCotizacion.setVisible(false);

        return this.layoutStandaloneCotizacion;
    }

    // The six selection combos in a two-column grid on large screens, in a single column
    // otherwise.
    private Component createFormularioSeleccionDeProductosCombos(){

        var layout = new Layout(
                productoComboBox,
                plazoComboBox,
                amortizacionComboBox,
                periocidadComboBox,
                destinoFondosComboBox,
                periodoDeGraciaComboBox
        );
        layout.setId("L2-1-SeleccionProductosCombos");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_2);

        return layout;
    }

    // Puts an icon inside a rounded container with the given background and text color classes,
    // centered both ways.
    private Component createIcon(LineAwesomeIcon icon, BackgroundColor backgroundColor, TextColor textColor) {
        SvgIcon i = icon.create();
        i.addClassNames("icon-l");

        Layout container = new Layout(i);
        container.addClassNames(
                backgroundColor.getClassName(),
                "rounded-l",
                "h-xl",
                textColor.getClassName(),
                "w-xl"
        );
        container.setAlignItems(FlexComponent.Alignment.CENTER);
        container.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        return container;
    }

    // Only a placeholder at build time; its content is created later because the portlets read the
    // simulation result from the bean.
    private Component crearFormularioDetalleSimulacion(){
        this.l0FormularioDetalleDeSimulacion = new Layout();
        this.l0FormularioDetalleDeSimulacion.setId("L0-FormularioDetalleDeSimulacion");
        this.l0FormularioDetalleDeSimulacion.setVisible(false);

        return this.l0FormularioDetalleDeSimulacion;
    }

    // removeAll comes first so that repeated calls replace the result instead of stacking copies.
    // New portlets are built from the current bean state and placed in a five-column grid, three
    // columns for the product detail and two for the installments. Standalone mode leaves out the
    // Siguiente footer, so a standalone simulation never moves to the next step.
    private void mostrarFormularioDetalleSimulacion(){

        this.l0FormularioDetalleDeSimulacion.removeAll();

        var detalleProductoPortlet = new DetalleProductoPortlet(solicitudBean, DetalleProductoPortlet.TipoDetalle.SIMULACION);
        this.detalleCuotasPortlet = new DetalleCuotasPortlet(simuladorProxiService, solicitudBean, DetalleCuotasPortlet.TipoDetalle.SIMULACION);

        resultadoDetalleProdSimulacion = new Layout(
                detalleProductoPortlet,crearFormularioDetalleProductoDeSimulacionFooter()
        );
        resultadoDetalleProdSimulacion.setFlexGrow(1.0, new HasElement[0]);
        resultadoDetalleProdSimulacion.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        resultadoDetalleProdSimulacion.setId("L1-1-ResultadoDetalleProductosSimulacion");
        resultadoDetalleProdSimulacion.setHeight("auto");

        // Reset before rebuilding so the layout always matches the current mode.
        this.resultadoDetalleSimulacion = null;
        if(this.simulacionStandAlone){
            resultadoDetalleSimulacion = new Layout(
                    this.detalleCuotasPortlet
            );
        }else{
            resultadoDetalleSimulacion = new Layout(
                    this.detalleCuotasPortlet,crearFormularioDetalleDeSimulacionFooter()
            );
        }

        resultadoDetalleSimulacion.setFlexGrow(1.0, new HasElement[0]);
        resultadoDetalleSimulacion.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        resultadoDetalleSimulacion.setId("L1-2-ResultadoDetalleDeSimulacion");
        resultadoDetalleSimulacion.setHeight("auto");

        this.l0FormularioDetalleDeSimulacion.setFlexGrow(1.0, new HasElement[0]);
        this.l0FormularioDetalleDeSimulacion.setAlignItems(FlexComponent.Alignment.STRETCH);
        this.l0FormularioDetalleDeSimulacion.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        this.l0FormularioDetalleDeSimulacion.setDisplay(Breakpoint.LARGE, Display.GRID);
        this.l0FormularioDetalleDeSimulacion.setColumnGap(Gap.MEDIUM);
        this.l0FormularioDetalleDeSimulacion.setGridColumns(GridColumns.COLUMNS_5);
        this.l0FormularioDetalleDeSimulacion.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_3, this.resultadoDetalleProdSimulacion);
        this.l0FormularioDetalleDeSimulacion.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, this.resultadoDetalleSimulacion);
        this.l0FormularioDetalleDeSimulacion.add(resultadoDetalleProdSimulacion,resultadoDetalleSimulacion);

        // Shown only after both parts have been added.
        this.l0FormularioDetalleDeSimulacion.setVisible(true);

    }

    // Empties the result container as well as hiding it, so the old portlets are dropped.
    private void ocultarFormularioDetalleSimulacion() {
        this.l0FormularioDetalleDeSimulacion.removeAll();
        this.l0FormularioDetalleDeSimulacion.setVisible(false);
    }

    // Kept in a field because both the simulation result path and udpateContain hide it together
    // with the main form.
    private Component crearFormularioMainFooter(){
        this.l0MainFooter = new Layout(simulacionButton);
        this.l0MainFooter.setId("L1-2-MainFooter");
        this.l0MainFooter.addClassNames("mb-s", "mt-xl", "items-center");
        this.l0MainFooter.setColumnGap(Gap.MEDIUM);
        this.l0MainFooter.setDisplay(Breakpoint.LARGE, Display.FLEX);
        this.l0MainFooter.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return this.l0MainFooter;
    }

    // Footer under the product detail holding "Volver a simular", which clears the stored
    // simulation and brings the form back.
    private Component crearFormularioDetalleProductoDeSimulacionFooter(){
        var footer = new Layout(volverSimularButton);
        footer.addClassNames("mb-s", "mt-xl", "items-center");
        footer.setId("L2-1-DetalleProductosSimulacionFooter");
        footer.setColumnGap(Gap.MEDIUM);
        footer.setDisplay(Breakpoint.LARGE, Display.FLEX);
        footer.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return footer;
    }

    // Footer under the installments holding Siguiente; it is only added outside standalone mode.
    private Component crearFormularioDetalleDeSimulacionFooter(){

        var footer = new Layout(siguienteButton);
        footer.addClassNames("mb-s", "mt-xl", "items-center");
        footer.setId("L2-2-DetalleDeSimulacionFooter");
        footer.setColumnGap(Gap.MEDIUM);
        footer.setDisplay(Breakpoint.LARGE, Display.FLEX);
        footer.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return footer;
    }

    // In standalone mode each requested target is added before the list is returned, so leaving a
    // standalone simulation never shows the warning. The same class can be added more than once,
    // which does not change whether a target matches.
    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        if(this.simulacionStandAlone){
            this.pantallasDeSalidaPermitidaSinAviso.add(target);
        }
        return pantallasDeSalidaPermitidaSinAviso;
    }

    // Runs on every entry, including refresh, and rebuilds the view from the bean. setBean links
    // the standalone fields to the bean, so later edits are written through. A stored product code
    // means a product was already chosen: it is fetched again for its lists and each combo is
    // restored where the stored code is non-empty. Stored installments take the user straight to
    // the result instead of the form.
    private void udpateContain(){
        this.solicitudBinder.setBean(this.solicitudBean);
        logger.info(this.simulacionStandAlone?"Iniciando simulador standalone":"Iniciando simulacion");

        // An empty product code means nothing has been chosen yet, and the combos stay as built.
        if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getCodigo().isEmpty()){
            logger.info("Cargando Producto: {}", this.solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getDescripcion());
            // The product stored in the simulation detail is replaced by the copy fetched by id,
            // whose lists feed the dependent combos.
            this.productoSeleccionado = productoService.getById(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getId());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setProducto(productoSeleccionado);
            this.productoComboBox.setValue(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto());
            this.plazoComboBox.setItems(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getPlazoList());
            this.amortizacionComboBox.setItems(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getAmortizacionesList());
            this.periocidadComboBox.setItems(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getPeriocidadesList());
            this.destinoFondosComboBox.setItems(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getDestinosFondosList());
            this.periodoDeGraciaComboBox.setItems(solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getPeriodoDeGraciaList());

            if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getPlazo().getCodigo().isEmpty()){
                this.plazoComboBox.setValue(solicitudBean.getSolicitud().getDetalleSimulacion().getPlazo());
            }

            if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getAmortizacion().getCodigo().isEmpty()){
                this.amortizacionComboBox.setValue(solicitudBean.getSolicitud().getDetalleSimulacion().getAmortizacion());
            }

            if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getPeriocidad().getCodigo().isEmpty()){
                this.periocidadComboBox.setValue(solicitudBean.getSolicitud().getDetalleSimulacion().getPeriocidad());
            }

            if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getDestinoFondos().getCodigo().isEmpty()){
                this.destinoFondosComboBox.setValue(solicitudBean.getSolicitud().getDetalleSimulacion().getDestinoFondos());
            }

            if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getPeriodoDeGracia().getCodigo().isEmpty()){
                this.periodoDeGraciaComboBox.setValue(solicitudBean.getSolicitud().getDetalleSimulacion().getPeriodoDeGracia());
            }

            // With installments already simulated, the form is hidden and the result shown;
            // otherwise Simular is enabled, without going through estanTodosLosCamposInformados.
            if(!this.solicitudBean.getSolicitud().getDetalleSimulacion().getCuotasSimulacion().isEmpty()){
                this.l0FormularioPrincipal.setVisible(false);
                this.l0MainFooter.setVisible(false);
                mostrarFormularioDetalleSimulacion();
                detalleCuotasPortlet.updateCuotas();
                logger.info("Formulario de Simulacion creado");
            }else{
                this.simulacionButton.setEnabled(true);
            }
        }

        if(this.simulacionStandAlone){
            // This value is set by the server, so processFieldsMonedaChanged skips its
            // isFromClient branch: no quote is fetched and the amount is not cleared.
            this.tipoMoneda.setValue(this.solicitudBean.getSolicitud().getPrestador().getMoneda());
        }

        // Fetches the intermediary by the code stored in the application; the product query uses
        // this object as a filter.
        this.intemediario = this.intermediarioProxiService.getByCode(this.solicitudBean.getSolicitud().getIntermediario().getCodigo());
    }

    // Bindings exist only in standalone mode. Currency binds straight to solicitud.moneda. The
    // amount text goes through a String to BigDecimal converter, must be present and must not be
    // negative, so "0" passes and an empty field fails. The read-only financed amount is converted
    // the same way.
    private void createBinders(){

        this.solicitudBinder= new Binder<>(SolicitudBean.class);

        if(this.simulacionStandAlone){
            this.solicitudBinder.forField(tipoMoneda)
                    .bind("solicitud.moneda");

            this.solicitudBinder.forField(montoSolicitado)
                    .withConverter(ConverterUtil.createConverterStringBigDecimal())
                    .asRequired("Se requiere informar monto.")
                    .withValidator(value -> value.signum() >= 0, "Se requiere informar monto.")
                    .bind("solicitud.montoSolicitado");

            this.solicitudBinder.forField(montoFinanciado)
                    .withConverter(ConverterUtil.createConverterStringBigDecimal())
                    .bind("solicitud.montoFinanciacion");
        }
    }

    // Opens a modal dialog with the given message; its Continue button only closes it.
    private void showError(String errorMessage) {
        // Create an error dialog to alert the user
        var dialog = new Dialog();
        dialog.setHeaderTitle("Se ha producido un error");
        dialog.add(new Span(errorMessage));

        var continueButton = new Button(
                "Continue",
                event -> {
                    // Close the dialog
                    dialog.close();
                }
        );
        var footer = dialog.getFooter();
        footer.add(continueButton);

        // Show the dialog to the user
        dialog.open();
    }

    // Disables Simular and shows the progress bar until the asynchronous result or error
    // re-enables it, so a second click cannot start another request. The combo values are copied
    // into the simulation detail and the rates are filled from the resolved curve before the
    // simulator is called, because the simulator receives the whole application. Any synchronous
    // failure, such as a missing curve or a non-numeric term code, goes to the catch block at the
    // end.
    private void processSimulacion(ClickEvent<Button> event){

        progressBar.setVisible(true);
        this.simulacionButton.setEnabled(false);

        logger.info("Procesando simulación...");

        try {

            // Has to run before findCurvaDeTasas, which reads the product from the simulation
            // detail.
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setProducto(productoSeleccionado);
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPlazo(plazoComboBox.getValue());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setAmortizacion(amortizacionComboBox.getValue());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPeriocidad(periocidadComboBox.getValue());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setDestinoFondos(destinoFondosComboBox.getValue());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPeriodoDeGracia(periodoDeGraciaComboBox.getValue());

            // Uses the product's curve, falls back to the intermediary's curve, and throws when
            // neither exists.
            var curvaDeTasas = this.findCurvaDeTasas(this.solicitudBean.getSolicitud().getDetalleSimulacion().getProducto(),
                    this.solicitudBean.getSolicitud().getIntermediario(),
                    this.solicitudBean.getSolicitud().getPrestador());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setTasaType(curvaDeTasas.getTasaType());

            // The term code is read as the number of installments and picks the matching curve
            // row; for example code "12" selects the row for installment 12. A non-numeric code
            // throws NumberFormatException, which the catch below handles.
            int cantidadDeCuotas = Integer.parseInt(this.solicitudBean.getSolicitud().getDetalleSimulacion().getPlazo().getCodigo());
            var curvaDeTasasDetalle = curvaDeTasas.getDetalleByCuotaNro(cantidadDeCuotas);
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setTasaDeInteres(curvaDeTasasDetalle.getPorcentajeInteres());
            // The grant cost, VAT and engine type are taken from the curve itself, while the
            // interest and insurance percentages come from the row for the chosen term.
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setCostoDeOtorgamiento(curvaDeTasas.getPorcentajeCostoOtorgamiento());

            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPorcentajeSeguro(curvaDeTasasDetalle.getPorcentajeSeguro());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPorcentajeIva(curvaDeTasas.getPorcentajeIva());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setMotorPrestamoType(curvaDeTasas.getMotorPrestamoType());

            //Invocando al servicio
            var fSimulacion = simuladorProxiService.simularCuotasAsync(this.solicitudBean.getUser(),this.solicitudBean.getSessionInformation() ,
                    this.solicitudBean.getSolicitud());
            fSimulacion.thenAccept(
                    result -> {
                        logger.info("Simulacion procesada.");
                        // If the view is no longer attached to a UI, the result is dropped and the
                        // bean keeps the simulation detail it had before.
                        if(getUI().isPresent()){
                            getUI().get().access(() -> {
                                // Replaces the simulation detail with the one the simulator
                                // returned; the portlets built next read it from the bean.
                                this.solicitudBean.getSolicitud().setDetalleSimulacion(result);
                                if(this.simulacionStandAlone){
                                    this.layoutStandaloneCapturaMonto.setVisible(false);
                                }
                                this.l0FormularioPrincipal.setVisible(false);
                                this.l0MainFooter.setVisible(false);
                                mostrarFormularioDetalleSimulacion();
                                detalleCuotasPortlet.updateCuotas();
                                progressBar.setVisible(false);
                                this.simulacionButton.setEnabled(true);
                            });
                        }
                    }
            ).exceptionally(ex -> {
                logger.error("Error en la simulacion {}",ex.getMessage());
                if (getUI().isPresent()) {
                    getUI().get().access(() -> {
                        if (((CompletionException) ex).getCause() instanceof ServiceException) {
                            ServiceException serviceException = (ServiceException) ((CompletionException) ex).getCause();
                            logger.error(serviceException.getMessage(), serviceException);
                        } else {
                            logger.error(ex.getMessage(), ex);
                        }
                        productoComboBox.setErrorMessage(String.format("No se pudo recuperar información de la simulación para el cliente %s. Comunicarse con el administrador",this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                        productoComboBox.setInvalid(true);
                        progressBar.setVisible(false);
                        this.simulacionButton.setEnabled(true);
                    });
                }
                return null;
            });
        } catch (Exception exception) {
            logger.error("Error tratando de simular {}",exception.getMessage());
            if (getUI().isPresent()) {
                getUI().get().access(() -> {
                    logger.error(exception.getMessage(), exception);
                    productoComboBox.setErrorMessage(String.format("No se pudo recuperar información de la simulación para el cliente %s. Comunicarse con el administrador",this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                    productoComboBox.setInvalid(true);
                    progressBar.setVisible(false);
                    this.simulacionButton.setEnabled(true);
                });
            }
        }
    }

    // Saves the application asynchronously. When a leave event is given, navigation continues
    // after a successful save and is cancelled on failure. With a null event it only saves and
    // notifies. A binder validation error or a synchronous service error lands in the catch, which
    // cancels the navigation.
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {
        // Asegúrate de que el Progress Bar sea visible antes de comenzar el trabajo en segundo plano.
        this.progressBar.setVisible(true);

        // Obtén la instancia de la UI actual en el hilo del UI.
        UI ui = UI.getCurrent();

        if (ui == null) {
            // Asegúrate de que UI.getCurrent() no sea null, o maneja el error adecuadamente.
            this.progressBar.setVisible(false);
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }

        try {

            logger.info("Procesando Guardado de Solicitud...");
            // Runs before the save so that, in standalone mode, valid field values are in the
            // bean; invalid values throw and reach the catch.
            this.solicitudBinder.writeBean(solicitudBean);

            // Ejecuta la llamada asíncrona y maneja los resultados.
            this.saveSolicitudCompletableFuture = solicitudProxiService.guardarSolicitudAsync(this.solicitudBean.getUser(),this.solicitudBean.getSessionInformation(),
                    this.solicitudBean.getSolicitud())
                    .thenAccept(solicitud -> {
                        // The callbacks run outside the request thread, so UI changes and the
                        // navigation decision go through ui.access.
                        ui.access(() -> {
                            // Actualiza el Progress Bar y muestra la notificación de éxito.
                            this.progressBar.setVisible(false);

                            logger.info("Procesando Guardado de Solicitud realizado");
                            // The message shows the application number returned by the save, which
                            // may be newly assigned.
                            Notification notification = Notification.show(String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                            notification.setPosition(Notification.Position.MIDDLE);
                            if (beforeLeaveEvent != null) {
                                beforeLeaveEvent.getContinueNavigationAction().proceed();
                            }
                        });
                    })
                    .exceptionally(ex -> {
                        ui.access(() -> {
                            logger.error(ex.getMessage(), ex);
                            Notification notification = Notification.show("No se ha podido generar la solicitud. Pruebe nuevamente o avise al administrador");
                            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                            notification.setPosition(Notification.Position.TOP_CENTER);
                            this.progressBar.setVisible(false);
                            if (beforeLeaveEvent != null) {
                                beforeLeaveEvent.getContinueNavigationAction().cancel();
                            }
                        });
                        return null;
                    });
        } catch (Exception serviceException) {
            logger.error(serviceException.getMessage(), serviceException);
            // Asegúrate de que estás en el mismo contexto de la UI para llamar a progressBar.setVisible.
            this.progressBar.setVisible(false);
            Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
            if (beforeLeaveEvent != null) {
                beforeLeaveEvent.getContinueNavigationAction().cancel();
            }
        }
    }

    // Returns the product's curve when the product and its curve are non-null, otherwise the
    // intermediary's curve. For example, a product without a curve and an intermediary with one
    // gives the intermediary's. When both are missing it throws RuntimeException, which
    // processSimulacion catches.
    public CurvaDeTasas findCurvaDeTasas(Producto producto, Intermediario intermediario, Prestador prestador) {
        return Optional.ofNullable(producto)
                .map(Producto::getCurvaDeTasas)
                .or(() -> Optional.ofNullable(intermediario)
                        .map(Intermediario::getCurvaDeTasas))
                .orElseThrow(() -> new RuntimeException("No se encontró curva de tasas."));
    }

    // Clears the stored simulation in the bean first, so that udpateContain on a later entry shows
    // the form rather than stale installments.
    private void processVolverSimular(ClickEvent<Button> event){

        logger.info("Volviendo a simular...");
        this.solicitudBean.invalidarSimulacion();
        // llama al método de lógica repetitiva
        reactivarPantallaDeSimulacion();

    }

    // Brings back the input form and, in standalone mode, the amount section. Simular is enabled
    // directly because the combos still hold the values used for the last simulation.
    private void reactivarPantallaDeSimulacion(){
        if (this.l0FormularioDetalleDeSimulacion != null) {
            ocultarFormularioDetalleSimulacion();
        }
        this.l0FormularioPrincipal.setVisible(true);
        this.l0MainFooter.setVisible(true);

        if(this.simulacionStandAlone) {
            this.layoutStandaloneCapturaMonto.setVisible(true);
        }
        this.simulacionButton.setEnabled(true);
    }

    // Builds the next route from a prefix per type and the suffix from destinoMap: SGR gives
    // "resumen-sgr", PER "resumen-per", HIP "inmueble-hip" and PRE "bien-pre". Nothing navigates
    // when the view is detached from a UI.
    private void processSiguiente(ClickEvent<Button> event){
        logger.info("Procesando boton siguiente.");
        // Navegar a vista
        getUI().ifPresent(ui -> {
                String destino = this.destinoMap.getOrDefault(this.tpSolicitud, "");

                switch (this.tpSolicitud) {
                    case SGR, PER ->
                        ui.navigate("resumen"+destino);
                    case HIP ->
                        ui.navigate("inmueble"+destino);
                    case PRE ->
                        ui.navigate("bien"+destino);
                    default ->
                        logger.error("Tipo de Solicitud Invalida");
                }
        });
    }

    // Reacts only to a product picked by the user; the isFromClient check also stops the setValue
    // calls below from triggering this handler again. The full product is fetched, the five
    // dependent combos are cleared and refilled, and an option is preselected wherever a list has
    // only one entry. The chosen values are then copied into the simulation detail and Simular is
    // re-evaluated.
    private void processSeleccionDeProducto(AbstractField.ComponentValueChangeEvent<ComboBox<Producto>, Producto> event) {
        if(event.isFromClient() && event.getValue() != null) {
            Producto productoSeleccionadoEvento = event.getValue();
            if (productoSeleccionadoEvento != null) {
                logger.info("Procesando producto seleccionado {} ",productoSeleccionadoEvento.getDescripcion());
                try {
                    this.productoSeleccionado = productoService.getById(productoSeleccionadoEvento.getId());
                    logger.info("Producto recuperado {} ",productoSeleccionado.getDescripcion());
                    this.solicitudBean.getSolicitud().getDetalleSimulacion().setProducto(productoSeleccionado);
                    // Puts the fetched instance into the combo, replacing the lighter item that
                    // came from the paged query.
                    this.productoComboBox.setValue(productoSeleccionado);

                    if (getUI().isPresent()) {
                        getUI().get().access(() -> {
                            // Clearing and clearing the invalid marks first means no value or
                            // error from the previous product survives.
                            this.plazoComboBox.clear();
                            this.amortizacionComboBox.clear();
                            this.periocidadComboBox.clear();
                            this.destinoFondosComboBox.clear();
                            this.periodoDeGraciaComboBox.clear();

                            this.plazoComboBox.setInvalid(false);
                            this.amortizacionComboBox.setInvalid(false);
                            this.periocidadComboBox.setInvalid(false);
                            this.destinoFondosComboBox.setInvalid(false);
                            this.periodoDeGraciaComboBox.setInvalid(false);

                            this.productoComboBox.setValue(productoSeleccionado);

                            this.plazoComboBox.setItems(productoSeleccionado.getPlazoList());
                            this.amortizacionComboBox.setItems(productoSeleccionado.getAmortizacionesList());
                            this.periocidadComboBox.setItems(productoSeleccionado.getPeriocidadesList());
                            this.destinoFondosComboBox.setItems(productoSeleccionado.getDestinosFondosList());
                            this.periodoDeGraciaComboBox.setItems(productoSeleccionado.getPeriodoDeGraciaList());

                            // A list with a single entry selects it automatically; for example one
                            // term "12" is set as the value. Otherwise a new blank instance is
                            // set, and estanTodosLosCamposInformados treats it as not informed
                            // when its code is empty.
                            if (productoSeleccionado.getPlazoList().size() == 1) {
                                this.plazoComboBox.setValue(productoSeleccionado.getPlazoList().getFirst());
                            } else {
                                this.plazoComboBox.setValue(new Plazo());
                            }

                            if (productoSeleccionado.getAmortizacionesList().size() == 1) {
                                this.amortizacionComboBox.setValue(productoSeleccionado.getAmortizacionesList().getFirst());
                            } else {
                                this.amortizacionComboBox.setValue(new Amortizacion());
                            }
                            if (productoSeleccionado.getPeriocidadesList().size() == 1) {
                                this.periocidadComboBox.setValue(productoSeleccionado.getPeriocidadesList().getFirst());
                            } else {
                                this.periocidadComboBox.setValue(new Periocidad());
                            }
                            if (productoSeleccionado.getDestinosFondosList().size() == 1) {
                                this.destinoFondosComboBox.setValue(productoSeleccionado.getDestinosFondosList().getFirst());
                            } else {
                                this.destinoFondosComboBox.setValue(new DestinoFondos());
                            }
                            if (productoSeleccionado.getPeriodoDeGraciaList().size() == 1) {
                                this.periodoDeGraciaComboBox.setValue(productoSeleccionado.getPeriodoDeGraciaList().getFirst());
                            } else {
                                this.periodoDeGraciaComboBox.setValue(new PeriodoDeGracia());
                            }

                            // Writes whatever the combos now hold into the simulation detail, so
                            // the bean and the screen agree before the user chooses anything else.
                            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPlazo(this.plazoComboBox.getValue());
                            this.solicitudBean.getSolicitud().getDetalleSimulacion().setAmortizacion(this.amortizacionComboBox.getValue());
                            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPeriocidad(this.periocidadComboBox.getValue());
                            this.solicitudBean.getSolicitud().getDetalleSimulacion().setDestinoFondos(this.destinoFondosComboBox.getValue());
                            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPeriodoDeGracia(this.periodoDeGraciaComboBox.getValue());
                            // Re-evaluated last, after every combo has its new value.
                            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
                        });
                    }
                } catch (ServiceException serviceException) {
                    logger.error(serviceException.getMessage(), serviceException);
                    String errorMessage = serviceException.getMessage();
                    this.productoComboBox.setErrorMessage(errorMessage);
                    this.productoComboBox.setInvalid(true);
                }
            }
        }
    }

    // Enablement is checked from the combo values, which already hold the new selection, so it can
    // run before the bean is updated. Programmatic changes and cleared values are ignored.
    private void processSeleccionDePlazo(AbstractField.ComponentValueChangeEvent<ComboBox<Plazo>, Plazo> event) {
        if (event.isFromClient() && event.getValue() != null) {
            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPlazo(event.getValue());
            logger.info("Procesando plazo seleccionado {} ",event.getValue().getDescripcion());
        }
    }

    // Same pattern as the term handler: a user choice re-checks Simular and stores the
    // amortization in the simulation detail.
    private void processSeleccionDeAmortizacion(AbstractField.ComponentValueChangeEvent<ComboBox<Amortizacion>, Amortizacion> event) {
        if(event.isFromClient() && event.getValue() != null) {
            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setAmortizacion(event.getValue());
            logger.info("Procesando amortizacion seleccionado {} ",event.getValue().getDescripcion());
        }
    }

    // Same pattern for the payment frequency: a user choice re-checks Simular and stores it in the
    // simulation detail.
    private void processSeleccionDePeriodicidad(AbstractField.ComponentValueChangeEvent<ComboBox<Periocidad>, Periocidad> event) {
        if(event.isFromClient() && event.getValue() != null) {
            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPeriocidad(event.getValue());
            logger.info("Procesando periodicidad seleccionado {} ",event.getValue().getDescripcion());
        }
    }

    // Same pattern for the grace period: a user choice re-checks Simular and stores it in the
    // simulation detail.
    private void processSeleccionDePeriodoDeGracia(AbstractField.ComponentValueChangeEvent<ComboBox<PeriodoDeGracia>, PeriodoDeGracia> event) {
        if(event.isFromClient() && event.getValue() != null) {
            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setPeriodoDeGracia(event.getValue());
            logger.info("Procesando periodo de gracia seleccionado {} ",event.getValue().getDescripcion());        }
    }

    // Reads the combo rather than the event, which holds the same new value when the event comes
    // from the client.
    private void processSeleccionDeDestinoDeFondos(AbstractField.ComponentValueChangeEvent<ComboBox<DestinoFondos>, DestinoFondos> event) {
        if(event.isFromClient() && event.getValue() != null) {
            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
            this.solicitudBean.getSolicitud().getDetalleSimulacion().setDestinoFondos(this.destinoFondosComboBox.getValue());
            logger.info("Procesando destino de fondos de gracia seleccionado {} ",this.destinoFondosComboBox.getValue().getDescripcion());
        }
    }

    // A combo counts as informed only when it has a value and that value's code is non-empty, so
    // the blank instances set by processSeleccionDeProducto count as missing. Thanks to the
    // short-circuit &&, getCodigo is reached only after isEmpty is false. Standalone mode also
    // requires a non-empty, valid amount; that field exists only in that mode.
    private boolean estanTodosLosCamposInformados(){
        if(this.simulacionStandAlone){
            var todosCamposInformados =  !this.montoSolicitado.isEmpty() && !this.montoSolicitado.isInvalid() && !this.productoComboBox.isEmpty() && !this.productoComboBox.getValue().getCodigo().isEmpty() &&
                    !this.amortizacionComboBox.isEmpty() && !this.amortizacionComboBox.getValue().getCodigo().isEmpty() && !this.plazoComboBox.isEmpty() && !this.plazoComboBox.getValue().getCodigo().isEmpty() &&
                    !this.periocidadComboBox.isEmpty() && !this.periocidadComboBox.getValue().getCodigo().isEmpty() && !this.destinoFondosComboBox.isEmpty() &&
                    !this.destinoFondosComboBox.getValue().getCodigo().isEmpty() && !this.periodoDeGraciaComboBox.isEmpty() && !this.periodoDeGraciaComboBox.getValue().getCodigo().isEmpty();

            return todosCamposInformados;
        }else{
            var todosCamposInformados =  !this.productoComboBox.isEmpty() && !this.productoComboBox.getValue().getCodigo().isEmpty() &&
                    !this.amortizacionComboBox.isEmpty() && !this.amortizacionComboBox.getValue().getCodigo().isEmpty() && !this.plazoComboBox.isEmpty() && !this.plazoComboBox.getValue().getCodigo().isEmpty() &&
                    !this.periocidadComboBox.isEmpty() && !this.periocidadComboBox.getValue().getCodigo().isEmpty() && !this.destinoFondosComboBox.isEmpty() &&
                    !this.destinoFondosComboBox.getValue().getCodigo().isEmpty() && !this.periodoDeGraciaComboBox.isEmpty() && !this.periodoDeGraciaComboBox.getValue().getCodigo().isEmpty();
            return todosCamposInformados;
        }
    }

    // Requests the simulation report asynchronously and opens it in a new browser tab. The file
    // name is "Simulacion_", then the client's tax id when there is one, then the current time in
    // the pattern dd-MM-yy-HH-mm-ss, then ".pdf".
    private void processDescargarPDF(ClickEvent<Button> event) {

        logger.info("Descargando PDF...");

        var fReporte = simuladorProxiService.reporteSimulacionDePrestamoAsync(this.solicitudBean.getUser(),this.solicitudBean.getSessionInformation() ,
                this.solicitudBean.getSolicitud());
        fReporte.thenAccept(
                result -> {
                    if(getUI().isPresent()){
                        getUI().get().access(() -> {
                            var pdf = result;
                            String fileName = "Simulacion_";
                            if (!this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
                                fileName += this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber();
                            }
                            LocalDateTime now = LocalDateTime.now();
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yy-HH-mm-ss");
                            String formattedDate = now.format(formatter);
                            fileName += formattedDate + ".pdf";

                            // The stream is created from the returned bytes each time the resource
                            // is requested.
                            StreamResource resource = new StreamResource(fileName, () -> new ByteArrayInputStream(pdf));

                            // Only the latest resource stays in the session's registry; the
                            // previous one is released here.
                            if (pdfRegistration != null) {
                                pdfRegistration.unregister();
                            }
                            // The resource is registered in the session's registry, and its URI is
                            // opened in a new tab through JavaScript.
                            StreamRegistration registration = getUI().get().getSession()
                                    .getResourceRegistry()
                                    .registerResource(resource);
                            pdfRegistration = registration;

                            String resourceUrl = registration.getResourceUri().toString();
                            getUI().get().getPage().executeJs("window.open($0, '_blank');", resourceUrl);
                            logger.info("PDF {} descargado ",fileName);
                        });
                    }
                }
        ).exceptionally(ex -> {
            if (getUI().isPresent()) {
                getUI().get().access(() -> {
                    if (((CompletionException) ex).getCause() instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) ((CompletionException) ex).getCause();
                        logger.error(serviceException.getMessage(), serviceException);
                    } else {
                        logger.error(ex.getMessage(), ex);
                    }
                    logger.error("No se pudo descargar la simulacion. Notificar al administrador: " + ex.getMessage(), ex);
                    Notification notification = Notification.show("No se pudo descargar la simulacion. Notificar al administrador");
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    notification.setPosition(Notification.Position.TOP_CENTER);
                });
            }
            return null;
        });
    }

    // Acts only on user changes, and there are three cases. For HIP with the prestador's own
    // currency, the UVA to prestador rate is quoted. For any currency other than the prestador's,
    // that currency's rate to the prestador currency is quoted. Otherwise, or when the value was
    // cleared, the stored rate is zeroed, the quote is hidden and the amount is reset. The amount
    // passed is zero, so a UVA equivalent starts at 0.
    private void processFieldsMonedaChanged(AbstractField.ComponentValueChangeEvent<ComboBox<Moneda>, Moneda> event) {
        var monedaSeleccionada = this.tipoMoneda.getValue();
        logger.info("Cambio de Moneda a {}", this.tipoMoneda.getValue());
        if(event.isFromClient()) {
            Moneda monedaOrigen = null;
            Moneda monedaDestino = null;
            BigDecimal importeSolicitado = BigDecimal.ZERO;

            if(monedaSeleccionada != null && monedaSeleccionada.equals(this.solicitudBean.getSolicitud().getPrestador().getMoneda()) && tpSolicitud.equals(TpSolicitud.HIP)){
                monedaOrigen = Moneda.UVA;
                monedaDestino = this.solicitudBean.getSolicitud().getPrestador().getMoneda();
                importeSolicitado = BigDecimal.ZERO;

            } else if(monedaSeleccionada != null && !monedaSeleccionada.equals(this.solicitudBean.getSolicitud().getPrestador().getMoneda())){
                monedaOrigen = monedaSeleccionada;
                monedaDestino = this.solicitudBean.getSolicitud().getPrestador().getMoneda();
                importeSolicitado = BigDecimal.ZERO;

            }else {
                // Same currency outside HIP needs no conversion, so the stored rate and the amount
                // are reset and focus returns to the amount.
                this.solicitudBean.getSolicitud().setCotizacionDolar(BigDecimal.ZERO);
                if (this.layoutStandaloneCotizacion != null) {
                    this.ocultarCotizacion();
                }
                this.solicitudBean.getSolicitud().setMontoSolicitado(BigDecimal.ZERO);
                this.simulacionButton.setEnabled(false);
                this.montoSolicitado.clear();
                this.montoSolicitado.focus();
            }
            // Only the first two cases set an origin currency; they ask obtenerCotizacion to clear
            // the amount as well.
            if(monedaOrigen != null ) {
                obtenerCotizacion(monedaOrigen, monedaDestino, importeSolicitado,true);
            }
        }
    }

    // Reuses the cached quote when its origin and destination match the requested pair; otherwise
    // it fetches one asynchronously and caches it. The rate, date and source are copied into the
    // application in both paths. iniciarMontoSolicitado is true for currency changes, which also
    // zero and clear the amount unless it is marked invalid, and false for amount edits, which
    // keep the typed value.
    private void obtenerCotizacion( Moneda monedaOrigen , Moneda monedaDestino, BigDecimal importeSolicitado, boolean iniciarMontoSolicitado){
        if (this.currentCotizacionMoneda != null &&
                (this.currentCotizacionMoneda == null || (this.currentCotizacionMoneda.getMonedaOrigen().equals(monedaOrigen.getValue()) &&
                        this.currentCotizacionMoneda.getMonedaDestino().equals(monedaDestino.getValue())))) {

            // reutilizo el valor ya cotizado
            this.solicitudBean.getSolicitud().setCotizacionDolar(this.currentCotizacionMoneda.getCotizacion());
            this.solicitudBean.getSolicitud().setFechaCotizacion(this.currentCotizacionMoneda.getFecha());
            this.solicitudBean.getSolicitud().setFuenteCotizacion(this.currentCotizacionMoneda.getFuente());
            mostrarCotizacion(monedaOrigen, monedaDestino, importeSolicitado, this.currentCotizacionMoneda.getCotizacion(), this.currentCotizacionMoneda.getFecha(), this.currentCotizacionMoneda.getFuente());
            if(iniciarMontoSolicitado) {
                if (!montoSolicitado.isInvalid()) {
                    this.solicitudBean.getSolicitud().setMontoSolicitado(BigDecimal.ZERO);
                    this.simulacionButton.setEnabled(false);
                    this.montoSolicitado.clear();
                    this.montoSolicitado.focus();
                }
            }

        } else {

            // Cache miss: a new quote is requested from the service.
            this.progressBar.setVisible(true);

            // Obtén la instancia de la UI actual en el hilo del UI.
            UI ui = UI.getCurrent();
            // The UI is captured on the request thread because the asynchronous callbacks cannot
            // look it up themselves.
            if (ui == null) {
                // Asegúrate de que UI.getCurrent() no sea null, o maneja el error adecuadamente.
                this.progressBar.setVisible(false);
                Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
                return;
            }

            try {

                logger.info("Obteniendo la cotización para la moneda origen {} destino {}",monedaOrigen.getDescripcionLarga(),monedaDestino.getDescripcionLarga());
                var fCotizacion = this.cotizacionProxiService.getCotizacionByMonedaAsync(this.solicitudBean.getUser(),
                        this.solicitudBean.getSessionInformation() ,monedaOrigen.getValue(),monedaDestino.getValue());
                fCotizacion.thenAccept(
                        currentCotizacionMoneda -> {
                            ui.access(() -> {
                                logger.info("Cotización para la moneda {}", currentCotizacionMoneda.getCotizacion());
                                this.solicitudBean.getSolicitud().setCotizacionDolar(currentCotizacionMoneda.getCotizacion());
                                this.solicitudBean.getSolicitud().setFechaCotizacion(currentCotizacionMoneda.getFecha());
                                this.solicitudBean.getSolicitud().setFuenteCotizacion(currentCotizacionMoneda.getFuente());
                                this.progressBar.setVisible(false);
                                mostrarCotizacion(monedaOrigen,monedaDestino,importeSolicitado,currentCotizacionMoneda.getCotizacion(), currentCotizacionMoneda.getFecha(),currentCotizacionMoneda.getFuente());
                                // Cached only after a successful fetch, so a later call for the
                                // same pair skips the service.
                                this.currentCotizacionMoneda = currentCotizacionMoneda;
                                if(iniciarMontoSolicitado) {
                                    if (!this.montoSolicitado.isInvalid()) {
                                        this.solicitudBean.getSolicitud().setMontoSolicitado(BigDecimal.ZERO);
                                        this.simulacionButton.setEnabled(false);
                                        this.montoSolicitado.clear();
                                        this.montoSolicitado.focus();
                                    }
                                }
                            });
                        }
                ).exceptionally(ex -> {
                    ui.access(() -> {
                        if (((CompletionException) ex).getCause() instanceof ServiceException) {
                            ServiceException serviceException = (ServiceException) ((CompletionException) ex).getCause();
                            logger.error(serviceException.getMessage(), serviceException);
                        } else {
                            logger.error(ex.getMessage(), ex);
                        }
                        String errorMessage = ex.getMessage();
                        this.montoSolicitado.setErrorMessage(errorMessage);
                        this.montoSolicitado.setInvalid(true);
                        this.currentCotizacionMoneda = null;
                        this.progressBar.setVisible(false);
                        Notification notification = Notification.show(String.format("No se pudo calificar correctamente el CUIT:  %s", this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                        notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                        notification.setPosition(Notification.Position.TOP_CENTER);
                    });
                    return null;
                });


            } catch (ServiceException serviceException) {
                ui.access(() -> {
                    logger.error(serviceException.getMessage(), serviceException);
                    String errorMessage = serviceException.getMessage();
                    this.montoSolicitado.setErrorMessage(errorMessage);
                    this.montoSolicitado.setInvalid(true);
                    this.currentCotizacionMoneda = null;
                    this.progressBar.setVisible(false);
                });
            }

        }
    }

    // Replaces any earlier highlight with a new one. For UVA the requested amount is divided by
    // the rate at two decimals, HALF_UP: 100000 at a rate of 850.00 gives 117.65. A zero rate
    // makes divide throw ArithmeticException. Other currencies show the rate itself with its
    // update time and source.
    private void mostrarCotizacion(Moneda monedaOrigen, Moneda monedaDestino, BigDecimal montoSolicitado, BigDecimal cotizacion,LocalDateTime fecha,String fuente){
        if(this.sotaCotizacionHighlight != null && this.layoutStandaloneCotizacion.getComponentCount() > 0){
            this.layoutStandaloneCotizacion.remove(this.sotaCotizacionHighlight);
        }
        if (monedaOrigen.equals(Moneda.UVA)) {
            BigDecimal montoEnUVA = montoSolicitado.divide(cotizacion, 2, RoundingMode.HALF_UP);
            this.sotaCotizacionHighlight = new SotaHighlight(String.format("Monto equivalente en %s (1)", monedaOrigen.getDescripcionLarga()), "$ " + ConverterUtil.convertNumberToAmountString(montoEnUVA));
            this.sotaCotizacionHighlight.setDetails(
                    new SotaTag(String.format("(1) Segun el valor al dia: %s Valor $ %s",ConverterUtil.convertLocalDateTimeToStringFormated(fecha), ConverterUtil.convertNumberToAmountString(cotizacion)), TextColor.DISABLED),
                    new SotaTag(String.format("Fuente: %s", fuente), TextColor.DISABLED));
        } else {
            this.sotaCotizacionHighlight = new SotaHighlight(String.format("Cotización %s", monedaOrigen.getDescripcionLarga()), "$ " + ConverterUtil.convertNumberToAmountString(cotizacion));
            this.sotaCotizacionHighlight.setDetails(new SotaTag(String.format("Actualizado: %s", ConverterUtil.convertLocalDateTimeToStringFormated(fecha)), TextColor.DISABLED),
                    new SotaTag(String.format("Fuente: %s", fuente), TextColor.DISABLED));
        }
        this.layoutStandaloneCotizacion.add(this.sotaCotizacionHighlight);
        this.layoutStandaloneCotizacion.setVisible(true);
    }

    // Removes the highlight when there is one and hides the panel; the cached quote stays in
    // currentCotizacionMoneda.
    private void ocultarCotizacion(){
        if (this.sotaCotizacionHighlight != null) {
            this.layoutStandaloneCotizacion.remove(this.sotaCotizacionHighlight);
        }
        this.layoutStandaloneCotizacion.setVisible(false);
    }

    // Runs only for typed changes. For HIP with the prestador currency, each edit refreshes the
    // UVA equivalent of the typed amount. For other types with a foreign currency, the rate panel
    // is refreshed with the bean's currency, which the binder keeps in step with the combo. A
    // parse failure is logged and the amount falls back to zero. Both cases pass false, so the
    // typed amount is never cleared here.
    private void processFieldsMontoChanged(AbstractField.ComponentValueChangeEvent<TextField, String> event) {
        if(event.isFromClient()) {
            if(tpSolicitud.equals(TpSolicitud.HIP)) {
                if(this.tipoMoneda.getValue().equals(this.solicitudBean.getSolicitud().getPrestador().getMoneda())) {
                    BigDecimal amount = BigDecimal.ZERO;
                    try {
                        amount = ConverterUtil.convertStringToBigDecimal(event.getSource().getValue());
                    } catch (ParseException e) {
                        logger.error(e.getMessage());
                    }
                    obtenerCotizacion(Moneda.UVA, this.solicitudBean.getSolicitud().getPrestador().getMoneda(), amount, false);
                }
            }else{
                if(!this.tipoMoneda.getValue().equals(this.solicitudBean.getSolicitud().getPrestador().getMoneda())) {
                    BigDecimal amount = BigDecimal.ZERO;
                    try {
                        amount = ConverterUtil.convertStringToBigDecimal(event.getSource().getValue());
                    } catch (ParseException e) {
                        logger.error(e.getMessage());
                    }
                    obtenerCotizacion(this.solicitudBean.getSolicitud().getMoneda(),
                            this.solicitudBean.getSolicitud().getPrestador().getMoneda(),
                            amount, false);
                }
            }
            // Re-evaluated after every edit so that Simular follows the validity of the amount.
            this.simulacionButton.setEnabled(estanTodosLosCamposInformados());
            // Comparar el valor actual con el valor previo y verificar si cambió
            if(!event.getValue().equals(event.getOldValue())) {
                this.solicitudBean.invalidarSimulacion();
            }
        }
    }

    // Creates every input and button once per instance. The currency and amount fields exist only
    // in standalone mode, and the currency list leaves out Moneda.UVA, which is used only as a
    // quote origin for HIP. All value listeners are registered here, and Simular starts disabled.
    private void createFieldVariables(){
        if(this.simulacionStandAlone){

            List<Moneda> monedasFiltradas = Arrays.stream(Moneda.values())
                    .filter(moneda -> moneda != Moneda.UVA)
                    .collect(Collectors.toList());
            this.tipoMoneda = new ComboBox<>("Moneda");
            this.tipoMoneda.setItems(monedasFiltradas);
            this.tipoMoneda.setWidthFull();
            // setWidth runs after setWidthFull and overrides it, so the combo ends at 50% width.
            this.tipoMoneda.setWidth("50%");
            this.tipoMoneda.setItemLabelGenerator(Moneda::getDescripcionLarga);
            this.tipoMoneda.addValueChangeListener(event -> processFieldsMonedaChanged(event));

            this.montoSolicitado = new TextField("Monto");
            this.montoSolicitado.setPlaceholder("Monto");
            this.montoSolicitado.setClearButtonVisible(true);
            this.montoSolicitado.setWidthFull();
            this.montoSolicitado.setPrefixComponent(VaadinIcon.DOLLAR.create());
            // Only digits and commas can be typed, so a minus sign or a dot never reaches the
            // converter.
            this.montoSolicitado.setAllowedCharPattern("[0-9,]");
            // On focus, a valid binder clears the invalid mark left by a failed quote; otherwise
            // the text is emptied so the user starts again.
            this.montoSolicitado.addFocusListener(
                    (ComponentEventListener<FocusNotifier.FocusEvent<TextField>>) event->{
                        if(solicitudBinder.isValid()){
                            this.montoSolicitado.setInvalid(false);
                        }else{
                            this.montoSolicitado.clear();
                        }
                    }
            );
            this.montoSolicitado.addValueChangeListener(event -> processFieldsMontoChanged(event));

            this.montoFinanciado = new TextField();
            this.montoFinanciado.setClearButtonVisible(false);
            this.montoFinanciado.setReadOnly(true);
        }

        this.productoComboBox = new ComboBox<>("Tipo de producto");
        this.productoComboBox.setRequiredIndicatorVisible(true);
        this.productoComboBox.setItemLabelGenerator(Producto::getDescripcion);
        this.productoComboBox.setPlaceholder("Seleccionar...");
        this.productoComboBox.addValueChangeListener(event -> processSeleccionDeProducto(event));
        // Lazy paged query: the typed text filters descriptions and the query's page and limit
        // become a PageRequest. For example, page 2 with limit 50 asks for items 100 to 149. The
        // fiscal activity id is passed as null when none is selected, and the intermediary loaded
        // in udpateContain is used.
        this.productoComboBox.setItemsWithFilterConverter(
                query -> {
                    // Filters and Pageable from Query
                    String filtroDescripcion = query.getFilter().orElse(""); // Optional filter
                    int paginaActual = query.getPage(); // Current page
                    int itemsPorPagina = query.getLimit(); // Items per page
                    Long actividadFiscalId = solicitudBean.getSolicitud().getActividadFiscalSeleccionada()!=null?solicitudBean.getSolicitud().getActividadFiscalSeleccionada().getId():null;
                    Page<Producto> productosPaginados = productoService.findAllWithFilters(
                            filtroDescripcion, // Filter for search
                            intemediario,
                            solicitudBean.getSolicitud().getTipoSolicitud(),
                            actividadFiscalId,
                            PageRequest.of(paginaActual, itemsPorPagina),
                            false
                    );
                    return productosPaginados.stream();
                },
                producto -> producto // The typed filter text is used as is
        );

        this.plazoComboBox = new ComboBox<>("Plazo");
        this.plazoComboBox.setRequiredIndicatorVisible(true);
        this.plazoComboBox.setWidthFull();
        this.plazoComboBox.setItemLabelGenerator(Plazo::getDescripcion);
        // The dependent combos start empty and get their items from the selected product.
        this.plazoComboBox.setItems(new ArrayList<Plazo>());
        this.plazoComboBox.setPlaceholder("Seleccionar...");
        this.plazoComboBox.addValueChangeListener(event -> processSeleccionDePlazo(event));

        this.amortizacionComboBox = new ComboBox<>("Amortización");
        this.amortizacionComboBox.setRequiredIndicatorVisible(true);
        this.amortizacionComboBox.setItemLabelGenerator(Amortizacion::getDescripcion);
        this.amortizacionComboBox.setItems(new ArrayList<Amortizacion>());
        this.amortizacionComboBox.setPlaceholder("Seleccionar...");
        this.amortizacionComboBox.addValueChangeListener(event -> processSeleccionDeAmortizacion(event));

        this.periocidadComboBox = new ComboBox<>("Periodicidad");
        this.periocidadComboBox.setRequiredIndicatorVisible(true);
        this.periocidadComboBox.setItemLabelGenerator(Periocidad::getDescripcion);
        this.periocidadComboBox.setItems(new ArrayList<Periocidad>());
        this.periocidadComboBox.setPlaceholder("Seleccionar...");
        this.periocidadComboBox.addValueChangeListener(event -> processSeleccionDePeriodicidad(event));

        this.destinoFondosComboBox = new ComboBox<>("Destino de fondos");
        this.destinoFondosComboBox.setRequiredIndicatorVisible(true);
        this.destinoFondosComboBox.setItemLabelGenerator(DestinoFondos::getDescripcion);
        this.destinoFondosComboBox.setItems(new ArrayList<DestinoFondos>());
        this.destinoFondosComboBox.setPlaceholder("Seleccionar...");
        this.destinoFondosComboBox.addValueChangeListener(event -> processSeleccionDeDestinoDeFondos(event));

        this.periodoDeGraciaComboBox = new ComboBox<>("Periodo de gracia");
        this.periodoDeGraciaComboBox.setRequiredIndicatorVisible(true);
        this.periodoDeGraciaComboBox.setItemLabelGenerator(PeriodoDeGracia::getDescripcion);
        this.periodoDeGraciaComboBox.setItems(new ArrayList<PeriodoDeGracia>());
        this.periodoDeGraciaComboBox.setPlaceholder("Seleccionar...");
        this.periodoDeGraciaComboBox.addValueChangeListener(event -> processSeleccionDePeriodoDeGracia(event));

        this.simulacionButton = new Button("Simular");
        this.simulacionButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.simulacionButton.addClickListener(event -> processSimulacion(event));
        // Disabled until estanTodosLosCamposInformados passes or udpateContain restores a chosen
        // product.
        this.simulacionButton.setEnabled(false);

        this.volverSimularButton=new Button("Volver a simular");
        this.volverSimularButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.volverSimularButton.addClickListener(event -> processVolverSimular(event));

        this.siguienteButton = new Button("Siguiente");
        this.siguienteButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.siguienteButton.addClickListener(event -> processSiguiente(event));

        // The progress bar is inherited; it is set indeterminate and hidden here, and each
        // asynchronous call shows and hides it.
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisible(false);
    }

    // The super call runs first. The view is filled only for a known request type whose client has
    // a tax id, or for any standalone simulation; anything else reroutes to "mainMenu". On a
    // refresh the preserved instance still carries old invalid marks, so they are cleared before
    // udpateContain rebuilds the view from the bean.
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        super.beforeEnter(beforeEnterEvent);
        // Solo si tiene Solicitud
        if (this.tpSolicitud != TpSolicitud.NUL && (!this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty() || this.simulacionStandAlone)) {
            // Verificar si se detectó un evento de refresco desde el cliente
            if(beforeEnterEvent.isRefreshEvent()) {
                logger.info("Refrescando Pantalla...");
                if(this.productoComboBox!=null) {this.productoComboBox.setInvalid(false);}
                if(this.plazoComboBox!=null) {this.plazoComboBox.setInvalid(false);}
                if(this.amortizacionComboBox!=null) {this.amortizacionComboBox.setInvalid(false);}
                if(this.periocidadComboBox!=null) {this.periocidadComboBox.setInvalid(false);}
                if(this.destinoFondosComboBox!=null) {this.destinoFondosComboBox.setInvalid(false);}
                if(this.periodoDeGraciaComboBox!=null) {this.periodoDeGraciaComboBox.setInvalid(false);}
            }
            // Se actualizan los componentes
            this.udpateContain();
        } else {
            logger.error("Solicitud invalida por actualizacion de pagina");
            // Reached for an unknown request type, or outside standalone mode when the client has
            // no tax id.
            beforeEnterEvent.rerouteTo("mainMenu");
        }
    }

}
