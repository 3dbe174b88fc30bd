/*
 * Drives the qualification step of a credit application as a Vaadin view that answers to four
 * route names, and picks the module from the application's type code. The constructor creates the
 * fields first, then binds them to the shared SolicitudBean, then builds the layout; beforeEnter
 * attaches the bean and redraws any quote already stored in it. Currency and amount edits fetch
 * exchange quotes asynchronously and cache the last one in currentCotizacionMoneda. Validar calls
 * the qualification service, and its result opens one of three dialogs. Continuing writes the form
 * into the bean and opens the type's simulation route, while processGuardarSolicitudYSeguir saves
 * the application and then resumes or cancels a pending navigation. Every asynchronous callback
 * touches components only inside ui.access.
 */
package com.obsania.application.views.moduloCommons.Forms.S02Calificacion;

import com.obsania.application.componentes.SotaHighlight;
import com.obsania.application.componentes.SotaIconDialog;
import com.obsania.application.componentes.SotaTag;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.calificacion.CotizacionMoneda;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.DestinoDeFondos;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.calificacion.CalificacionProxiServiceImpl;
import com.obsania.application.data.service.proxi.cotizacion.CotizacionProxiServiceImpl;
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
import com.obsania.application.views.moduloCommons.Forms.S01Solicitud.S01AltaSolicitud;
import com.obsania.application.views.moduloCommons.Forms.s03Simulacion.S03Simulacion;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.modulosPersonal.S00Common.PERFormUtil;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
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
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.time.LocalDateTime;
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
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * One class serves all four routes, and the URL the user opened plays no part in the logic: the
 * stepper and the navigation suffix come from tpSolicitud. PreserveOnRefresh keeps this instance
 * across a browser refresh, and only users holding one of the two listed roles can reach the view.
 */
@PageTitle("Calificación")
@PreserveOnRefresh()
@Route(value= "calificacion-sgr", layout = MainLayout.class)
@RouteAlias.Container({@RouteAlias(value = "calificacion-hip", layout = MainLayout.class),
        @RouteAlias(value = "calificacion-pre", layout = MainLayout.class),
        @RouteAlias(value = "calificacion-per", layout = MainLayout.class)})
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER"})
@Uses(Icon.class)
public class S02Calificacion extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(S02Calificacion.class);
    // Each of the three proxy services is called only through its async method: quotes from the
    // currency and amount listeners, qualification from Validar, and saving from
    // processGuardarSolicitudYSeguir.
    private final CalificacionProxiServiceImpl calificacionProxiService;
    private final CotizacionProxiServiceImpl cotizacionProxiService;
    private final SolicitudProxiServiceImpl solicitudProxiService;
    private Layout layoutPrincipal;
    private Layout layoutCotizacion;
    // A new dialog is built for every qualification result. The Cancelar, Modificar and Salir
    // handlers close whichever dialog this field points to at that moment.
    private SotaIconDialog dialogCalificacion;
    // A hidden combo bound to solicitud.destinoDeFondos. The visible radio group writes into it,
    // so both the binder and processChanges read the destination from here.
    private ComboBox<DestinoDeFondos> destinoDeFondosComboBox;
    private ComboBox<Moneda> tipoMoneda;
    private TextField montoSolicitado;
    private TextField montoFinanciado;
    private Button validateButton; // Este boton se utiliza en el paso de calificacion
    // The dialog buttons are created once and passed to each new dialog. They all start disabled,
    // and showResultadoValidacion enables the ones a given outcome needs; it enables Continuar
    // only for full financing.
    private Button dialogCalificacionCancelar;
    private Button dialogCalificacionContinuar;
    private Button dialogCalificacionModificar;
    private Button dialogCalificacionSalir;
    // Created at declaration, so it exists for every type. Only HIP adds it to the layout, but
    // udpateContain still sets its value whenever the bean holds a destination.
    private RadioButtonGroup<DestinoDeFondos> destinoDeFondosRadioGroup = new RadioButtonGroup<>();
    // Bean scoped to the MainLayout route owner, so the other views that share that owner see the
    // same instance. It is the single source the binder, the services and the dialogs read from.
    private SolicitudBean solicitudBean;
    private Binder<SolicitudBean> solicitudBinder;
    private SotaHighlight sotaCotizacionHighlight;

    private TpSolicitud tpSolicitud;

    // Maps each type to the route suffix added to the simulacion and mainModulo route names, so
    // HIP leads to simulacion-hip. Map.of gives an immutable map, and a type missing from it, such
    // as NUL, falls back to an empty suffix.
    private Map<TpSolicitud, String> destinoMap = Map.of(TpSolicitud.SGR, "-sgr",
                                                         TpSolicitud.HIP, "-hip",
                                                         TpSolicitud.PRE, "-pre",
                                                         TpSolicitud.PER, "-per");

    // getPantallasDeSalidaPermitidaSinAviso returns this same list for any target: the alta view,
    // the simulation view and the framework's InternalServerError view.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(
            Arrays.asList(S01AltaSolicitud.class, S03Simulacion.class, InternalServerError.class)
    );

    // Holds the last quote the service returned. obtenerCotizacion reuses it while the origin and
    // destination currencies match, and a failed lookup resets it to null so the next call fetches
    // again.
    private CotizacionMoneda currentCotizacionMoneda;

    // Holds the chain started by the most recent save in processGuardarSolicitudYSeguir. Nothing
    // else in this class reads it.
    CompletableFuture<Void> saveSolicitudCompletableFuture;

    public S02Calificacion( AuthenticatedUser authenticatedUser,
                            CalificacionProxiServiceImpl calificacionProxiService,
                            CotizacionProxiServiceImpl cotizacionProxiService,
                            SolicitudProxiServiceImpl solicitudProxiService,
                            @Autowired
                            @RouteScopeOwner(MainLayout.class)
                            SolicitudBean solicitudBean) {
        // The parent gets the same route-scoped bean, and this class keeps its own reference for
        // all form work.
        super(authenticatedUser, solicitudBean);

        this.solicitudBean = solicitudBean;
        this.calificacionProxiService = calificacionProxiService;
        this.cotizacionProxiService = cotizacionProxiService;
        this.solicitudProxiService = solicitudProxiService;

        // The application's type code chooses the module. An unknown code maps to NUL, which skips
        // building the form entirely and leaves beforeEnter to reroute to mainMenu.
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        if(tpSolicitud != TpSolicitud.NUL) {
            createFieldsCommons();
            createBindersCommons();

            addClassNames("p-xl");

            // A blank application number selects the "Alta de Solicitud" title; otherwise the
            // number is shown, so "123" gives "Solicitud Nro. 123 - " followed by the client
            // category description.
            String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty() ?
                           String.format("Alta de Solicitud - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion()) :
                           String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());

            addPreview(CommonFormUtil.createTituloFormConVolverNew(title, this.getClass(), FontSize.XLARGE, tpSolicitud,false));

            // Each module's stepper is marked at the CALIFICACION step, and the HIP and PRE
            // steppers also take the intermediary's insurance flag for that module. The form and
            // footer are the same for all four cases. NUL never reaches this switch, so the
            // default branch runs only for a type that has no case here.
            switch (tpSolicitud) {
                case SGR -> add(SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.CALIFICACION), createFormPrincipal(), crearFooter());
                case HIP -> add(HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.CALIFICACION, this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()), createFormPrincipal(), crearFooter());
                case PRE -> add(PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.CALIFICACION, this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()), createFormPrincipal(), crearFooter());
                case PER -> add(PERFormUtil.createHorizontalStepper(PERFormUtil.PasosSolicitudDeCredito.CALIFICACION), createFormPrincipal(), crearFooter());
                default -> logger.error("Tipo de Solicitud Invalida");
            }
        }
    }

    // HIP puts the destination-of-funds chooser first. Every type then gets the amount form, the
    // hidden quote panel and the inherited progress bar, in that order.
    private Component createFormPrincipal() {

        if(tpSolicitud == TpSolicitud.HIP){
            layoutPrincipal = new Layout(crearDatosDestinoFondosForm(), crearFormCapturaDeMonto(), crearCotizacionForm(), progressBar);
        }  else {
            layoutPrincipal = new Layout(crearFormCapturaDeMonto(), crearCotizacionForm(), progressBar);
        }

        layoutPrincipal.setId("formularioPrincipal");
        layoutPrincipal.addClassNames(
                "p-l", // padding
                "shadow-l", // box-shadow,
                "pt-xl"
                );
        layoutPrincipal.setBoxSizing(BoxSizing.BORDER);
        layoutPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layoutPrincipal;
    }

    // Builds the destination toggle group, which only HIP uses. The items come straight from
    // DestinoDeFondos.values(), and each one is rendered as a span showing its description.
    private Component crearDatosDestinoFondosForm() {

        // Titulo
        var title = new H2("Seleccione el destino de los fondos");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        destinoDeFondosRadioGroup.addClassNames("p-m", "w-full", "md:w-auto");
        destinoDeFondosRadioGroup.addThemeNames("equal-width", "gap", "toggle");
        destinoDeFondosRadioGroup.setItems(DestinoDeFondos.values());
        destinoDeFondosRadioGroup.setRenderer(new ComponentRenderer<>(item -> {
            var span = new Span(item.getDescripcion());
            span.addClassNames("font-medium", "mx-auto", "px-s", "whitespace-nowrap");

            return span;
        }));
        // Adds the toggle theme to the group's children present at this moment, so it reaches only
        // the buttons that setItems above has already created.
        destinoDeFondosRadioGroup.getChildren().forEach(component -> component.getElement().getThemeList().add("toggle"));
        // Copies only user clicks into the hidden combo. The programmatic setValue in
        // udpateContain is not from the client, so it does not write back. The combo's own
        // listener then re-runs processChanges.
        destinoDeFondosRadioGroup.addValueChangeListener(changeEvent -> {
            if (changeEvent.isFromClient()) {
                DestinoDeFondos destinoSeleccionado = changeEvent.getValue();
                destinoDeFondosComboBox.setValue(destinoSeleccionado);
            }
        });

        var layout = new Layout(title, destinoDeFondosRadioGroup);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        // A column layout by default; at the large breakpoint it becomes a three-column grid, with
        // the title spanning the full row.
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_3);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);
        layout.addClassNames(
                "mb-m",
                "mt-s" );

        return layout;
    }

    private Component crearFormCapturaDeMonto() {

        // Titulo
        var title = new H2("Ingrese el monto a solicitar");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        // At the large breakpoint this section is a four-column grid in which the lender panel
        // spans two columns and the title spans the full row.
        Layout bankInformation = createInformacionDeBanco();

        var layout = new Layout(title, montoSolicitado, tipoMoneda, bankInformation);

        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_4);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, bankInformation);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);

        return layout;
    }

    private Component crearCotizacionForm() {

        // Creates the empty, hidden container that mostrarCotizacion fills and ocultarCotizacion
        // empties. It must exist before either of them runs.
        layoutCotizacion = new Layout();
        layoutCotizacion.setId("formularioCotizacion");
        layoutCotizacion.addClassNames(
                "bg-base", // background color
                "px-m", // padding horizontal
                "py-l"); // padding vertical
        layoutCotizacion.setAlignItems(FlexComponent.Alignment.CENTER);
        layoutCotizacion.setGap(Gap.MEDIUM);
        layoutCotizacion.setPosition(Position.RELATIVE);
        layoutCotizacion.setVisible(false); // Por defecto oculto, se muestra al mostrar una cotizacion

        return layoutCotizacion;
    }

    // Replaces the quote highlight with one built from the given values and shows the panel. For a
    // UVA origin it shows the amount divided by the quote, rounded HALF_UP to two decimals: 100000
    // with a quote of 800 gives 125.00, and the zero amount passed after a currency change gives
    // 0.00. For any other origin it shows the quote itself. monedaDestino is not read.
    private void mostrarCotizacion( Moneda monedaOrigen, Moneda monedaDestino, BigDecimal montoSolicitado,
                                    BigDecimal cotizacion, LocalDateTime fecha, String fuente) {
        // Removes the previous highlight first, so repeated calls replace it instead of stacking a
        // second one beside it.
        if(sotaCotizacionHighlight != null && layoutCotizacion.getComponentCount() > 0) {
            layoutCotizacion.remove(sotaCotizacionHighlight);
        }

        if(monedaOrigen.equals(Moneda.UVA)) {

            // The quote must not be zero, because BigDecimal.divide throws ArithmeticException on
            // a zero divisor.
            BigDecimal montoEnUVA = montoSolicitado.divide(cotizacion, 2, RoundingMode.HALF_UP);

            sotaCotizacionHighlight = new SotaHighlight(String.format("Monto equivalente en %s (1)",  monedaOrigen.getDescripcionLarga()),
                                                                                                "$ " + ConverterUtil.convertNumberToAmountString(montoEnUVA));
            sotaCotizacionHighlight.setDetails(new SotaTag(String.format("(1) Segun el valor al dia: %s Valor $ %s", ConverterUtil.convertLocalDateTimeToStringFormated(fecha), ConverterUtil.convertNumberToAmountString(cotizacion)), TextColor.DISABLED),
                                               new SotaTag(String.format("Fuente: %s", fuente), TextColor.DISABLED));
        } else {
            sotaCotizacionHighlight = new SotaHighlight(String.format("Cotización %s",  monedaOrigen.getDescripcionLarga()),
                                                                                                "$ " + ConverterUtil.convertNumberToAmountString(cotizacion));
            sotaCotizacionHighlight.setDetails(new SotaTag(String.format("Actualizado: %s", ConverterUtil.convertLocalDateTimeToStringFormated(fecha)), TextColor.DISABLED),
                                               new SotaTag(String.format("Fuente: %s", fuente), TextColor.DISABLED));
        }

        layoutCotizacion.add(sotaCotizacionHighlight);
        layoutCotizacion.setVisible(true);
    }

    // Removes the current highlight, if there is one, and hides the panel. The field keeps
    // pointing at the removed component until the next mostrarCotizacion replaces it.
    private void ocultarCotizacion() {
        if (sotaCotizacionHighlight != null) {
            layoutCotizacion.remove(sotaCotizacionHighlight);
        }
        layoutCotizacion.setVisible(false);
    }

    // Shows a landmark icon with the description of the logged-in user's prestador. It reads
    // solicitudBean.getUser(), not the application's own prestador that the dialogs and quotes
    // use.
    private Layout createInformacionDeBanco() {
        Layout bankInformation = new Layout();
        bankInformation.addClassNames(
                "bg-base", // background color
                "px-m", // padding horizontal
                "py-l"); // padding vertical
        bankInformation.setAlignItems(FlexComponent.Alignment.CENTER);
        bankInformation.setGap(Gap.MEDIUM);
        bankInformation.setPosition(Position.RELATIVE);

        Layout banco = new Layout(new Span(solicitudBean.getUser().getPrestador().getDescripcion()));
        banco.addClassNames("text-l", "text-body");
        banco.setAlignItems(FlexComponent.Alignment.CENTER);
        banco.setVisible(true);

        bankInformation.add(createIcon(LineAwesomeIcon.LANDMARK_SOLID,
                                       BackgroundColor.BASE, TextColor.BODY), banco);

        return bankInformation;
    }

    // Wraps a Line Awesome icon in a rounded, centered square styled with the given background and
    // text color classes.
    private Component createIcon(LineAwesomeIcon icon, BackgroundColor backgroundColor, TextColor textColor) {
        var i = icon.create();
        i.addClassNames("icon-l");

        var container = new Layout(i);
        container.addClassNames(
                backgroundColor.getClassName(),
                "rounded-l",
                "h-xl",
                textColor.getClassName(),
                "w-xl");
        container.setAlignItems(FlexComponent.Alignment.CENTER);
        container.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        return container;
    }

    // Must run after createFieldsCommons because it binds the fields created there. Paths such as
    // solicitud.moneda bind nested properties of SolicitudBean. No bean is attached until
    // udpateContain calls setBean.
    private void createBindersCommons() {

        solicitudBinder = new Binder<>(SolicitudBean.class);

        solicitudBinder.forField(destinoDeFondosComboBox).bind("solicitud.destinoDeFondos");
        solicitudBinder.forField(tipoMoneda).bind("solicitud.moneda");
        // The amount is text in the field and a BigDecimal in the bean. asRequired rejects an
        // empty field, and the validator rejects negatives but accepts zero, so "0" passes. The
        // allowed-character pattern already keeps a minus sign from being typed.
        solicitudBinder
                .forField(montoSolicitado)
                .withConverter(ConverterUtil.createConverterStringBigDecimal())
                .asRequired("Se requiere informar monto.")
                .withValidator(value -> value.signum() >= 0, "Se requiere informar monto.")
                .bind("solicitud.montoSolicitado");
        // The financed amount has no validators. The field is read-only and only
        // showResultadoValidacion fills it.
        solicitudBinder
                .forField(montoFinanciado)
                .withConverter(ConverterUtil.createConverterStringBigDecimal())
                .bind("solicitud.montoFinanciacion");
    }

    // Holds only the Validar button; it is laid out as a column and switches to flex display at
    // the large breakpoint.
    private Component crearFooter() {
        var layout =  new Layout(validateButton);
        layout.addClassNames( "mb-s", "mt-xl","items-center");
        layout.setColumnGap(Gap.MEDIUM);
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    // Opens one of three dialogs. Full financing when the granted amount is at least the requested
    // one, partial when it is lower, and a refusal when financiable is false. Escape and outside
    // clicks are turned off, so the user can leave only through the buttons that are enabled.
    private void showResultadoValidacion(boolean financiable) {
        if(financiable) {

            String montoDisponible = ConverterUtil.convertNumberToAmountString(solicitudBean.getSolicitud().getMontoFinanciacion());

            // Compares the granted amount set by processValidate with the requested one. Requested
            // 500000 and granted 600000 gives full financing, while granted 400000 goes to the
            // partial branch; equal amounts count as full.
            if(solicitudBean.getSolicitud().getMontoFinanciacion().compareTo(solicitudBean.getSolicitud().getMontoSolicitado()) >= 0) {

                // Financiacion en monto completo
                montoFinanciado.setValue(montoDisponible);
                // Only the full branch writes the formatted granted amount into the read-only
                // field and enables Continuar along with Cancelar.
                dialogCalificacionCancelar.setEnabled(true);
                dialogCalificacionContinuar.setEnabled(true);

                // The message template takes the currency, the amount and the lender description
                // in that order. The lender here is the application's prestador.
                dialogCalificacion = new SotaIconDialog( SotaIconDialog.Estado.FINANCIABLE_COMPLETO,
                        LineAwesomeIcon.CHECK_SOLID,
                        "¡Es finaciable!",
                        "El solicitante dispone de un monto de %s %s con el BANCO %s",
                        "Presione continuar para seguir con la solicitud.",
                        solicitudBean.getSolicitud().getMoneda(),
                        montoDisponible,
                        solicitudBean.getSolicitud().getPrestador().getDescripcion(),
                        dialogCalificacionCancelar,
                        dialogCalificacionContinuar
                );

                dialogCalificacion.setIconTheme(SotaIconDialog.Theme.SUCCESS);
                dialogCalificacion.setWidth(480, Unit.PIXELS);
                dialogCalificacion.setModal(true);
                dialogCalificacion.setCloseOnOutsideClick(false);
                dialogCalificacion.setCloseOnEsc(false);
                dialogCalificacion.open();

            } else {

                // Financiacion Parcial
                dialogCalificacionModificar.setEnabled(true);
                // Continuar is passed to the dialog but stays disabled, so a partial result cannot
                // move on. Modificar only closes the dialog, leaving the amount free to edit and
                // validate again.
                dialogCalificacionContinuar.setEnabled(false);

                dialogCalificacion = new SotaIconDialog(    SotaIconDialog.Estado.FINANCIABLE_INCOMPLETO,
                        LineAwesomeIcon.EXCLAMATION_CIRCLE_SOLID,
                        "Es finaciable...",
                        "Pero el solicitante dispone de un monto de %s %s con el BANCO %s",
                        "Modifique el monto para acceder al préstamo.",
                        solicitudBean.getSolicitud().getMoneda(),
                        montoDisponible,
                        solicitudBean.getSolicitud().getPrestador().getDescripcion(),
                        dialogCalificacionModificar,
                        dialogCalificacionContinuar
                );

                dialogCalificacion.setIconTheme(SotaIconDialog.Theme.PRIMARY);
                dialogCalificacion.setWidth(480, Unit.PIXELS);
                dialogCalificacion.setModal(true);
                dialogCalificacion.setCloseOnOutsideClick(false);
                dialogCalificacion.setCloseOnEsc(false);
                dialogCalificacion.open();

                dialogCalificacion.open();
            }

        } else {

            // No financiacion
            dialogCalificacionSalir.setEnabled(true);
            // Currency and amount are null because the refusal message has only the lender
            // placeholder. Salir closes the dialog and navigates to the module's main route.
            dialogCalificacionContinuar.setEnabled(false);

            dialogCalificacion = new SotaIconDialog(    SotaIconDialog.Estado.NO_FINANCIABLE,
                                                        LineAwesomeIcon.STOP_CIRCLE_SOLID,
                                                        "No es finaciable...",
                                                        "No podemos procesar su solitud con el BANCO %s por medio de este canal.",
                                                        "Comunicate con tu Oficial asignado.",
                                                        null,
                                                        null,
                                                        solicitudBean.getSolicitud().getPrestador().getDescripcion(),
                                                        dialogCalificacionSalir,
                                                        dialogCalificacionContinuar
                                                    );

            dialogCalificacion.setIconTheme(SotaIconDialog.Theme.ERROR);
            dialogCalificacion.setWidth(480, Unit.PIXELS);
            dialogCalificacion.setModal(true);
            dialogCalificacion.setCloseOnOutsideClick(false);
            dialogCalificacion.setCloseOnEsc(false);
            dialogCalificacion.open();
            dialogCalificacion.open();
        }
    }

    // Runs on every currency change but acts only on user changes, since the binder also sets this
    // combo from udpateContain. There are three cases. HIP with the lender's currency shows the
    // UVA quote. Any currency other than the lender's shows that currency's quote. Everything
    // else, including a cleared combo, drops the quote and resets the amount.
    private void processFieldsMonedaChanged(AbstractField.ComponentValueChangeEvent<ComboBox<Moneda>, Moneda> event) {
        Moneda monedaSeleccionada = tipoMoneda.getValue();

        logger.info("Cambio de Moneda a {}", tipoMoneda.getValue());

        if(event.isFromClient()) {

            Moneda monedaOrigen = null;
            Moneda monedaDestino = null;
            BigDecimal importeSolicitado = BigDecimal.ZERO;

            if(monedaSeleccionada != null && monedaSeleccionada.equals(solicitudBean.getSolicitud().getPrestador().getMoneda()) &&
                    tpSolicitud.equals(TpSolicitud.HIP)) {
                // Moneda del prestador seleccionada, si hay cotizacion actualizada en UVA se muestra
                monedaOrigen = Moneda.UVA;
                monedaDestino = solicitudBean.getSolicitud().getPrestador().getMoneda();
                importeSolicitado = BigDecimal.ZERO; // Solo es para mostrar la cotizacion
            } else if (monedaSeleccionada != null && !monedaSeleccionada.equals(solicitudBean.getSolicitud().getPrestador().getMoneda()) ) {
                // Moneda distinta a la del prestador, hay que hacer la conversion
                monedaOrigen = monedaSeleccionada;
                monedaDestino = solicitudBean.getSolicitud().getPrestador().getMoneda();
                importeSolicitado = BigDecimal.ZERO; // Solo es para mostrar la cotizacion
            } else {
                // Is SGR or is PER or is PRE
                solicitudBean.getSolicitud().setCotizacionDolar(BigDecimal.ZERO);

                if(layoutCotizacion != null) {
                    ocultarCotizacion();
                }

                solicitudBean.getSolicitud().setMontoSolicitado(BigDecimal.ZERO);
                validateButton.setEnabled(false);
                montoSolicitado.clear();
                montoSolicitado.focus();
            }

            // iniciarMontoSolicitado is true, so once the quote is shown obtenerCotizacion also
            // clears the amount, forcing it to be entered again in the new currency.
            if(monedaOrigen != null) {
                obtenerCotizacion(monedaOrigen, monedaDestino, importeSolicitado, true);
            }
        }
    }

    /**
     * Realiza la solicitud de cotización de forma asincrona y actualiza la cotización en el bean y en el formulario
     * @param monedaOrigen
     * @param monedaDestino
     * @param importeSolicitado
     * @param iniciarMontoSolicitado
     */
    private void obtenerCotizacion(Moneda monedaOrigen, Moneda monedaDestino, BigDecimal importeSolicitado, boolean iniciarMontoSolicitado) {

        // Reuses the cached quote only when there is one and its origin and destination codes
        // equal the requested ones. A cached UVA-to-lender quote therefore serves every HIP amount
        // change without a new service call. An empty cache or a mismatch goes to the service.
        if( currentCotizacionMoneda != null &&
                (currentCotizacionMoneda == null ||
                        (currentCotizacionMoneda.getMonedaOrigen().equals(monedaOrigen.getValue()) &&
                                currentCotizacionMoneda.getMonedaDestino().equals(monedaDestino.getValue())))) {

            // Both success paths write the quote, its date and its source into the bean, so the
            // bean holds the values the panel shows.
            solicitudBean.getSolicitud().setCotizacionDolar(currentCotizacionMoneda.getCotizacion());
            solicitudBean.getSolicitud().setFechaCotizacion(currentCotizacionMoneda.getFecha());
            solicitudBean.getSolicitud().setFuenteCotizacion(currentCotizacionMoneda.getFuente());
            mostrarCotizacion(monedaOrigen, monedaDestino, importeSolicitado, currentCotizacionMoneda.getCotizacion(), currentCotizacionMoneda.getFecha(),
                    currentCotizacionMoneda.getFuente());

            // The amount is reset only when the caller asks for it and the field is not flagged
            // invalid; an invalid field keeps its content and its error message.
            if(iniciarMontoSolicitado && !montoSolicitado.isInvalid()) {
                solicitudBean.getSolicitud().setMontoSolicitado(BigDecimal.ZERO);
                validateButton.setEnabled(false);
                montoSolicitado.clear();
                montoSolicitado.focus();
            }
        } else {

            // Shows the inherited progress bar; the success or error callback hides it again.
            progressBar.setVisible(true);

            // Reads the UI here on the request thread, because the callbacks may run on another
            // thread where UI.getCurrent() returns null. Every change they make goes through
            // ui.access, which locks the session first.
            UI ui = UI.getCurrent();
            if (ui == null) {
                progressBar.setVisible(false);
                Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
                return;
            }

            try {

                logger.info("Obteniendo la cotización para la moneda origen {} destino {}", monedaOrigen.getDescripcionLarga(), monedaDestino.getDescripcionLarga());

                cotizacionProxiService.getCotizacionByMonedaAsync(  solicitudBean.getUser(),
                        solicitudBean.getSessionInformation(),
                        monedaOrigen.getValue(),
                        monedaDestino.getValue())
                        .thenAccept(currentCotizacionMoneda -> ui.access((Command & Serializable) () -> {
                            // Inside this callback the name currentCotizacionMoneda refers to the
                            // lambda parameter, which shadows the field. Only the this-qualified
                            // assignment below updates the cache, and it runs after the panel has
                            // been redrawn.
                            logger.info("Cotización para la moneda {}", currentCotizacionMoneda.getCotizacion());
                            solicitudBean.getSolicitud().setCotizacionDolar(currentCotizacionMoneda.getCotizacion());
                            solicitudBean.getSolicitud().setFechaCotizacion(currentCotizacionMoneda.getFecha());
                            solicitudBean.getSolicitud().setFuenteCotizacion(currentCotizacionMoneda.getFuente());

                            progressBar.setVisible(false);
                            mostrarCotizacion(monedaOrigen, monedaDestino, importeSolicitado, currentCotizacionMoneda.getCotizacion(), currentCotizacionMoneda.getFecha(),
                                    currentCotizacionMoneda.getFuente());

                            this.currentCotizacionMoneda = currentCotizacionMoneda;

                            if(iniciarMontoSolicitado && !montoSolicitado.isInvalid()) {
                                solicitudBean.getSolicitud().setMontoSolicitado(BigDecimal.ZERO);
                                validateButton.setEnabled(false);
                                montoSolicitado.clear();
                                montoSolicitado.focus();
                            }

                        }))
                        .exceptionally(ex -> {
                            // Casts the failure to CompletionException, the wrapper a dependent
                            // stage receives when an earlier stage fails. A ServiceException cause
                            // is logged with its own message; anything else is logged with the
                            // wrapper's message.
                            ui.access((Command & Serializable) () -> {
                                if ( ((CompletionException) ex).getCause() instanceof ServiceException) {
                                    ServiceException serviceException1 = (ServiceException) ((CompletionException) ex).getCause();
                                    logger.error(serviceException1.getMessage(), serviceException1);
                                } else {
                                    logger.error(ex.getMessage(), ex);
                                }

                                // The wrapper's message becomes the field error. The field is
                                // flagged invalid, the cache is dropped, and the notification
                                // names the client's tax ID.
                                String errorMessage = ex.getMessage() ;
                                montoSolicitado.setErrorMessage(errorMessage);
                                montoSolicitado.setInvalid(true);
                                currentCotizacionMoneda = null;

                                progressBar.setVisible(false);

                                Notification notification = Notification
                                        .show(String.format("No se pudo calificar correctamente el CUIT:  %s",
                                                solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                notification.setPosition(Notification.Position.TOP_CENTER);
                            });
                            return null;
                        });


            } catch (ServiceException serviceException) {
                // Handles a ServiceException thrown while the lookup is being started, before any
                // future exists. It sets the same field error and cache reset as the async path,
                // but shows no notification.
                ui.access((Command & Serializable) () -> {
                    logger.error(serviceException.getMessage(), serviceException);
                    String errorMessage = serviceException.getMessage();
                    montoSolicitado.setErrorMessage(errorMessage);
                    montoSolicitado.setInvalid(true);
                    currentCotizacionMoneda = null;
                    progressBar.setVisible(false);
                });
            }
        }
    }

    // Acts only on user edits. For HIP it fetches a quote only when the lender's currency is
    // selected, with UVA as origin and the typed amount; for other types only when the currency
    // differs from the lender's. Passing false keeps the typed amount in place. processChanges
    // then updates the button, and a real change of text invalidates any earlier simulation.
    private void processFieldsMontoChanged(AbstractField.ComponentValueChangeEvent<TextField, String> event) {
        if (event.isFromClient()) {

            if(tpSolicitud.equals(TpSolicitud.HIP)) {

                if(tipoMoneda.getValue().equals(solicitudBean.getSolicitud().getPrestador().getMoneda())) {

                    BigDecimal amount = BigDecimal.ZERO;

                    try {
                        // Text that cannot be parsed leaves the amount at zero, which the UVA
                        // highlight then shows as 0.00.
                        amount = ConverterUtil.convertStringToBigDecimal(event.getSource().getValue());
                    } catch (ParseException e) {
                        logger.error(e.getMessage());
                    }

                    // Si hay cotizacion actualizada en UVA se muestra
                    obtenerCotizacion(  Moneda.UVA, solicitudBean.getSolicitud().getPrestador().getMoneda(), amount,
                            false);
                }

            } else if(!tipoMoneda.getValue().equals(solicitudBean.getSolicitud().getPrestador().getMoneda())) {

                BigDecimal amount = BigDecimal.ZERO;

                try {
                    // The same zero fallback applies when parsing fails.
                    amount = ConverterUtil.convertStringToBigDecimal(event.getSource().getValue());
                } catch (ParseException e) {
                    logger.error(e.getMessage());
                }

                // The origin is the bean's currency, which the binder keeps in step with the combo
                // once setBean has run.
                obtenerCotizacion(  solicitudBean.getSolicitud().getMoneda(),
                        solicitudBean.getSolicitud().getPrestador().getMoneda(), amount,
                        false);
            }
            processChanges();

            // Compares the raw text, so changing "1000" to "1,000" counts as a change and
            // invalidates the simulation even though the number is the same.
            if(!event.getValue().equals(event.getOldValue())) {
                solicitudBean.invalidarSimulacion();
            }
        }
    }

    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        return pantallasDeSalidaPermitidaSinAviso;
    }

    // Validar depends only on the amount text being non-empty and, for HIP, on a destination being
    // chosen. For HIP, "5000" with no destination keeps the button disabled.
    private void processChanges() {
        if (tpSolicitud == TpSolicitud.HIP) {
            validateButton.setEnabled(    !montoSolicitado.getValue().isEmpty() &&
                                            destinoDeFondosComboBox.getValue() != null );
        } else {
            validateButton.setEnabled(!montoSolicitado.getValue().isEmpty());
        }
    }

    // Attaches the bean to the binder, which fills every bound field from it without
    // client-originated events. It then redraws the quote from the values stored in the bean
    // instead of calling the service. A zero requested amount skips that redraw and the button
    // update.
    private void udpateContain() {
        solicitudBinder.setBean(solicitudBean);

        if (solicitudBean.getSolicitud().getMontoSolicitado().compareTo(BigDecimal.ZERO)  != 0) {

            logger.info("Actualizando contenido. Monto: {} moneda {} ",
                    solicitudBean.getSolicitud().getMontoSolicitado().toString(),
                    solicitudBean.getSolicitud().getMoneda().getDescripcionLarga());

            // The panel is shown unless a non-HIP application uses the lender's own currency. HIP
            // with that currency gets the UVA view; any other currency gets its quote against the
            // lender's currency.
            if( !tipoMoneda.getValue().equals(solicitudBean.getSolicitud().getPrestador().getMoneda()) ||
                    (tpSolicitud.equals(TpSolicitud.HIP) && tipoMoneda.getValue().equals(solicitudBean.getSolicitud().getPrestador().getMoneda())) ) {

                if(tpSolicitud.equals(TpSolicitud.HIP) && tipoMoneda.getValue().equals(solicitudBean.getSolicitud().getPrestador().getMoneda())) {

                    mostrarCotizacion(  Moneda.UVA,
                            solicitudBean.getSolicitud().getPrestador().getMoneda(),
                            solicitudBean.getSolicitud().getMontoSolicitado(),
                            solicitudBean.getSolicitud().getCotizacionDolar(),
                            solicitudBean.getSolicitud().getFechaCotizacion(),
                            solicitudBean.getSolicitud().getFuenteCotizacion());
                } else {
                    mostrarCotizacion(solicitudBean.getSolicitud().getMoneda(),
                            solicitudBean.getSolicitud().getPrestador().getMoneda(),
                            solicitudBean.getSolicitud().getMontoSolicitado(),
                            solicitudBean.getSolicitud().getCotizacionDolar(),
                            solicitudBean.getSolicitud().getFechaCotizacion(),
                            solicitudBean.getSolicitud().getFuenteCotizacion());
                }

            }

            // Recomputes the button for the restored amount and moves focus to it when it is
            // enabled.
            processChanges();
            if (validateButton.isEnabled()) {
                validateButton.focus();
            }
        }

        // Copies the bean's destination into the radio group, the reverse of the radio listener.
        // Because this is a server-side change, it does not trigger that listener's copy back.
        if (solicitudBean.getSolicitud().getDestinoDeFondos() != null) {
            if(destinoDeFondosRadioGroup != null) {
                destinoDeFondosRadioGroup.setValue(solicitudBean.getSolicitud().getDestinoDeFondos());
            }
        }
    }

    // Sends the client, the selected fiscal activity's description and code, the currency code and
    // the requested amount to the qualification service. On success the granted amount and the
    // client's bank accounts go into the bean before the dialog opens. On failure the amount field
    // gets an error naming the client's tax ID. The progress bar is hidden only on paths where the
    // UI is present.
    private void processValidate(ClickEvent<Button> event) {

        progressBar.setVisible(true);

        try {
            calificacionProxiService.calificarSolicitudAsync(   solicitudBean.getUser(),
                                                                solicitudBean.getSessionInformation(),
                                                                solicitudBean.getSolicitud().getCliente(),
                                                                solicitudBean.getSolicitud().getActividadFiscalSeleccionada().getDescripcion(),
                                                                solicitudBean.getSolicitud().getActividadFiscalSeleccionada().getCodigo(),
                                                                solicitudBean.getSolicitud().getMoneda().getValue(),
                                                                solicitudBean.getSolicitud().getMontoSolicitado())
                    .thenAccept(calificacion -> {

                        // getUI() reads the UI from the component itself, so it works on the
                        // callback thread while the view is still attached. A detached view simply
                        // drops the result.
                        if (getUI().isPresent()) {

                            getUI().get().access((Command & Serializable) () -> {

                                solicitudBean.getSolicitud().setMontoFinanciacion(calificacion.getMontoOtorgado());
                                solicitudBean.getSolicitud().getCliente().setCuentaBancarias(calificacion.getCuentaBancarias());

                                progressBar.setVisible(false);
                                showResultadoValidacion(calificacion.isFinanciable());
                            });
                        }
                    })
                    .exceptionally(ex -> {

                        if (getUI().isPresent()) {

                            getUI().get().access((Command & Serializable) () -> {

                                // Unwraps the failure the same way as the quote lookup: only a
                                // ServiceException cause is logged on its own.
                                if ( ((CompletionException) ex).getCause() instanceof ServiceException) {
                                    ServiceException serviceException = (ServiceException) ((CompletionException) ex).getCause();
                                    logger.error(serviceException.getMessage(), serviceException);
                                } else {
                                    logger.error(ex.getMessage(), ex);
                                }

                                montoSolicitado.setErrorMessage(String.format("No se pudo calificar correctamente el CUIT:  %s",
                                        solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                                montoSolicitado.setInvalid(true);

                                progressBar.setVisible(false);

                                Notification notification = Notification
                                        .show(String.format("No se pudo calificar correctamente el CUIT:  %s",
                                                solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                notification.setPosition(Notification.Position.TOP_CENTER);
                            });
                        }
                        return null;
                    });

        } catch (Exception exception) {

            if (getUI().isPresent()) {

                // Covers anything thrown while the call is being built, before a future exists. A
                // null selected fiscal activity, for example, fails here.
                getUI().get().access((Command & Serializable) () -> {
                    logger.error(exception.getMessage(), exception);
                    String errorMessage = exception.getMessage();
                    montoSolicitado.setErrorMessage(String.format("No se pudo calificar correctamente el CUIT:  %s",
                                                                    solicitudBean.getSolicitud().getCliente().getTaxIdNumber()));
                    montoSolicitado.setInvalid(true);
                    progressBar.setVisible(false);
                });
            }
        }
    }

    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {
        // Writes the form into the bean, saves asynchronously, and from the callback resumes or
        // cancels the pending navigation. A null event means there is no navigation to act on, so
        // only the save and its notifications happen.
        progressBar.setVisible(true);

        //Obtenemos la UI RAIZ
        UI ui = UI.getCurrent();
        if (ui == null) {
            progressBar.setVisible(false);
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }

        try {

            logger.info("Procesando Guardado de Solicitud...");

            // Guarda la informacion de form => bean
            solicitudBinder.writeBean(solicitudBean);

            saveSolicitudCompletableFuture = solicitudProxiService.guardarSolicitudAsync(solicitudBean.getUser(),
                                                                                        solicitudBean.getSessionInformation(),
                                                                                        solicitudBean.getSolicitud())
                    .thenAccept( solicitud -> {
                        // Navigation resumes only after the save succeeds, and it does so on the
                        // UI through access.
                        ui.access((Command & Serializable) () -> {

                            progressBar.setVisible(false);
                            logger.info("Solicitud {} almacenada", solicitud.getNumeroDeSolicitud());

                            Notification notification = Notification
                                    .show(String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                            notification.setPosition(Notification.Position.MIDDLE);

                            if (beforeLeaveEvent != null) {
                                beforeLeaveEvent.getContinueNavigationAction().proceed();
                            }
                        });
            })
            .exceptionally(ex -> {
                // A failed save keeps the user on this view by cancelling the pending navigation.
                ui.access((Command & Serializable) () -> {
                    logger.error(ex.getMessage(), ex);
                    Notification notification = Notification
                            .show("No se ha podido generar la solicitud. Pruebe nuevamente o avise al administrador");
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    notification.setPosition(Notification.Position.TOP_CENTER);

                    progressBar.setVisible(false);

                    if (beforeLeaveEvent != null) {
                        beforeLeaveEvent.getContinueNavigationAction().cancel();
                    }
                });

                return null;
            });

        } catch (Exception serviceException) {
            // Synchronous failures, including binder validation, are handled directly on the
            // request thread without ui.access.
            logger.error(serviceException.getMessage(), serviceException);
            progressBar.setVisible(false);
            Notification notification = Notification
                    .show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);

            if (beforeLeaveEvent != null) {
                beforeLeaveEvent.getContinueNavigationAction().cancel();
            }
        }
    }

    private void processCancelar(ClickEvent<Button> event) {
        // Only closes the dialog; the requested amount and the bean are left as they are.
        dialogCalificacion.close();
    }

    // Writes the form into the bean, closes the dialog, records this view as the caller and
    // navigates to the simulation route with the type suffix, for example simulacion-per for PER.
    // writeBean runs before close, so a validation failure leaves the dialog open and shows an
    // error notification; other exceptions show a different message.
    private void confirmarYAvanzarProximoPaso(ClickEvent<Button> event) {

        try {

            // Actualiza los datos al objeto de modelo
            // Guarda la informacion de form => bean
            solicitudBinder.writeBean(solicitudBean);

            dialogCalificacion.close();

            getUI().ifPresent(ui -> {
                solicitudBean.setViewCaller(this.getClass());
                String destino = destinoMap.getOrDefault(tpSolicitud, "");
                ui.navigate("simulacion" + destino);
            });

        } catch (ValidationException e) {
            logger.error("Error en la Validacion de los datos ingresados: " + e.getMessage(), e);
            Notification notification = Notification
                    .show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        } catch (Exception e) {
            logger.error("No se pudo actualizar el registro. Notificar al administrador: " + e.getMessage(), e);
            Notification notification = Notification
                    .show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }
    }

    private void processModificar(ClickEvent<Button> event) {
        // Closes the dialog so the amount can be changed; the next Validar click builds a new
        // dialog.
        dialogCalificacion.close();
    }

    // Leaves the flow after a refusal, for example to mainModulo-sgr for SGR.
    private void processSalir(ClickEvent<Button> event) {
        dialogCalificacion.close();
        logger.info("END: {}", "calificacion");

        getUI().ifPresent(ui -> {
            String destino = destinoMap.getOrDefault(tpSolicitud, "");
            ui.navigate("mainModulo" + destino);
        });
    }

    // Creates every input and button the view uses. The constructor calls it before
    // createBindersCommons and the layout builders, which all read these fields. Each button
    // starts disabled, and the inherited progress bar starts hidden and indeterminate.
    private void createFieldsCommons() {
        // Selector de destino de fondos
        destinoDeFondosComboBox = new ComboBox<>();
        destinoDeFondosComboBox.setItems(Arrays.asList(DestinoDeFondos.values()));
        destinoDeFondosComboBox.setVisible(false); // Lo ocultamos en el form se managea a traves de RadioGroup
        destinoDeFondosComboBox.addValueChangeListener(changeEvent -> processChanges());


        // UVA is left out of the selectable currencies; it appears only as the origin of the quote
        // shown for HIP.
        List<Moneda> monedasFiltradas = Arrays.stream(Moneda.values()).filter(moneda -> moneda != Moneda.UVA).collect(Collectors.toList());

        tipoMoneda = new ComboBox<>("Moneda");
        tipoMoneda.setItems(monedasFiltradas);
        tipoMoneda.setWidthFull();
        // Runs after setWidthFull, so the combo ends up at 50% width.
        tipoMoneda.setWidth("50%");
        tipoMoneda.setItemLabelGenerator(Moneda::getDescripcionLarga);
        tipoMoneda.addValueChangeListener(this::processFieldsMonedaChanged);

        montoSolicitado = new TextField("Monto");
        montoSolicitado.setPlaceholder("Monto");
        montoSolicitado.setClearButtonVisible(true);
        montoSolicitado.setWidthFull();
        montoSolicitado.setPrefixComponent(VaadinIcon.DOLLAR.create());
        // Only digits and commas can be typed, so the amount can never hold a minus sign or a dot.
        montoSolicitado.setAllowedCharPattern("[0-9,]");
        // On focus, a valid binder clears any leftover invalid flag, such as one set by a failed
        // lookup. An invalid binder empties the amount and disables Validar so the entry starts
        // over.
        montoSolicitado.addFocusListener(focusEvent -> {
            if(solicitudBinder.isValid()) {
                montoSolicitado.setInvalid(false);
            } else {
                montoSolicitado.clear();
                validateButton.setEnabled(false);
            }
        });
        montoSolicitado.addValueChangeListener(this::processFieldsMontoChanged);

        montoFinanciado = new TextField();
        montoFinanciado.setClearButtonVisible(false);
        montoFinanciado.setReadOnly(true);

        validateButton = new Button("Validar");
        validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        validateButton.addClickListener(clickEvent -> processValidate(clickEvent));
        validateButton.setEnabled(false);

        dialogCalificacionCancelar = new Button("Cancelar");
        dialogCalificacionCancelar.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        dialogCalificacionCancelar.addClickListener(clickEvent -> processCancelar(clickEvent));
        dialogCalificacionCancelar.setEnabled(false);

        dialogCalificacionContinuar = new Button("Continuar");
        dialogCalificacionContinuar.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        dialogCalificacionContinuar.addClickListener(clickEvent -> confirmarYAvanzarProximoPaso(clickEvent));
        dialogCalificacionContinuar.setEnabled(false);

        dialogCalificacionModificar = new Button("Modificar");
        dialogCalificacionModificar.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        dialogCalificacionModificar.addClickListener(clickEvent -> processModificar(clickEvent));
        dialogCalificacionModificar.setEnabled(false);

        dialogCalificacionSalir = new Button("Salir");
        dialogCalificacionSalir.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        dialogCalificacionSalir.addClickListener(clickEvent -> processSalir(clickEvent));
        dialogCalificacionSalir.setEnabled(false);

        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {

        super.beforeEnter(beforeEnterEvent);

        // Solicitud sin tipo o sin cliente (p. ej. por actualizacion de pagina)
        if(tpSolicitud == TpSolicitud.NUL || solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
            logger.error("Solicitud invalida por actualizacion de pagina");
            beforeEnterEvent.rerouteTo("mainMenu");
        } else {

            beforeEnterEvent.getRouteParameters();

            udpateContain();
        }
    }
}
