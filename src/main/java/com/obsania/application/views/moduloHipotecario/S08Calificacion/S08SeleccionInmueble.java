/*
 * Implements the mortgage request step where an operator records the property being bought: the
 * quote URL, the property code, the purchase price and currency, and an address picked through a
 * place autocomplete that fills read-only address parts, coordinates and an embedded map. The
 * constructor reads the request type from the route-scoped SolicitudBean shared by the steps under
 * MainLayout, and builds fields, binder and layout only when that type is known. beforeEnter
 * either reroutes to "mainMenu" or loads the bean into the form, and processChanges enables
 * Validar once the required values are present. Validar writes the form into the bean and
 * navigates to the insurance or summary route, with a suffix that depends on the request type. The
 * overridden save hook writes the form, saves asynchronously and then resumes or cancels a pending
 * navigation; the portal list used to recognise quote URLs is cached for ten minutes and dropped
 * on leave.
 */
package com.obsania.application.views.moduloHipotecario.S08Calificacion;

import com.obsania.application.componentes.GoogleCustomAutoComplete;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.entidad.Portal;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.entidad.InmobiliariaProxiServiceImpl;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Forms.s03Simulacion.S03Simulacion;
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04Resumen;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloCommons.Utils.CommonMapUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.BigDecimalField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.binder.ValidationException;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import elemental.json.JsonArray;
import elemental.json.JsonObject;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

@PageTitle("Selección de Inmueble")
@PreserveOnRefresh
@Route(value = "inmueble-hip", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER"})
@Uses(Icon.class)
@CssImport("./styles/seleccion-inmuebles.css")
public class S08SeleccionInmueble extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(S08SeleccionInmueble.class);

    private final SolicitudProxiServiceImpl solicitudProxiService;
    private final InmobiliariaProxiServiceImpl inmobiliariaProxiService;
    // Set only when the GOOGLE_API_KEY property exists; it is the key passed to every map this
    // view draws, while the autocomplete reads the property separately.
    private String googleAPIKey;

    private Layout layoutPrincipal;
    private Div googleMapLayout;

    private final TextField urlCotizacion = new TextField("Cotización");
    private final TextField precioCompra = new TextField("Precio de Compra");
    private final ComboBox<Moneda> tipoMoneda = new ComboBox<>("Moneda");
    // Bound to the formatted address; its place-selected, clear-button and blur listeners drive
    // the read-only address fields, both coordinates and the map container.
    private final GoogleCustomAutoComplete direccionFormateada;

    // Calle, Número, Código Postal, Localidad, Ciudad and Provincia are made read-only in
    // createFieldsCommons and are filled only from a chosen place; Piso and Depto are typed by the
    // user.
    private final TextField direccionCalle = new TextField("Calle");
    private final TextField direccionNumero = new TextField("Número");
    private final TextField direccionPiso = new TextField("Piso");
    private final TextField direccionDepto = new TextField("Depto.");
    private final TextField direccionCP = new TextField("Código Postal");
    private final TextField direccionLocalidad = new TextField("Localidad");
    private final TextField direccionCiudad = new TextField("Ciudad");
    private final TextField direccionProvincia = new TextField("Provincia");
    private final TextField inmobiliariaCodigoPropiedad = new TextField("Código Propiedad (Inmobiliaria)");

    // The coordinate fields are not placed in any layout; they carry the chosen place's position
    // into the binder and into map creation.
    private final BigDecimalField latitudField = new BigDecimalField("Latitud");
    private final BigDecimalField longitudField = new BigDecimalField("Longitud");

    // Zoom level used for both map paths, place selection and the Mostrar Mapa button.
    private int zoomGoogleMap = 16;

    // Both buttons are created in createFieldsCommons, which the constructor runs before the
    // layouts that add them; with the order reversed the layouts would receive null.
    private Button validateButton;
    private Button mostrarMapaButton;

    // The same bean instance the constructor passed to the base class; the binder writes into it
    // and the save and navigation paths read from it.
    private SolicitudBean solicitudBean;
    private Binder<SolicitudBean> solicitudBinder;
    // Derived once in the constructor; NUL leaves the view without content and makes beforeEnter
    // reroute.
    private TpSolicitud tpSolicitud;

    // Suffix appended to "sel-seguro" or "resumen" in confirmarYAvanzarProximoPaso: HIP gives
    // "resumen-hip" or "sel-seguro-hip"; a type with no entry, such as NUL, gets an empty suffix.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per");

    // Loaded and refreshed by getInmobiliariasCached; beforeLeave empties it and sets it to null,
    // and both states force a reload on the next URL check.
    private List<Portal> cachePortals = new ArrayList<>();
    // Starts at Instant.MIN, but an empty list already forces the first load before the timestamp
    // matters.
    private Instant lastCacheUpdate = Instant.MIN;
    // A list older than this is reloaded on the next quote URL check.
    private static final Duration CACHE_EXPIRATION = Duration.ofMinutes(10);

    // Returned unchanged for every target by getPantallasDeSalidaPermitidaSinAviso.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S03Simulacion.class,
            S04Resumen.class,
            S09SeleccionSeguro.class,
            InternalServerError.class
    ));

    // Holds the chain started by the last call to processGuardarSolicitudYSeguir, including its
    // success and failure handlers.
    CompletableFuture<Void> saveSolicitudCompletableFuture;

    // The bean is injected with MainLayout as route-scope owner, so it is shared with the other
    // steps under that layout. Construction reads the bean's tipoSolicitud code and, for a known
    // type, also the request number, the client category and the intermediary flag, so those must
    // be present before this view is built.
    public S08SeleccionInmueble(AuthenticatedUser authenticatedUser,
                             SolicitudProxiServiceImpl solicitudProxiService,
                             InmobiliariaProxiServiceImpl inmobiliariaProxiService,
                             @Autowired Environment env,
                             @RouteScopeOwner(value = MainLayout.class) @Autowired SolicitudBean solicitudBean) {

        super(authenticatedUser, solicitudBean);
        this.solicitudBean = solicitudBean;
        this.solicitudProxiService = solicitudProxiService;
        this.inmobiliariaProxiService = inmobiliariaProxiService;

        // Only the field depends on the property existing; the autocomplete on the next line gets
        // the property or a fixed default string.
        if (env.containsProperty("GOOGLE_API_KEY")) {
            this.googleAPIKey = env.getProperty("GOOGLE_API_KEY");
        }
        this.direccionFormateada = new GoogleCustomAutoComplete(env.getProperty("GOOGLE_API_KEY", "YOUR_GOOGLE_API_KEY"));

        // A code that TpSolicitud.fromString recognises keeps its type, e.g. HIP, which later
        // selects the "-hip" suffix; an unrecognised code gives an empty Optional and therefore
        // NUL.
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        if (this.tpSolicitud != TpSolicitud.NUL) {

            // createFieldsCommons configures the fields and creates validateButton and
            // mostrarMapaButton, which crearDatosDeInmuebleForm and crearFooter add below.
            createFieldsCommons();
            createBindersCommons();

            addClassNames("p-xl");

            // An unsaved request has an empty number and shows "Seleccion de Inmueble -
            // <category>"; a saved one shows e.g. "Solicitud Nro. 123 - <category>".
            String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty()
                    ? String.format("Seleccion de Inmueble - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion())
                    : String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());
            addPreview(CommonFormUtil.createTituloFormConVolverNew(title, this.getClass(), FontSize.XLARGE, tpSolicitud, false));

            // The stepper marks the SELECCION_INMUEBLE step and receives the intermediary's
            // isHipotecarioActivarSeguros flag, the same flag that chooses the next route after
            // Validar.
            add(HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.SELECCION_INMUEBLE,this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),
                    createFormPrincipal(),
                    crearFooter()
            );

        }
    }

    // Stacks the property form, the base class's progressBar and the map container in one column
    // and keeps the result in layoutPrincipal.
    private Component createFormPrincipal() {

        // crearGoogleMapForm assigns googleMapLayout here; the place, clear and blur listeners and
        // mostrarMapa all use that field, so they rely on this having run in the constructor.
        layoutPrincipal = new Layout(crearDatosDeInmuebleForm(), progressBar, crearGoogleMapForm());
        layoutPrincipal.setId("formularioPrincipal");
        layoutPrincipal.addClassNames("p-l", "shadow-l", "pt-xl");
        layoutPrincipal.setBoxSizing(BoxSizing.BORDER);
        layoutPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layoutPrincipal;
    }

    // Uses a column on small screens and a five-column grid from the LARGE breakpoint; the title
    // spans the full row, the URL two columns, the autocomplete four, the street two, and every
    // other field one.
    private Component crearDatosDeInmuebleForm() {

        H2 title = new H2("Datos de Inmueble");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        final Layout layout = new Layout(title, urlCotizacion, inmobiliariaCodigoPropiedad,
                precioCompra, tipoMoneda,
                direccionFormateada, mostrarMapaButton,
                direccionCalle, direccionNumero, direccionPiso, direccionDepto,
                direccionLocalidad, direccionCP, direccionCiudad, direccionProvincia
        );
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_5);

        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, urlCotizacion);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_4, direccionFormateada);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, direccionCalle);

        layout.addClassNames("mb-m", "mt-s");

        return layout;
    }

    private Component crearGoogleMapForm() {
        // Starts hidden with a fixed 400px height; "all: initial" resets inherited CSS for the
        // map. Place selection and mostrarMapa show it, while the clear button and an empty blur
        // empty and hide it.
        googleMapLayout = new Div();
        googleMapLayout.setId("google-map-container");
        googleMapLayout.getElement().setAttribute("style", "all: initial; width: 100%; height: 400px;");
        googleMapLayout.setVisible(false);
        return googleMapLayout;
    }

    // Bindings use property path strings on SolicitudBean, such as
    // "solicitud.inmueble.precioCompra", so a renamed bean property shows up as an error when this
    // method runs, not at compile time. The length validators cap the URL and formatted address at
    // 300 characters, the property code at 30, and Piso and Depto at 10; a 301-character URL makes
    // writeBean fail.
    private void createBindersCommons() {
        solicitudBinder = new Binder<>(SolicitudBean.class);
        solicitudBinder.forField(urlCotizacion)
                .withValidator((Serializable & SerializablePredicate<String>) valor -> valor.length() <= 300, "No debe exceder 300 caracteres")
                .bind("solicitud.inmueble.uriCotizacion");
        solicitudBinder.forField(direccionFormateada)
                .withValidator((Serializable & SerializablePredicate<String>) valor -> valor.length() <= 300, "No debe exceder 300 caracteres")
                .bind("solicitud.inmueble.direccionFormateada");
        // The coordinates have no validators; their values come from a chosen place or from the
        // zero reset in the clear and blur listeners.
        solicitudBinder.forField(latitudField).bind("solicitud.inmueble.latitud");
        solicitudBinder.forField(longitudField).bind("solicitud.inmueble.longitud");
        solicitudBinder.forField(inmobiliariaCodigoPropiedad)
                .withValidator((Serializable & SerializablePredicate<String>) valor -> valor.length() <= 30, "No debe exceder 30 caracteres")
                .bind("solicitud.inmueble.codigoInmobiliaria");
        solicitudBinder.forField(direccionCalle).bind("solicitud.inmueble.direccionCalle");
        solicitudBinder.forField(direccionNumero).bind("solicitud.inmueble.direccionNumero");
        solicitudBinder.forField(direccionPiso)
                .withValidator((Serializable & SerializablePredicate<String>) valor -> valor.length() <= 10, "No debe exceder 10 caracteres")
                .bind("solicitud.inmueble.direccionPiso");
        solicitudBinder.forField(direccionDepto)
                .withValidator((Serializable & SerializablePredicate<String>) valor -> valor.length() <= 10, "No debe exceder 10 caracteres")
                .bind("solicitud.inmueble.direccionDepartamento");
        solicitudBinder.forField(direccionCP).bind("solicitud.inmueble.codigoPostal");
        solicitudBinder.forField(direccionLocalidad).bind("solicitud.inmueble.localidad");
        solicitudBinder.forField(direccionCiudad).bind("solicitud.inmueble.ciudad");
        solicitudBinder.forField(direccionProvincia).bind("solicitud.inmueble.provincia");
        // The currency has no required check, so writeBean accepts a null currency.
        solicitudBinder.forField(tipoMoneda).bind("solicitud.inmueble.monedaCompra");
        // The order matters: the text is converted first, then required, then checked. Zero
        // passes. The sign of the whole value is compared with 0.
        solicitudBinder.forField(precioCompra)
                .withConverter(ConverterUtil.createConverterStringBigDecimal())
                .asRequired("Se requiere informar monto.")
                .withValidator((Serializable & SerializablePredicate<BigDecimal>) valor -> valor.signum() >= 0, "Se requiere informar monto.")
                .bind("solicitud.inmueble.precioCompra");
    }

    // Holds only the Validar button, centred and laid out as a flex column from the LARGE
    // breakpoint.
    private Component crearFooter() {

        final Layout layout = new Layout(validateButton);
        layout.addClassNames("mb-s", "mt-xl", "items-center");
        layout.setColumnGap(Gap.MEDIUM);
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    // Ignores target and returns the same list for every destination.
    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        return pantallasDeSalidaPermitidaSinAviso;
    }

    // Re-evaluated from the value listeners of the code and price fields, from the URL handler,
    // from place selection, from the clear button and from udpateContain. Piso, Depto and currency
    // are not checked, so they never block the button. A non-empty price that the converter
    // rejects still enables the button; that case is caught when confirmarYAvanzarProximoPaso
    // calls writeBean.
    private void processChanges() {
        validateButton.setEnabled(!(urlCotizacion.getValue().isEmpty()
                || inmobiliariaCodigoPropiedad.getValue().isEmpty()
                || precioCompra.getValue().isEmpty()
                || direccionCalle.getValue().isEmpty()
                || direccionNumero.getValue().isEmpty()
                || direccionCiudad.getValue().isEmpty()
                || direccionLocalidad.getValue().isEmpty()
                || direccionProvincia.getValue().isEmpty()
                || direccionCP.getValue().isEmpty()
                || direccionFormateada.getValue().isEmpty()
                || latitudField.getValue() == BigDecimal.ZERO
                || longitudField.getValue() == BigDecimal.ZERO));
    }

    // setBean loads the stored values into the fields and keeps the binder attached to the bean,
    // so valid edits are written back immediately. These programmatic updates are not from the
    // client, so the URL handler skips its portal lookup and the stored portal is kept. The map
    // button appears only when a formatted address is already stored, and focus moves to Validar
    // when every required value is already present.
    private void udpateContain() {

        solicitudBinder.setBean(solicitudBean);
        if (!solicitudBean.getSolicitud().getInmueble().getDireccionFormateada().isEmpty()) {
            mostrarMapaButton.setVisible(true);
        }
        processChanges();

        if (validateButton.isEnabled()) {
            validateButton.focus();
        }
    }

    // Runs only for user edits. An empty URL clears the portal and re-evaluates the button.
    // Otherwise the first cached portal whose uriDomainRegex occurs anywhere in the URL wins, so
    // the order returned by findAll settles ties; a match also stamps fechaPublicacion with the
    // current time. With no match the portal is cleared and the field is marked invalid without
    // calling processChanges, so the button keeps its last state until another field changes.
    private void processFieldsURLCotizacionChanged(AbstractField.ComponentValueChangeEvent<TextField, String> evento) {
        if (evento.isFromClient()) {
            // Verificar si el cambio proviene del cliente
            String urlIngresada = urlCotizacion.getValue();
            if (urlIngresada == null || urlIngresada.isEmpty()) {
                solicitudBean.getSolicitud().getInmueble().setInmobiliaria(null);
                processChanges();
                return; // Sin URL no hay portal que buscar
            }

            // Buscar la inmobiliaria correspondiente
            Optional<Portal> inmobiliariaOptional = getInmobiliariasCached().stream()
                    .filter(inmobiliaria -> urlMatchesRegex(urlIngresada, inmobiliaria.getUriDomainRegex()))
                    .findFirst();

            if (inmobiliariaOptional.isPresent()) {
                // Asignar el portal y la fecha de publicación
                solicitudBean.getSolicitud().getInmueble().setInmobiliaria(inmobiliariaOptional.get());
                solicitudBean.getSolicitud().getInmueble().setFechaPublicacion(LocalDateTime.now());
                processChanges();
            } else {
                // Si no se encuentra la inmobiliaria, limpiar y mostrar error
                solicitudBean.getSolicitud().getInmueble().setInmobiliaria(null);
                getUI().ifPresent(ui -> ui.access(() -> {
                    urlCotizacion.setErrorMessage("No existe un portal con este dominio");
                    urlCotizacion.setInvalid(true);
                }));
            }
        }
    }

    /**
     * Método auxiliar para verificar si una URL coincide con un regex de dominio
     */
    private boolean urlMatchesRegex(String url, String regex) {
        // Compiles the pattern on every call and uses find, so a pattern matching any substring is
        // enough. A pattern that fails to compile shows a notification with its text and counts as
        // no match, so the remaining portals are still tried.
        try {
            return Pattern.compile(regex).matcher(url).find();
        } catch (PatternSyntaxException e) {
            Notification.show("Error en el regex de una inmobiliaria: " + regex, 3000, Notification.Position.MIDDLE);
            return false;
        }
    }

    // Validar delegates straight to confirmarYAvanzarProximoPaso.
    private void processValidate(ClickEvent<Button> buttonClickEvent) {
        confirmarYAvanzarProximoPaso(buttonClickEvent);
    }

    // Redraws the map from the current coordinate fields, which udpateContain has loaded from the
    // stored property, replacing any earlier map content, and then hides the button.
    private void mostrarMapa(ClickEvent<Button> buttonClickEvent) {

        getUI().ifPresent(ui -> ui.access(() -> {

            googleMapLayout.removeAll();
            googleMapLayout.add(CommonMapUtil.createGoogleMap(
                    googleAPIKey,
                    zoomGoogleMap,
                    latitudField.getValue().doubleValue(),
                    longitudField.getValue().doubleValue()));
            googleMapLayout.setVisible(true);
            mostrarMapaButton.setVisible(false);
        }));
    }

    // Shows the progress bar and captures the UI first. The save callbacks run outside the request
    // handling, where UI.getCurrent() cannot be relied on, so every UI change inside them goes
    // through the captured UI's access. With no current UI it hides the bar, notifies and returns
    // before writing anything.
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {

        progressBar.setVisible(true);
        UI ui = UI.getCurrent();
        if (ui == null) {
            progressBar.setVisible(false);
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }

        try {

            logger.info("Procesando Guardado de Solicitud...");
            // A ValidationException here skips the save and reaches the catch block, which cancels
            // the pending navigation.
            solicitudBinder.writeBean(solicitudBean);

            // On success the saved request's number goes into the notification and a pending
            // navigation proceeds; on failure it is logged, an assertive error is shown and the
            // navigation is cancelled. With a null beforeLeaveEvent the save still runs and only
            // the navigation steps are skipped.
            saveSolicitudCompletableFuture = solicitudProxiService.guardarSolicitudAsync(
                    solicitudBean.getUser(),
                    solicitudBean.getSessionInformation(),
                    solicitudBean.getSolicitud()
            ).thenAccept(solicitud -> {
                ui.access(() -> {
                    progressBar.setVisible(false);

                    logger.info("Procesando Guardado de Solicitud realizado");
                    Notification notification = Notification.show(String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                    notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                    notification.setPosition(Notification.Position.TOP_CENTER);

                    if (beforeLeaveEvent != null) {
                        beforeLeaveEvent.getContinueNavigationAction().proceed();
                    }

                });

            }).exceptionally(ex -> {
                ui.access(() -> {
                    logger.error(ex.getMessage(), ex);
                    Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    notification.setPosition(Notification.Position.TOP_CENTER);
                    notification.setAssertive(true);
                    progressBar.setVisible(false);

                    if (beforeLeaveEvent != null) {
                        beforeLeaveEvent.getContinueNavigationAction().cancel();
                    }
                });
                // exceptionally must return a value of the chain's type, so null completes the
                // Void chain after the error is handled.
                return null;
            });

        } catch (Exception exception) {

            logger.error(exception.getMessage(), exception);
            progressBar.setVisible(false);
            Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);

            if (beforeLeaveEvent != null) {
                beforeLeaveEvent.getContinueNavigationAction().cancel();
            }
        }

    }

    // writeBean checks every binding first and writes nothing if any fails; in that case the
    // ValidationException branch shows an error and the view stays. On success it records this
    // class as viewCaller and builds the route from the intermediary flag and destinoMap, e.g. HIP
    // with insurance enabled goes to "sel-seguro-hip" and without it to "resumen-hip". This method
    // does not call the save service itself.
    private void confirmarYAvanzarProximoPaso(ClickEvent<Button> buttonClickEvent) {

        try {

            solicitudBinder.writeBean(solicitudBean);
            getUI().ifPresent(ui -> {
                solicitudBean.setViewCaller(this.getClass());
                String destino = destinoMap.getOrDefault(tpSolicitud, "");

                if (solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()) {
                    ui.navigate("sel-seguro" + destino);
                } else {
                    ui.navigate("resumen" + destino);
                }
            });

        } catch (ValidationException validationException) {

            logger.error("Error en la Validacion de los datos ingresados: " + validationException.getMessage(), validationException);
            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);

        } catch (Exception ex) {

            logger.error("No se pudo actualizar el registro. Notificar al administrador: " + ex.getMessage(), ex);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }
    }

    // Returns the long_name of the first address component whose "types" array contains tipo, or
    // "" when none does; a chosen place without, say, a postal_code therefore clears the postal
    // code field when the listener writes it.
    private String obtenerNombrePorTipo(List<JsonObject> componentsList, String tipo) {

        return componentsList.stream()
                .filter(component -> {
                    JsonArray types = component.getArray("types");
                    for (int i = 0; i < types.length(); i++) {
                        if (types.getString(i).equals(tipo)) {
                            return true;
                        }
                    }
                    return false;
                })
                .map(component -> component.getString("long_name"))
                .findFirst()
                .orElse("");
    }

    // Método para obtener las inmobiliarias desde la cache o proxi
    private List<Portal> getInmobiliariasCached() {
        // Verificar si la cache ha expirado
        if (cachePortals == null || cachePortals.isEmpty() || Duration.between(lastCacheUpdate, Instant.now()).compareTo(CACHE_EXPIRATION) > 0) {
            // Si la cache está vacía o ha expirado, actualizar la cache desde el proxi
            cachePortals = inmobiliariaProxiService.findAll();
            // The list is reloaded when it is null, empty or older than CACHE_EXPIRATION, e.g. a
            // list loaded 11 minutes ago is reloaded and one loaded 5 minutes ago is reused. If
            // findAll returns an empty list, every lookup calls the service again.
            lastCacheUpdate = Instant.now();  // Actualizar el tiempo de última actualización
        }
        return cachePortals;
    }

    // Tab indices run 0 to 6 over URL, property code, price, currency, formatted address, Piso and
    // Depto; the read-only address fields get none.
    private void createFieldsCommons() {

        int tabIndex = 0;

        urlCotizacion.setTabIndex(tabIndex++);
        urlCotizacion.setRequiredIndicatorVisible(true);
        // Focusing the URL field clears the invalid mark set by a failed portal lookup.
        urlCotizacion.addFocusListener((Serializable & ComponentEventListener<FocusNotifier.FocusEvent<TextField>>) evento -> urlCotizacion.setInvalid(false));
        urlCotizacion.addValueChangeListener((Serializable & HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>>) evento -> processFieldsURLCotizacionChanged(evento));

        inmobiliariaCodigoPropiedad.setTabIndex(tabIndex++);
        inmobiliariaCodigoPropiedad.setPlaceholder("Ingrese el código");
        inmobiliariaCodigoPropiedad.addValueChangeListener((Serializable & HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>>) evento -> processChanges());

        precioCompra.setTabIndex(tabIndex++);
        precioCompra.setPlaceholder("Ingrese el precio de compra");
        precioCompra.setClearButtonVisible(true);
        precioCompra.setWidthFull();
        precioCompra.setPrefixComponent(VaadinIcon.DOLLAR.create());
        // Only digits and commas can be typed, so a minus sign or a dot never reaches the
        // converter; the comma is interpreted by ConverterUtil's converter.
        precioCompra.setAllowedCharPattern("[0-9,]");
        precioCompra.addValueChangeListener((Serializable & HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField, String>>) evento -> processChanges());

        tipoMoneda.setTabIndex(tabIndex++);
        // Offers every Moneda value, labelled by its long description.
        tipoMoneda.setItems(Arrays.asList(Moneda.values()));
        tipoMoneda.setWidthFull();
        tipoMoneda.setWidth("50%");
        tipoMoneda.setItemLabelGenerator(Moneda::getDescripcionLarga);

        direccionFormateada.setTabIndex(tabIndex++);
        direccionFormateada.setLabel("Dirección Google Maps");
        direccionFormateada.setPlaceholder("Ingrese la calle y la altura...");
        direccionFormateada.setRequiredIndicatorVisible(true);

        direccionCalle.setLabel("Calle");
        direccionCalle.setReadOnly(true);

        direccionNumero.setLabel("Número");
        direccionNumero.setReadOnly(true);
        direccionNumero.setWidth("50%");

        direccionPiso.setTabIndex(tabIndex++);
        direccionPiso.setPlaceholder("Ingrese el piso...");
        direccionPiso.setWidth("50%");

        direccionDepto.setTabIndex(tabIndex++);
        direccionDepto.setPlaceholder("Ingrese el depto...");
        direccionDepto.setWidth("50%");

        direccionCP.setReadOnly(true);
        direccionLocalidad.setReadOnly(true);
        direccionCiudad.setReadOnly(true);
        direccionProvincia.setReadOnly(true);

        // For a chosen place it logs the raw data, copies the JsonArray into a list, and maps
        // Google address types to fields: route to Calle, street_number to Número,
        // administrative_area_level_1 to Provincia, administrative_area_level_2 to Ciudad,
        // locality to Localidad and postal_code to Código Postal. Piso and Depto are left as they
        // are.
        direccionFormateada.addPlaceSelectedListener(place -> {

            logger.info("Address Formatted {}", place.getAddressFormatted());
            logger.info("Address Components {}", place.getAddressComponents().toJson());
            logger.info("Latitud {}", place.getLat());
            logger.info("Longitud {}", place.getLng());

            // Acceder al JsonArray de addressComponents
            JsonArray addressComponents = place.getAddressComponents();

            // Convertimos el JsonArray en una lista para usar stream()
            List<JsonObject> componentsList = new ArrayList<>();
            for (int i = 0; i < addressComponents.length(); i++) {
                componentsList.add(addressComponents.getObject(i));
            }

            // Buscamos la calle, número, provincia, ciudad, localidad y código postal según los tipos correspondientes
            final String calle = obtenerNombrePorTipo(componentsList, "route");
            final String numero = obtenerNombrePorTipo(componentsList, "street_number");
            final String provincia = obtenerNombrePorTipo(componentsList, "administrative_area_level_1");
            final String ciudad = obtenerNombrePorTipo(componentsList, "administrative_area_level_2");
            final String localidad = obtenerNombrePorTipo(componentsList, "locality");
            final String codigoPostal = obtenerNombrePorTipo(componentsList, "postal_code");

            // UI changes go through access; with no attached UI the chosen place is not applied at
            // all.
            if (getUI().isPresent()) {
                getUI().get().access(() -> {
                    direccionCalle.setValue(calle);
                    direccionNumero.setValue(numero);
                    direccionProvincia.setValue(provincia);
                    direccionCiudad.setValue(ciudad);
                    direccionLocalidad.setValue(localidad);
                    direccionCP.setValue(codigoPostal);
                    // Replaces the typed text with the place's formatted address, which is the
                    // value bound to the bean.
                    direccionFormateada.setValue(place.getAddressFormatted());
                    latitudField.setValue(BigDecimal.valueOf(place.getLat()));
                    longitudField.setValue(BigDecimal.valueOf(place.getLng()));
                    googleMapLayout.removeAll();
                    googleMapLayout.add(CommonMapUtil.createGoogleMap(
                            googleAPIKey,
                            zoomGoogleMap,
                            place.getLat(), place.getLng()));
                    googleMapLayout.setVisible(true);
                    // Recomputes the button only after every field and both coordinates are set,
                    // so it sees the complete address.
                    processChanges();
                });
            }
        });

        // Clears Provincia, Ciudad, Localidad and Código Postal, zeroes both coordinates and hides
        // the map; Calle and Número keep their earlier values.
        direccionFormateada.addClearButtonClickedListener(() -> {
            if (getUI().isPresent()) {
                getUI().get().access(() -> {
                    direccionProvincia.clear();
                    direccionCiudad.clear();
                    direccionLocalidad.clear();
                    direccionCP.clear();
                    latitudField.setValue(BigDecimal.ZERO);
                    longitudField.setValue(BigDecimal.ZERO);
                    googleMapLayout.removeAll();
                    googleMapLayout.setVisible(false);
                    processChanges();
                });
            }
        });

        // This is the same reset as the clear button, run when the field loses focus without a
        // chosen place; a chosen place and its fields stay.
        direccionFormateada.addFieldBlurredListener(() -> {
            // Unlike the clear-button path, this one does not call processChanges, so the button
            // state is left as it was.
            if (getUI().isPresent() && direccionFormateada.getValue().isEmpty()) {
                getUI().get().access(() -> {
                    direccionProvincia.clear();
                    direccionCiudad.clear();
                    direccionLocalidad.clear();
                    direccionCP.clear();
                    latitudField.setValue(BigDecimal.ZERO);
                    longitudField.setValue(BigDecimal.ZERO);
                    googleMapLayout.removeAll();
                    googleMapLayout.setVisible(false);
                });
            }
        });

        // Validar starts disabled; processChanges is the only place that enables it.
        validateButton = new Button("Validar");
        validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        validateButton.addClickListener((Serializable & ComponentEventListener<ClickEvent<Button>>) evento -> processValidate(evento));
        validateButton.setEnabled(false);

        // Hidden until udpateContain finds a stored formatted address; a click draws the map and
        // hides the button again.
        mostrarMapaButton = new Button(("Mostrar Mapa"));
        mostrarMapaButton.addThemeVariants(ButtonVariant.LUMO_SMALL);
        mostrarMapaButton.addClickListener((Serializable & ComponentEventListener<ClickEvent<Button>>) evento -> mostrarMapa(evento));
        mostrarMapaButton.addClassName("align-button");
        mostrarMapaButton.setVisible(false);

        // The bar runs indeterminate and is shown only while processGuardarSolicitudYSeguir saves.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
    }

    // After the base class's checks, a NUL type or a client without a tax id, e.g. a bean that no
    // longer holds the request after a page refresh, reroutes to "mainMenu"; otherwise the bean is
    // loaded into the form.
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {

        super.beforeEnter(beforeEnterEvent);

        if (tpSolicitud == TpSolicitud.NUL ||
                solicitudBean.getSolicitud().getCliente().getTaxIdNumber() == null ||
                solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
            logger.error("Solicitud invalida por actualizacion de pagina");
            beforeEnterEvent.rerouteTo("mainMenu");
        } else {
            udpateContain();
        }
    }

    // Drops the portal cache on every leave, so the next visit loads portals again from
    // inmobiliariaProxiService.
    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        super.beforeLeave(beforeLeaveEvent);

        if (cachePortals != null) {
            cachePortals.clear();
            cachePortals = null;
        }
    }

}
