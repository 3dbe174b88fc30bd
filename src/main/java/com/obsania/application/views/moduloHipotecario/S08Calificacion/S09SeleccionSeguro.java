/*
 * Shows the insurance offer priced in the credit simulation for the current application and lets
 * the operator continue to the summary step. The constructor reads the application type from the
 * route-scoped SolicitudBean. Only a recognised type leads it to build the button, binder, title,
 * stepper, offer card and footer. beforeEnter sends the user to the main menu when the type is
 * unknown or the client has no tax id; otherwise it binds the shared bean and enables the button.
 * Validar writes the binder into that bean and navigates to "resumen" plus a per-type suffix. The
 * overridden save routine stores the application asynchronously and then resumes or cancels the
 * held navigation from the UI thread.
 */
package com.obsania.application.views.moduloHipotecario.S08Calificacion;

import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.InsuranceCard;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04Resumen;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloPrendario.S08SeleccionBien.S08SeleccionBien;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.binder.ValidationException;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.theme.lumo.LumoUtility;

import jakarta.annotation.security.RolesAllowed;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * Insurance selection screen. Sets up the page, its title and stepper, and builds the main form.
 */
@PageTitle("Selección del Seguro")
@PreserveOnRefresh
@Route(value = "sel-seguro-hip", layout = MainLayout.class)
@RouteAlias(value = "sel-seguro-pre", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER","ROLE_INT_MANAGER"})
@Uses(Icon.class)
@CssImport("./styles/insurance-card.css")
public class S09SeleccionSeguro extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {
    Logger logger = LoggerFactory.getLogger(S09SeleccionSeguro.class);
    private final SolicitudProxiServiceImpl solicitudProxiService;
    private Layout layoutPrincipal;
    private Button validateButton;
    private SolicitudBean solicitudBean;

    // Created in createBindersCommons with no field bindings. udpateContain attaches it to the
    // shared bean, and both the save and the advance paths call writeBean before using the bean.
    private Binder<SolicitudBean> solicitudBinder;
    // Holds the chain from the latest asynchronous save, which ends in either the success handler
    // or the error handler.
    CompletableFuture<Void> saveSolicitudCompletableFuture;
    // Derived once in the constructor. NUL means the type code was not recognised, which skips
    // building the screen and makes beforeEnter reroute.
    private TpSolicitud tpSolicitud;

    // The suffixes follow the same pattern as this view's route ("-hip") and alias ("-pre").
    // Map.of gives an immutable map that rejects null keys.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );
    // Holds the previous-step views of both the mortgage and the pledge flows, because this screen
    // is also reached through the "sel-seguro-pre" alias.
    // Leaving for any of these views skips the save prompt. InternalServerError is included so an
    // error page does not trigger it.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S08SeleccionInmueble.class,
            S08SeleccionBien.class,
            S04Resumen.class,
            InternalServerError.class
            ));

    // The authenticated user and the shared bean are handed to StepperComponent first, so the
    // inherited state such as progressBar exists before the screen is built.
    public S09SeleccionSeguro(AuthenticatedUser authenticatedUser,
                              SolicitudProxiServiceImpl solicitudProxiService,
                              @Autowired Environment env,
                              @Autowired @RouteScopeOwner(MainLayout.class)
                                  SolicitudBean solicitudBean
    ) {
        super(authenticatedUser,solicitudBean);
        this.solicitudBean = solicitudBean;
        this.solicitudProxiService = solicitudProxiService;
        Optional<TpSolicitud> tpSolicitudOpt =
                TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        // An unknown or unmatched type code falls back to NUL instead of failing construction.
        tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);
        // Without a known type the view stays empty, because beforeEnter will reroute it anyway.
        if (tpSolicitud != TpSolicitud.NUL) {
            createFieldsCommons();
            createBindersCommons();
            this.addClassNames("p-xl");

            // An empty application number means the application has not been stored yet. For
            // example, with no number the title reads "Seleccion del Seguro - <category>"; with
            // number 123 it reads "Solicitud Nro. 123 - <category>".
            String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty() ? String.format("Seleccion del Seguro - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion())
                    : String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());

            addPreview(CommonFormUtil.createTituloFormConVolverNew(title, this.getClass(), FontSize.XLARGE, tpSolicitud, false));
            // COTIZACION_SEGURO marks this screen's position in the stepper. The intermediary's
            // insurance flag is passed along with it.
            add(
                    HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.COTIZACION_SEGURO, this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),
                    createFormPrincipal(),
                    crearFooter()
            );

        }

    }

    // Wraps the offer and the inherited progress bar in one column, so the bar shows inside the
    // form while a save runs.
    private Component createFormPrincipal() {
        layoutPrincipal = new Layout(
                crearDatosDeInmuebleForm(),
                progressBar
        );
        layoutPrincipal.setId("formularioPrincipal");
        layoutPrincipal.addClassNames("p-l", "shadow-l", "pt-xl");
        layoutPrincipal.setBoxSizing(BoxSizing.BORDER);
        layoutPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layoutPrincipal;
    }

    // The offer is the insurance priced in the simulation, covering the requested amount. The
    // intermediario's logo stands for the channel that sells it.
    private Component crearDatosDeInmuebleForm() {
        H2 title = new H2("Seleccione el seguro");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        var solicitud = solicitudBean.getSolicitud();
        String prefijo = solicitud.getMoneda().getPrefijo();
        // The logo bytes are sent Base64-encoded to the card. Each currency prefix is joined
        // straight to the formatted amount with no space, and the insurance rate gets " %"
        // appended.
        Layout cards = new Layout(new InsuranceCard(
                Base64.getEncoder().encodeToString(solicitud.getIntermediario().getLogotypeSmall()),
                "",
                prefijo + ConverterUtil.convertNumberToAmountString(solicitud.getDetalleSimulacion().getTotalSeguro()),
                "Seguro sobre el préstamo",
                prefijo + ConverterUtil.convertNumberToAmountString(solicitud.getMontoSolicitado()),
                Map.of("Tasa del seguro", ConverterUtil.convertPercentAmountToString(solicitud.getDetalleSimulacion().getPorcentajeSeguro()) + " %")));
        cards.addClassNames("card-layout");

        Layout layout = new Layout(title, cards);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.addClassNames("mb-m", "mt-s");
        return layout;
    }

    private void createBindersCommons() {
        solicitudBinder = new Binder<>(SolicitudBean.class);
    }

    // Requires validateButton to exist already. The constructor calls createFieldsCommons before
    // crearFooter; reversing that order would put a null child into the layout.
    private Component crearFooter() {
        // Button layout
        var buttonLayout = new Layout(validateButton);
        buttonLayout.addClassNames(LumoUtility.Margin.Bottom.SMALL, LumoUtility.Margin.Top.XLARGE, LumoUtility.AlignItems.CENTER);
        buttonLayout.setColumnGap(Gap.MEDIUM);
        buttonLayout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        buttonLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return buttonLayout;
    }

    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> clase) {
        // The destination class is ignored, and the same fixed list is returned for every
        // destination.
        return pantallasDeSalidaPermitidaSinAviso;
    }

    private void processChanges() {
        // Nothing is checked here: each call enables the button unconditionally.
        validateButton.setEnabled(true);
    }

    private void udpateContain() {
        // Ties the binder to the current shared bean on each entry, before the button is enabled.
        solicitudBinder.setBean(solicitudBean);
       processChanges();
        // processChanges has just enabled the button, so it always receives focus here.
        if (validateButton.isEnabled()) {
            validateButton.focus();
        }
    }

    // Click handler for Validar, delegating straight to the advance logic.
    private void processValidate(ClickEvent<Button> event) {
        confirmarYAvanzarProximoPaso(event);
    }

    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {

        // Shown at once and hidden again on every exit path: missing UI, success, async failure
        // and synchronous failure.
        progressBar.setVisible(true);

         // UI.getCurrent is null outside a request thread. The UI is captured here so the async
         // callbacks can reach it later.
         Optional<UI> optionalUI = UI.getCurrent() !=null? Optional.of(UI.getCurrent()) : Optional.empty();
        if (optionalUI.isEmpty()) {
            progressBar.setVisible(false);
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }
        UI ui = optionalUI.get();
        try {
            logger.info("Procesando Guardado de Solicitud...");
            // Copies the bound values into the bean before it is sent. A ValidationException here
            // falls into the generic catch below.
            solicitudBinder.writeBean(solicitudBean);
            // The save runs off the request thread. The method returns at once, while the
            // navigation stays pending until one of the handlers decides.
            saveSolicitudCompletableFuture = solicitudProxiService.guardarSolicitudAsync(
                            solicitudBean.getUser(),
                            solicitudBean.getSessionInformation(),
                            solicitudBean.getSolicitud())
            .thenAccept(solicitud -> {
                // Callbacks run on another thread, so component and navigation changes must go
                // through ui.access to hold the session lock.
                ui.access(() -> {
                   progressBar.setVisible(false);
                    logger.info("Procesando Guardado de Solicitud realizado");

                    // Use the returned Solicitud object
                    Notification notification = Notification.show
                            (String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                    notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                    notification.setPosition(Notification.Position.TOP_CENTER);
                    // A null event means no navigation is waiting; the save then only shows the
                    // notification.
                    if (beforeLeaveEvent != null) {
                        // Resumes the navigation that was held while the application was being
                        // saved.
                        beforeLeaveEvent.getContinueNavigationAction().proceed();
                    }

                });
            }).exceptionally(ex -> {
                // Also runs inside ui.access for the same locking reason. It returns null so the
                // Void chain completes normally after the error is handled.
                ui.access(() -> {
                    logger.error(ex.getMessage(), ex);
                    Notification notification = Notification.show("No se pudo guardar la solicitud. Póngase en contacto con el administrador del sistema.");
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    notification.setPosition(Notification.Position.TOP_CENTER);
                    notification.setAssertive(true);
                    progressBar.setVisible(false);

                    if (beforeLeaveEvent != null) {
                        // Cancelling keeps the user on this screen with unsaved data, instead of
                        // leaving after a failed save.
                        beforeLeaveEvent.getContinueNavigationAction().cancel();
                    }
                });
                return null;
            });
        } catch (Exception exception) {
            // Covers failures thrown before the future exists, such as from writeBean or from
            // starting the call. Hiding the bar and cancelling mirror the async error path.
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

    // Moves to the summary without saving. The binder write still runs first so the bean holds the
    // current values.
    private void confirmarYAvanzarProximoPaso(ClickEvent<Button> event) {
        try {
            solicitudBinder.writeBean(solicitudBean);
            // When the view is detached, getUI is empty and the click does nothing without any
            // message.
            getUI().ifPresent(ui -> {
                // Records this class on the shared bean as the view that started the navigation.
                solicitudBean.setViewCaller(this.getClass());
                // For example, HIP gives "resumen-hip" and PER gives "resumen-per". A type missing
                // from the map, such as NUL, yields plain "resumen".
                String destino = destinoMap.getOrDefault(tpSolicitud, "");
                ui.navigate("resumen" + destino);
            });

        } catch (ValidationException e) {
            logger.error("Error en la Validacion de los datos ingresados: " + e.getMessage(), e);
            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        } catch (Exception e) {
            logger.error("No se pudo actualizar el registro. Notificar al administrador: " + e.getMessage(), e);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }
    }

    private void createFieldsCommons() {
        int tabIndex = 0;
        validateButton = new Button("Validar");
        validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        validateButton.addClickListener(event -> processValidate(event));
        // Stays disabled until udpateContain runs in beforeEnter.
        validateButton.setEnabled(false);

        // Indeterminate because the save reports no progress, only start and finish.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        super.beforeEnter(event);
        // A refresh can leave the route-scoped bean without a known type or a client tax id. Such
        // a state cannot be shown, so the user goes back to the main menu.
        if (tpSolicitud == TpSolicitud.NUL ||
                solicitudBean.getSolicitud().getCliente().getTaxIdNumber() == null ||
                solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
            logger.error("Solicitud invalida por actualizacion de pagina");
            event.rerouteTo("mainMenu");
        } else {
            event.getRouteParameters();
            // Binding and enabling happen only for a valid application.
            udpateContain();
        }
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent event) {
        // Adds nothing to the inherited leave handling. This view contributes only the exemption
        // list and the save routine.
        super.beforeLeave(event);
    }


}
