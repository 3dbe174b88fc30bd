/*
 * Mortgage request screen at route sel-base-hip, for operator and manager roles. It shows the
 * request title, the step indicator with property selection current, a property data section and a
 * Validar button. The request comes from a route-scoped SolicitudBean, and the constructor builds
 * the UI only when the request type code resolves to a known type; beforeEnter reroutes to the
 * main menu when the type or the client's tax id is missing. Validar writes the binder back to the
 * bean and navigates to the type's summary route, while the processGuardarSolicitudYSeguir
 * override saves asynchronously and then proceeds with or cancels a pending navigation.
 */
package com.obsania.application.views.moduloHipotecario.S08Calificacion;

import com.obsania.application.components.Layout;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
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
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04Resumen;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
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
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

@PageTitle("Selección de Base")
@Route(value = "sel-base-hip", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER"})
@Uses(Icon.class)
@PreserveOnRefresh
public class S10SeleccionBase extends StepperComponent implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(S10SeleccionBase.class);

    private final SolicitudProxiServiceImpl solicitudProxiService;

    private Layout layoutPrincipal;
    private Button validateButton;
    private SolicitudBean solicitudBean;
    private Binder<SolicitudBean> solicitudBinder;
    // Holds the chain from the latest save, including its error handler, and is reassigned on each
    // save.
    CompletableFuture<Void> saveSolicitudCompletableFuture;

    // Resolved once in the constructor; NUL marks an unknown type and keeps the view empty.
    private TpSolicitud tpSolicitud;
    // Suffix appended to "resumen" when advancing, so HIP gives "resumen-hip"; a type not in the
    // map, such as NUL, gives plain "resumen".
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );

    // Views that can be navigated to without a leave warning.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso  =  new ArrayList<>(Arrays.asList(
            S08SeleccionInmueble.class,
            S04Resumen.class,
            InternalServerError.class
    ));

    public S10SeleccionBase(
            AuthenticatedUser authenticatedUser,
            SolicitudProxiServiceImpl solicitudProxiService,
            @Autowired Environment env,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser, solicitudBean);
        this.solicitudBean = solicitudBean;
        this.solicitudProxiService = solicitudProxiService;

        // An unrecognised code falls back to NUL instead of an empty Optional, so every later
        // check compares against NUL.
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        // createFieldsCommons must run before crearFooter, because it creates validateButton and
        // the footer wraps it; reversing the order would hand the footer a null button. With NUL
        // nothing is added, and beforeEnter reroutes.
        if (tpSolicitud != TpSolicitud.NUL) {
            createFieldsCommons();
            createBindersCommons();
            this.addClassNames("p-xl");
            //title
            String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty() ?
                    String.format("Seleccion del Seguro - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion()) :
                    String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());
            // The title reads "Seleccion del Seguro - <category>" while the request number is
            // still empty, and "Solicitud Nro. <number> - <category>" once it has one.
            addPreview(CommonFormUtil.createTituloFormConVolverNew(title, getClass(), FontSize.XLARGE, tpSolicitud, false));
            // The intermediary's insurance flag decides whether the stepper includes the insurance
            // quote step.
            add(
                    HIPFormUtil.createHorizontalStepper(
                            HIPFormUtil.PasosSolicitudDeCredito.SELECCION_INMUEBLE, this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),
                    createFormPrincipal(),
                    crearFooter()
            );
        }
    }

    // Keeps a reference in layoutPrincipal, and places the inherited progressBar below the
    // property section so it shows under the form while a save runs.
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

    // The section holds only its heading; on large screens it becomes a five-column grid with the
    // heading spanning the full row, and on smaller screens it stacks as a column.
    private Component crearDatosDeInmuebleForm(){
        H2 title = new H2("Datos de Inmueble");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        Layout layout = new Layout(title);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setGridColumns(GridColumns.COLUMNS_5);

        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);

        layout.addClassNames("mb-m", "mt-s");
        return layout;
    }

    // The binder gets its bean in udpateContain and is written back before saving or advancing; no
    // field is bound to it in this class.
    private void createBindersCommons() {
        solicitudBinder = new Binder<>(SolicitudBean.class);
    }

    // validateButton must already exist when this runs, since the footer wraps it directly.
    private Component crearFooter() {
        Layout layout = new Layout(validateButton);
        layout.addClassNames("mb-s", "mt-xl", "items-center");
        layout.setColumnGap(Gap.MEDIUM);
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    // The same list is returned for every target, so the argument never changes which exits skip
    // the warning.
    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        return pantallasDeSalidaPermitidaSinAviso;
    }

    // Enables Validar unconditionally; the button starts disabled in createFieldsCommons and
    // becomes usable only after beforeEnter has run udpateContain.
    private void processChanges() {
        validateButton.setEnabled(true);
    }

    // Called from beforeEnter on each accepted entry, so the binder is re-attached to the current
    // bean every time the view is shown.
    private void udpateContain() {
        // binders
        solicitudBinder.setBean(solicitudBean);

        processChanges();
        // Focus is requested only when the button is enabled, which processChanges has just
        // ensured.
        if (validateButton.isEnabled()) validateButton.focus();
    }

    private void processValidate(ClickEvent<Button> event) {
        confirmarYAvanzarProximoPaso(event);
    }

    // Processing the "Guardar Solicitud"
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {
        progressBar.setVisible(true);
        // The UI is captured here on the request thread because the save callbacks run on another
        // thread, where UI.getCurrent() is not set; without a UI the save is abandoned and the bar
        // is hidden again.
        UI ui = UI.getCurrent();
        if (ui == null) {
            progressBar.setVisible(false);
            Notification.show("La UI no está disponible", 3000, Notification.Position.TOP_CENTER);
            return;
        }
        try {
            logger.info("Procesando Guardado de Solicitud...");
            // writeBean may throw ValidationException, which lands in the catch below and cancels
            // the pending navigation.
            solicitudBinder.writeBean(solicitudBean);
            // Each UI change in the callbacks goes through ui.access so it runs with the session
            // locked, and the lambdas are cast to Command & Serializable so they can be serialized
            // with the session.
            saveSolicitudCompletableFuture = solicitudProxiService
                    .guardarSolicitudAsync(solicitudBean.getUser(), solicitudBean.getSessionInformation(), solicitudBean.getSolicitud())
                    .thenAccept(solicitud -> ui.access((Command & Serializable) () -> {
                        progressBar.setVisible(false);
                        logger.info("Procesando Guardado de Solicitud realizado");
                        Notification notification = Notification.show(String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                        notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                        notification.setPosition(Notification.Position.TOP_CENTER);
                        // With a leave event, navigation resumes only after the save succeeds; a
                        // null event just saves and stays on this screen.
                        if (beforeLeaveEvent != null) {
                            beforeLeaveEvent.getContinueNavigationAction().proceed();
                        }
                    }))
                    .exceptionally(ex -> {
                        // On failure the error is logged, an assertive error notice is shown, the
                        // bar is hidden and any pending navigation is cancelled, so the user stays
                        // here.
                        ui.access((Command & Serializable) () -> {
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
                        // Returning null completes the handled future normally, since its result
                        // type is Void.
                        return null;
                    });
        } catch (Exception exception) {
            // Reached for failures thrown before the async chain starts, such as validation
            // errors; no ui.access is needed because this runs on the request thread.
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

    // Advances to the summary step: for a HIP request it records this class in the bean as the
    // view caller and then navigates to resumen-hip.
    private void confirmarYAvanzarProximoPaso(ClickEvent<Button> event) {
        try {
            solicitudBinder.writeBean(solicitudBean);

            // Avanzar !
            this.getUI().ifPresent(ui -> {
                solicitudBean.setViewCaller(this.getClass());
                String destino = destinoMap.getOrDefault(tpSolicitud, "");
                ui.navigate("resumen" + destino);
            });
        } catch (ValidationException e) {
            // A ValidationException, like any other exception below, leaves the user on this
            // screen with an error notice; navigation happens only when writeBean succeeds.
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

        //region button Validar
        this.validateButton = new Button("Validar");
        this.validateButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.validateButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> processValidate(event));
        this.validateButton.setEnabled(false);
        //endregion
        this.progressBar.setIndeterminate(true);
        // The inherited progress bar is set to indeterminate and hidden until a save starts.
        this.progressBar.setVisible(false);
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        super.beforeEnter(beforeEnterEvent);
        // super.beforeEnter runs first, and entry is accepted only with a known request type and a
        // non-null, non-empty client tax id. Otherwise an error is logged and the view reroutes to
        // mainMenu, which also covers a constructor that built nothing for NUL.
        if ((tpSolicitud != TpSolicitud.NUL) && (solicitudBean.getSolicitud().getCliente().getTaxIdNumber() != null) && (!solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty())) {
            udpateContain();
        } else {
            logger.error("Solicitud invalida por actualizacion de pagina");
            beforeEnterEvent.rerouteTo("mainMenu");
        }
    }

    // Adds nothing to the inherited leave handling.
    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        super.beforeLeave(beforeLeaveEvent);
    }
}
