/*
 * Vaadin route for the pledge-loan step where an operator describes the asset (condition, brand,
 * type, accessories, model, quantity, patentable flag, quote URL, provider code, purchase price
 * and currency) into a route-scoped SolicitudBean shared with the other steps. The constructor
 * resolves the request type and, only when it is known, builds the fields, the binder and the
 * layout. beforeEnter then either reroutes to the main menu or binds the bean to the form. Each
 * field change re-evaluates whether the Validate button is enabled. A typed quote URL is matched
 * against a cached portal list. Validate writes the form and navigates to the insurance or summary
 * step, while a save-on-leave path persists the request asynchronously and then continues or
 * cancels the pending navigation.
 */
package com.obsania.application.views.moduloPrendario.S08SeleccionBien;

import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.entidad.Portal;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.BienAccesorio;
import com.obsania.application.data.model.enums.BienCondicion;
import com.obsania.application.data.model.enums.BienMarca;
import com.obsania.application.data.model.enums.BienModelo;
import com.obsania.application.data.model.enums.BienPatentable;
import com.obsania.application.data.model.enums.BienTipoDelBien;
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
import com.obsania.application.views.moduloHipotecario.S08Calificacion.S09SeleccionSeguro;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.binder.ValidationException;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.theme.lumo.LumoUtility;

import elemental.json.JsonArray;
import elemental.json.JsonObject;

import jakarta.annotation.security.RolesAllowed;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

@PageTitle("Selección del Bien")
@PreserveOnRefresh
@Route(value = "bien-pre", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER"})
@Uses(Icon.class)
@CssImport(value = "./styles/seleccion-inmuebles.css")
public class S08SeleccionBien extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(S08SeleccionBien.class);

    // Used only by the save-on-leave path to persist the request asynchronously.
    private final SolicitudProxiServiceImpl solicitudProxiService;
    // Source of the portal list that getInmobiliariasCached caches and refreshes.
    private final InmobiliariaProxiServiceImpl inmobiliariaProxiService;

    private Layout layoutPrincipal;
    private Div googleMapLayout;
    private final TextField urlCotizacion = new TextField("Cotización");
    private final TextField precioCompra = new TextField("Precio de Compra");

    private final ComboBox<Moneda> tipoMoneda = new ComboBox<>("Moneda");

    private final TextField inmobiliariaCodigoPropiedad = new TextField("Código Del Bien (Portal)");
    // Visible selector for the asset condition. It is not bound to the binder itself. Client
    // selections are copied into the hidden bienCondicionComboBox, and udpateContain copies the
    // bean value back into it.
    private RadioButtonGroup<BienCondicion> bienCondicionRadioButtonGroup = new RadioButtonGroup<>();
    // Hidden, binder-bound mirror of the condition radio group. It is created in
    // createFieldsCommons, which therefore has to run before createBindersCommons.
    private ComboBox<BienCondicion> bienCondicionComboBox;

    private ComboBox<BienMarca> bienMarcaComboBox = new ComboBox<>("Marca");

    private ComboBox<BienTipoDelBien> bienTipoDelBienComboBox = new ComboBox<>("Tipo");

    private ComboBox<BienAccesorio> bienAccesorioComboBox = new ComboBox<>("Accesorios");
    private ComboBox<BienModelo> bienModeloComboBox = new ComboBox<>("Modelo");
    private ComboBox<BienPatentable> bienPatentableComboBox = new ComboBox<>("Patentable");

    private IntegerField cantidad = new IntegerField("Cantidad");

    private Button validateButton;

    private SolicitudBean solicitudBean;

    private Binder<SolicitudBean> solicitudBinder;

    private TpSolicitud tpSolicitud;

    // Suffix appended to the next route, chosen by request type: a PRE request goes to
    // "resumen-pre" or "sel-seguro-pre". NUL has no entry, so it gets the empty default in
    // confirmarYAvanzarProximoPaso.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );


    // Portals loaded by getInmobiliariasCached. beforeLeave empties it and sets it to null, so the
    // next lookup fetches it again.
    private List<Portal> cachePortals = new ArrayList<>();

    // Definir la duración de vida del caché
    private Instant lastCacheUpdate = Instant.MIN;

    // Maximum age of cachePortals before getInmobiliariasCached fetches the portals again.
    private static final Duration CACHE_EXPIRATION = Duration.ofMinutes(10);

    // Views this screen may navigate to without the leave warning. The same list is returned for
    // any target.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso =
            new ArrayList<>(Arrays.asList(
                    S03Simulacion.class
                    ,S04Resumen.class
                    ,S09SeleccionSeguro.class
                    , InternalServerError.class
            ));


    // Completion chain of the most recent asynchronous save started by
    // processGuardarSolicitudYSeguir.
    CompletableFuture<Void> saveSolicitudCompletableFuture;


    public S08SeleccionBien(
            AuthenticatedUser authenticatedUser,
            SolicitudProxiServiceImpl solicitudProxiService,
            InmobiliariaProxiServiceImpl inmobiliariaProxiService,
            @Autowired Environment env,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean
    ) {
        super(authenticatedUser, solicitudBean);

        this.solicitudBean = solicitudBean;
        this.solicitudProxiService = solicitudProxiService;
        this.inmobiliariaProxiService = inmobiliariaProxiService;

        // An unrecognised type code becomes NUL. In that case the view builds nothing and
        // beforeEnter reroutes to the main menu.
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        if (this.tpSolicitud != TpSolicitud.NUL) {

            // Creates bienCondicionComboBox and validateButton and configures progressBar. It must
            // come before the binder setup and before crearFooter, which use those components.
            createFieldsCommons();
            createBindersCommons();

            addClassNames(
                    LumoUtility.Padding.XLARGE
            );

            // With no request number yet, the title shows only the client category. Otherwise the
            // title leads with the request number.
            String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty()
                    ? String.format("Seleccion de Inmueble - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion())
                    : String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());

            addPreview(CommonFormUtil.createTituloFormConVolverNew(
                    title,
                    this.getClass(),
                    FontSize.XLARGE
                    , tpSolicitud
                    , false
            ));

            // The stepper marks this step and receives the intermediary's insurance flag, which
            // also decides the next route in confirmarYAvanzarProximoPaso.
            add(
                    PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.SELECCION_INMUEBLE, this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()),
                    createFormPrincipal(),
                    crearFooter()
            );
        }
    }



    private Component createFormPrincipal(){

        // The main card stacks the condition section, the asset data section and the shared
        // progress bar that is shown while saving.
        layoutPrincipal = new Layout(
                crearDatosCondicionDelBienForm(),
                crearDatosDeInmuebleForm(),
                progressBar
        );

        layoutPrincipal.setId("formularioPrincipal");
        layoutPrincipal.addClassNames(
                LumoUtility.Padding.LARGE,
                LumoUtility.BoxShadow.LARGE,
                LumoUtility.Padding.Top.XLARGE
        );
        layoutPrincipal.setBoxSizing(BoxSizing.BORDER);
        layoutPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layoutPrincipal;
    }



    private Component crearDatosCondicionDelBienForm(){

        H2 title = new H2("Condición del Bien");
        title.addClassNames(
                LumoUtility.FontSize.XLARGE,
                LumoUtility.Margin.Bottom.SMALL,
                LumoUtility.Margin.Top.MEDIUM
        );

        bienCondicionRadioButtonGroup.addClassNames(
                LumoUtility.Padding.MEDIUM,
                LumoUtility.Width.FULL,
                "md:w-auto"
        );

        bienCondicionRadioButtonGroup.addThemeNames(
                "equal-width",
                "gap",
                "toggle"
        );

        bienCondicionRadioButtonGroup.setItems(
                BienCondicion.values()
        );

        bienCondicionRadioButtonGroup.setRenderer(new ComponentRenderer<>(item -> {
            Span span = new Span(item.getDescripcion());
            span.addClassNames(
                    LumoUtility.FontWeight.MEDIUM,
                    LumoUtility.Margin.Horizontal.AUTO,
                    LumoUtility.Padding.Horizontal.SMALL,
                    LumoUtility.Whitespace.NOWRAP
            );
            return span;
        }));

        // Adds the toggle theme to each child component the group holds at this point, on top of
        // the group-level theme names above.
        bienCondicionRadioButtonGroup.getChildren()
                .forEach(component -> component.getElement().getThemeList().add("toggle"));


        // Only user selections are mirrored into the bound hidden combo box. That write reaches
        // solicitud.mueble.bienCondicion and triggers processChanges. Programmatic setValue calls
        // from udpateContain are ignored here, so they do not loop back.
        bienCondicionRadioButtonGroup.addValueChangeListener(event ->{
            if(event.isFromClient()){
                BienCondicion bienCondicion =  event.getValue();
                bienCondicionComboBox.setValue(bienCondicion);
            }
        });

        // On large screens this becomes a five-column grid with the title spanning the full width.
        // Below that breakpoint it stays a vertical flex column.
        Layout layout = new Layout(title, bienCondicionRadioButtonGroup);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_5);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);
        layout.addClassNames(
                LumoUtility.Margin.Bottom.MEDIUM,
                LumoUtility.Margin.Top.SMALL
        );

        return layout;
    }

    private Component crearDatosDeInmuebleForm(){

        H2 title = new H2("Datos del Bien");
        title.addClassNames(
                LumoUtility.FontSize.XLARGE
                , LumoUtility.Margin.Bottom.SMALL
                , LumoUtility.Margin.Top.MEDIUM);


        // Brand, type and accessories share one full-width row. Model, quantity and patentable
        // flag share the next row.
        Layout linea2 = new Layout(
                bienMarcaComboBox
                ,bienTipoDelBienComboBox
                ,bienAccesorioComboBox);
        linea2.setColumnGap(Gap.MEDIUM);

        Layout linea3 = new Layout(
                bienModeloComboBox
                ,cantidad
                ,bienPatentableComboBox
        );
        linea3.setColumnGap(Gap.MEDIUM);


        // In the five-column grid the URL takes two columns, the provider code, price and currency
        // take one each, and the two rows of combo boxes span the full width.
        Layout layout = new Layout(title
                ,urlCotizacion
                ,inmobiliariaCodigoPropiedad
                ,precioCompra
                ,tipoMoneda
                ,linea2
                ,linea3);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_5);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, urlCotizacion);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, linea2);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, linea3);
        layout.addClassNames(
                LumoUtility.Margin.Bottom.MEDIUM,
                LumoUtility.Margin.Top.SMALL
        );

        return layout;
    }



    // Binds each field to a nested property of SolicitudBean.solicitud.mueble using dotted paths.
    // The hidden condition combo box is bound instead of the radio group.
    private void createBindersCommons() {
        solicitudBinder = new Binder<>(SolicitudBean.class);

        // The quote URL is accepted up to 300 characters. A 301-character URL fails validation and
        // blocks writeBean.
        solicitudBinder.forField(urlCotizacion)
                .withValidator(nombre -> nombre.length() <= 300, "No debe exceder 300 caracteres")
                .bind("solicitud.mueble.uriCotizacion");


        // The provider code is limited to 30 characters.
        solicitudBinder.forField(inmobiliariaCodigoPropiedad)
                .withValidator(nombre -> nombre.length() <= 30, "No debe exceder 30 caracteres")
                .bind("solicitud.mueble.codigoProveedor");

        solicitudBinder.forField(tipoMoneda).bind("solicitud.mueble.monedaCompra");

        // The text is converted to BigDecimal by the shared converter and must be present. The
        // signum check rejects negative amounts, so "0" passes but a negative value does not.
        solicitudBinder.forField(precioCompra)
                .withConverter(ConverterUtil.createConverterStringBigDecimal())
                .asRequired("Se requiere informar monto.")
                .withValidator(value -> value.signum() >= 0, "Se requiere informar monto.")
                .bind("solicitud.mueble.precioCompra");

        solicitudBinder.forField(bienCondicionComboBox).bind("solicitud.mueble.bienCondicion");
        solicitudBinder.forField(bienMarcaComboBox).bind("solicitud.mueble.bienMarca");
        solicitudBinder.forField(bienTipoDelBienComboBox).bind("solicitud.mueble.bienTipoDelBien");
        solicitudBinder.forField(bienAccesorioComboBox).bind("solicitud.mueble.bienAccesorio");
        solicitudBinder.forField(bienModeloComboBox).bind("solicitud.mueble.bienModelo");

        // Maps the IntegerField to a BigDecimal property. Reading back uses intValue, so a stored
        // 2.7 is shown as 2. Null stays null in both directions.
        solicitudBinder.forField(cantidad)
                .withConverter(
                        integer -> {
                            return integer == null ? null : BigDecimal.valueOf(integer);
                        },
                        bigDecimal -> {
                            return bigDecimal == null ? null : bigDecimal.intValue();
                        }
                )
                .bind("solicitud.mueble.bienCantidad");

        solicitudBinder.forField(bienPatentableComboBox).bind("solicitud.mueble.bienPatentable");
    }

    // Footer holding only the Validate button, which starts disabled until processChanges enables
    // it.
    private Component crearFooter(){
        Layout layout = new Layout(
                validateButton);
        layout.addClassNames(LumoUtility.Margin.Bottom.SMALL, LumoUtility.Margin.Top.XLARGE, LumoUtility.AlignItems.CENTER);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        return this.pantallasDeSalidaPermitidaSinAviso;
    }

    // The button is enabled only when every listed field is non-empty. For the text fields that
    // means a non-empty string, and for the others the component's isEmpty. The asset condition
    // and the matched portal are not part of this check.
    private void processChanges(){
        this.validateButton.setEnabled(
            !urlCotizacion.getValue().isEmpty()
            && !inmobiliariaCodigoPropiedad.getValue().isEmpty()
            && !tipoMoneda.isEmpty()
            && !bienMarcaComboBox.isEmpty()
            && !bienTipoDelBienComboBox.isEmpty()
            && !bienAccesorioComboBox.isEmpty()
            && !bienModeloComboBox.isEmpty()
            && !cantidad.isEmpty()
            && !bienPatentableComboBox.isEmpty()
            && !precioCompra.getValue().isEmpty()
        );
    }

    // setBean binds the fields to the shared bean in both directions, so the form shows its stored
    // values. The button state is then recomputed, and the button takes focus only if everything
    // is already filled.
    private void udpateContain(){

        solicitudBinder.setBean(this.solicitudBean);
        processChanges();
        if(validateButton.isEnabled()){
            validateButton.focus();
        }

        // The radio group is outside the binder, so it is synced from the bean by hand. This only
        // happens when a condition is already stored.
        if(solicitudBean.getSolicitud().getMueble().getBienCondicion() != null
                && bienCondicionRadioButtonGroup != null){
            bienCondicionRadioButtonGroup.setValue(solicitudBean.getSolicitud().getMueble().getBienCondicion());
        }

    }

    // Runs on every URL change but acts only on user input. It resolves the portal whose domain
    // regex matches the URL and stores it on the asset, or clears it.
    private void processFieldsURLCotizacionChanged(AbstractField.ComponentValueChangeEvent<TextField, String> event) {
        if (event.isFromClient()) {
            String urlIngresada = urlCotizacion.getValue();
            if (urlIngresada == null || urlIngresada.isEmpty()) {
                solicitudBean.getSolicitud().getMueble().setPortal(null);
                processChanges();
                return; // Sin URL no hay portal que buscar
            }

            // Buscar en la lista la primera inmobiliaria cuyo regex coincida con la URL ingresada
            Optional<Portal> portalOptional = getInmobiliariasCached().stream()
                    .filter(inmobiliaria -> urlMatchesRegex(urlIngresada, inmobiliaria.getUriDomainRegex()))
                    .findFirst();

            if (portalOptional.isPresent()) {
                // Si se encuentra una inmobiliaria con un regex coincidente, asignarla automáticamente
                solicitudBean.getSolicitud().getMueble().setPortal(portalOptional.get());
                // The publication date is stamped with the current time whenever a portal is
                // matched.
                solicitudBean.getSolicitud().getMueble().setFechaPublicacion(LocalDateTime.now());

                processChanges();
            } else {
                // With no match, the stale portal is removed, and the field is flagged invalid
                // until it regains focus (see createFieldsCommons).
                solicitudBean.getSolicitud().getMueble().setPortal(null);

                // Si no se encuentra ninguna inmobiliaria con regex coincidente, colocar un mensaje de error
                getUI().ifPresent(ui ->
                        ui.access(() -> {
                            urlCotizacion.setErrorMessage("No existe un portal con este dominio");
                            urlCotizacion.setInvalid(true);
                        })
                );
            }
        }
    }

    private boolean urlMatchesRegex(String url, String regex) {
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            return matcher.find();
        } catch (PatternSyntaxException e) {
            // Manejar la excepción si el regex es inválido
            Notification.show("Error en el regex de una inmobiliaria: " + regex, 3000, Notification.Position.MIDDLE);
            return false;
        }
    }


    // The click only delegates to confirmarYAvanzarProximoPaso.
    private void processValidate(ClickEvent<Button> event) {
        confirmarYAvanzarProximoPaso(event);
    }

    // Writes the form into the bean and saves it asynchronously while the progress bar is shown.
    // When given a leave event, it lets that navigation proceed on success or cancels it on
    // failure. A null event only saves.
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {

        progressBar.setVisible(true);

        // The UI is captured here on the request thread because UI.getCurrent is thread-bound and
        // would not be available inside the completion callbacks.
        UI ui = UI.getCurrent(); // Obtiene la UI actual
        if (ui == null) {
            progressBar.setVisible(false);
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }

        try {

            logger.info("Procesando Guardado de Solicitud...");
            // Vuelca los datos del formulario en solicitudBean
            solicitudBinder.writeBean(solicitudBean);

            // Garantiza que el guardado asincrónico siempre regrese a la UI hilo para actualizar el estado visual
            this.saveSolicitudCompletableFuture = solicitudProxiService.guardarSolicitudAsync(
                    solicitudBean.getUser()
                    , solicitudBean.getSessionInformation()
                    , solicitudBean.getSolicitud())
                    .thenAccept(solicitud -> ui.access(() -> {
                                // Runs inside ui.access, because components may only be changed
                                // while holding the session lock once the future completes on
                                // another thread.
                                progressBar.setVisible(false);

                                logger.info("Procesando Guardado de Solicitud realizado");

                                Notification notification = Notification.show(
                                        String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud())
                                );
                                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                                notification.setPosition(Notification.Position.TOP_CENTER);

                                // Acción para continuar navegación
                                if(beforeLeaveEvent != null){
                                    beforeLeaveEvent.getContinueNavigationAction().proceed();
                                }
                            }
                    )).exceptionally(ex ->
                    {
                        ui.access(() -> {
                            logger.error(ex.getMessage(), ex);

                            Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
                            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                            notification.setPosition(Notification.Position.TOP_CENTER);
                            notification.setAssertive(true);
                            progressBar.setVisible(false);

                            // Acción para NO continuar navegación
                            if(beforeLeaveEvent != null){
                                beforeLeaveEvent.getContinueNavigationAction().cancel();
                            }

                        });
                        return null;
                    });

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            progressBar.setVisible(false);

            Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);

            // Acción para NO continuar navegación
            if(beforeLeaveEvent != null){
                beforeLeaveEvent.getContinueNavigationAction().cancel();
            }
        }
    }


    // Commits the form into the shared bean and, if it validates, records this view as the caller
    // and navigates. With insurance enabled it goes to "sel-seguro" plus the type suffix,
    // otherwise to "resumen" plus the suffix. A PRE request therefore goes to "sel-seguro-pre" or
    // "resumen-pre".
    private void confirmarYAvanzarProximoPaso(ClickEvent<Button> event) {

        try {
            // Actualizar solicitudBean usando el binder
            solicitudBinder.writeBean(solicitudBean);

            getUI().ifPresent(ui -> {

                solicitudBean.setViewCaller(this.getClass());
                // Types without a map entry, such as NUL, get no suffix, giving the bare
                // "sel-seguro" or "resumen" route.
                String destino = destinoMap.getOrDefault(tpSolicitud, "");

                if(this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()){
                    ui.navigate("sel-seguro" + destino);
                } else {
                    ui.navigate("resumen" + destino);
                }

            });

        } catch (ValidationException e) {
            // A validation failure keeps the user on the form. The binder has already marked the
            // offending fields.
            logger.error("Error en la Validacion de los datos ingresados: " + e.getMessage(), e);

            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);

        } catch (Exception e) {
            // Manejo de cualquier otra excepción inesperada
            logger.error("No se pudo actualizar el registro. Notificar al administrador: " +e.getMessage(), e);

            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }

    }

    // Returns the long_name of the first JSON component whose "types" array contains tipo, or ""
    // when none does. For components [{types:["route"],long_name:"X"}] and tipo "route", the
    // result is "X".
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


    // The list is reloaded when it is null (after beforeLeave), empty, or older than
    // CACHE_EXPIRATION. A list fetched 11 minutes ago is refreshed, while one fetched 9 minutes
    // ago is reused. An empty result from findAll means every call fetches again.
    private List<Portal> getInmobiliariasCached() {
        if (cachePortals == null || cachePortals.isEmpty() || Duration.between(lastCacheUpdate, Instant.now()).compareTo(CACHE_EXPIRATION) > 0) {
            cachePortals = inmobiliariaProxiService.findAll();
            lastCacheUpdate = Instant.now();
        }
        return cachePortals;
    }

    private void createFieldsCommons(){

        // Tab order follows creation order: URL 0, provider code 1, price 2, currency 3.
        int tabIndex = 0;

        urlCotizacion.setTabIndex(tabIndex++);
        urlCotizacion.setRequiredIndicatorVisible(true);
        // Focusing the URL clears the "no portal" error set by processFieldsURLCotizacionChanged.
        urlCotizacion.addFocusListener(event -> {
            urlCotizacion.setInvalid(false);
        });

        urlCotizacion.addValueChangeListener(event ->
                processFieldsURLCotizacionChanged(event)
        );

        inmobiliariaCodigoPropiedad.setTabIndex(tabIndex++);
        inmobiliariaCodigoPropiedad.setPlaceholder("Ingrese el código");
        inmobiliariaCodigoPropiedad.addValueChangeListener(event -> processChanges());

        precioCompra.setTabIndex(tabIndex++);
        precioCompra.setPlaceholder("Ingrese el precio de compra");
        precioCompra.setClearButtonVisible(true);
        precioCompra.setWidthFull();
        precioCompra.setPrefixComponent(VaadinIcon.DOLLAR.create());
        // Only digits and commas can be typed. The text is turned into a number by the binder's
        // converter.
        precioCompra.setAllowedCharPattern("[0-9,]");
        precioCompra.addValueChangeListener(event -> processChanges());

        tipoMoneda.setTabIndex(tabIndex++);
        tipoMoneda.setItems(Arrays.asList(Moneda.values()));
        tipoMoneda.setWidthFull();
        // This later call sets the width to 50%, replacing the full width set just above.
        tipoMoneda.setWidth("50%");
        tipoMoneda.setItemLabelGenerator(Moneda::getDescripcionLarga);
        tipoMoneda.addValueChangeListener(event -> processChanges());

        // Kept invisible because the radio group is the visible control. Its value changes still
        // feed processChanges.
        bienCondicionComboBox = new ComboBox<>();
        bienCondicionComboBox.setItems(Arrays.asList(BienCondicion.values()));
        bienCondicionComboBox.setVisible(false);
        bienCondicionComboBox.addValueChangeListener(event -> processChanges());

        bienMarcaComboBox.setItems(Arrays.asList(BienMarca.values()));
        bienMarcaComboBox.addValueChangeListener(event -> processChanges());

        bienTipoDelBienComboBox.setItems(Arrays.asList(BienTipoDelBien.values()));
        bienTipoDelBienComboBox.addValueChangeListener(event -> processChanges());

        bienAccesorioComboBox.setItems(Arrays.asList(BienAccesorio.values()));
        bienAccesorioComboBox.addValueChangeListener(event -> processChanges());

        bienModeloComboBox.setItems(Arrays.asList(BienModelo.values()));
        bienModeloComboBox.addValueChangeListener(event -> processChanges());

        bienPatentableComboBox.setItems(Arrays.asList(BienPatentable.values()));
        bienPatentableComboBox.addValueChangeListener(event -> processChanges());

        // Quantity defaults to 1 and the spinner is limited to 0 to 100.
        cantidad.setValue(1);
        cantidad.setStepButtonsVisible(true);
        cantidad.setMin(0);
        cantidad.setMax(100);
        cantidad.addValueChangeListener(event -> processChanges());

        validateButton = new Button("Validar");
        validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        validateButton.addClickListener(event -> processValidate(event));
        // Disabled until processChanges finds every required field filled.
        validateButton.setEnabled(false);

        // The shared progress bar stays hidden until a save starts in
        // processGuardarSolicitudYSeguir.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        super.beforeEnter(beforeEnterEvent);

        // A NUL type or a client without a tax id (for example after a page reload, as the log
        // message says) cannot be edited, so the view reroutes to the main menu before binding
        // anything.
        if(this.tpSolicitud == TpSolicitud.NUL
                || this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber() == null
                || this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()
        ){
            logger.error("Solicitud invalida por actualizacion de pagina");
            beforeEnterEvent.rerouteTo("mainMenu");
            return;
        }

        beforeEnterEvent.getRouteParameters();

        // Actualizar el contenido del formulario
        udpateContain();
    }

    // Drops the portal cache on every leave so the next lookup fetches a fresh list.
    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        super.beforeLeave(beforeLeaveEvent);
        if(cachePortals != null){
            cachePortals.clear();
            cachePortals = null;
        }
    }
}
