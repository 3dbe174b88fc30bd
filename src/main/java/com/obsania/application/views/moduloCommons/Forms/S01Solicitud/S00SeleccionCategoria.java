/*
 * Shows the first step of creating a credit request, where the user picks whether the client is a
 * natural or a legal person. The constructor reads the request type from the SolicitudBean owned
 * by MainLayout's route scope and builds the title, stepper and two tiles only when that type is
 * recognised; otherwise beforeEnter sends the user to the main menu. Clicking a tile writes the
 * category into the shared bean and navigates to "solicitud-alta" plus a per-type suffix. It also
 * overrides StepperComponent's save hook, which saves the request asynchronously and lets a held
 * navigation continue once the save succeeds.
 */
package com.obsania.application.views.moduloCommons.Forms.S01Solicitud;

import com.obsania.application.block.MainMenu;
import com.obsania.application.block.MainMenus;
import com.obsania.application.components.Layout;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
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
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuItem;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * Only users with one of the two listed roles can open this view, at route "seleccion-categoria",
 * inside MainLayout.
 */
@PageTitle("Alta de Solicitud")
@Route(value = "seleccion-categoria", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER"})
@Uses(Icon.class)
public class S00SeleccionCategoria extends StepperComponent implements
        BeforeEnterObserver,
        BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(S00SeleccionCategoria.class);
    // CSS sizes that createMenuButton applies to each tile's icon and to the square button around
    // it.
    public static final String ICON_SIZE = "6em";
    public static final String BUTTON_SIZE = "9em";

    private final SolicitudProxiServiceImpl solicitudProxiService;
    private Button personaFisica;
    private Button personaJuridica;
    private SolicitudBean solicitudBean;
    // Holds the last save chain started by processGuardarSolicitudYSeguir, including its success
    // and failure handlers.
    CompletableFuture<Void> saveSolicitudCompletableFuture;

    // Resolved once in the constructor; NUL means the bean's type code did not map to a known
    // TpSolicitud.
    private TpSolicitud tpSolicitud;

    // Route suffix per request type, shared by the category routes and the "calificacion" route;
    // for example HIP gives "solicitud-alta-hip" and "calificacion-hip". Types missing from this
    // immutable map fall back to "" through getOrDefault.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );

    // Screens this view may leave for without a warning; the override below returns this same list
    // for any target.
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(List.of(
            S01AltaSolicitud.class,
            InternalServerError.class));

    // The SolicitudBean is owned by MainLayout's route scope, so views under that layout can share
    // the request and client data written here. Precondition: the bean must already hold a
    // solicitud with a tipoSolicitud, because the code is read without null checks.
    public S00SeleccionCategoria(AuthenticatedUser authenticatedUser, SolicitudProxiServiceImpl solicitudProxiService, @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser,solicitudBean);
        this.solicitudProxiService = solicitudProxiService;
        this.solicitudBean = solicitudBean;

        // Valida el tipo de solicitud antes de construir el formulario
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        // An unknown code becomes NUL rather than an exception, so construction still succeeds and
        // beforeEnter can reroute.
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL) ;

        // With a NUL type nothing is added to the view; it stays empty until beforeEnter reroutes.
        if(this.tpSolicitud != TpSolicitud.NUL ) {
            // Configures the inherited progress bar before any save can show it.
            createFieldVariables();
            addClassNames("p-xl");

            String title = "Alta de Solicitud";
            // The title's back control points at the view that opened this flow, as recorded in
            // the bean.
            addPreview(CommonFormUtil.createTituloFormConVolver(title,
                    this.solicitudBean.getViewCaller(),  FontSize.XLARGE));
            // The stepper marks the SOLICITUD step as current, followed by the card with the
            // category tiles.
            add(SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.SOLICITUD),
                    createFormPrincipal());
        }
    }

    // Wraps the category form in a padded, shadowed column card.
    private Component createFormPrincipal() {
        Layout layout = new Layout(crearDatosSolicitanteForm());
        layout.addClassNames("p-l", "shadow-l", "pt-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    private Component crearDatosSolicitanteForm() {
        H2 title = new H2("Seleccione su categoria");
        title.addClassNames("text-xl", "mb-s", "mt-m");

        // Sequence numbers become tab indices 1 and 2 and the button ids "buton-01" and
        // "buton-02".
        int seq = 1;
        String destino = destinoMap.getOrDefault(this.tpSolicitud, "");

        // Both tiles lead to the same route; only the category stored on click tells them apart.
        ConfigMenuItem pf = new ConfigMenuItem("Persona Física", LineAwesomeIcon.USER_SOLID.create(), "solicitud-alta" + destino,seq++);
        ConfigMenuItem pj = new ConfigMenuItem("Persona Jurídica", LineAwesomeIcon.ADDRESS_CARD_SOLID.create(), "solicitud-alta" + destino, seq++);
        Button buttonPF = createMenuButton(CategoriaCliente.FIS, pf);
        Button buttonPJ = createMenuButton(CategoriaCliente.JUR, pj);

        ArrayList<MainMenu> opciones = new ArrayList<MainMenu>();
        opciones.add(
                new MainMenu(buttonPF,
                        pf.getTitle(),
                        FontSize.XLARGE.getClassName()
                )
        );

        opciones.add(
                new MainMenu(buttonPJ,
                        pj.getTitle(),
                        FontSize.XLARGE.getClassName()
                )
        );

        MainMenus mainM = new MainMenus("45%", opciones.toArray(new MainMenu[0]));
        mainM.centerItemsHorizontally();
        mainM.centerItemsVertically();

        Layout layout = new Layout(title, mainM);
        layout.setWidth("50%");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        // Grid display applies only from the LARGE breakpoint, with one column and the heading
        // spanning it fully.
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setColumnGap(Gap.MEDIUM);
        layout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        layout.setGridColumns(GridColumns.COLUMNS_1);
        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_FULL, title);

        return layout;
    }

    // The target is ignored; the same list is returned wherever the user is going.
    @Override
    protected List<Class<? extends Component>> getPantallasDeSalidaPermitidaSinAviso(Class<? extends Component> target) {
        return this.pantallasDeSalidaPermitidaSinAviso;
    }

    private void udpateContain() {
    }

    // Shows the progress bar, starts the asynchronous save and returns at once; the result is
    // handled in the callbacks below.
    @Override
    protected void processGuardarSolicitudYSeguir(BeforeLeaveEvent beforeLeaveEvent) {

        progressBar.setVisible(true);
        try {

            logger.info("Procesando Guardado de Solicitud...");
            saveSolicitudCompletableFuture = solicitudProxiService
                    .guardarSolicitudAsync(
                            solicitudBean.getUser(),
                            solicitudBean.getSessionInformation(),
                            solicitudBean.getSolicitud())
                    .thenAccept(solicitud -> {
                        // The callback runs outside the UI request, so UI changes go through
                        // ui.access; the intersection cast makes the lambda Serializable for the
                        // session.
                        getUI().ifPresent(ui -> ui.access((Command & Serializable) () -> {

                            progressBar.setVisible(false);
                            logger.info("Solicitud {} almacenada", solicitud.getNumeroDeSolicitud());

                            Notification notification = Notification.show(String.format("Solicitud %s almacenada", solicitud.getNumeroDeSolicitud()));
                            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                            notification.setPosition(Notification.Position.MIDDLE);

                            // When called from a leave event, resumes the navigation held by that
                            // event only after a successful save; with a null event the user stays
                            // on this view.
                            if (beforeLeaveEvent != null) {beforeLeaveEvent.getContinueNavigationAction().proceed();
                            }}
                        ));
                    }).exceptionally(ex -> {
                        // On an asynchronous failure, logs the error, shows it with the client's
                        // tax ID and hides the progress bar.
                        getUI().ifPresent(ui -> ui.access((Command & Serializable) () -> {
                            logger.error(ex.getMessage(), ex);
                            Notification notification = Notification.show(String.format(
                                    "No se pudo calificar correctamente el CUIT:  %s",
                                    solicitudBean.getSolicitud().getCliente().getTaxIdNumber()
                            ));
                            {
                                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                                notification.setPosition(Notification.Position.TOP_CENTER);
                                progressBar.setVisible(false);
                            }
                        }) );
                        // Returning null completes the Void chain normally, so the failure is not
                        // passed on.
                        return null;
                    });
        } catch (ServiceException serviceException) {
            logger.error(serviceException.getMessage(), serviceException);
            progressBar.setVisible(false);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            progressBar.setVisible(false);
            logger.error("Error en la Validacion de los datos ingresados: " + ex.getMessage(), ex);
            Notification notification = Notification.show("Error en la Validacion de los datos ingresados");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }
    }

    // Navigates to "calificacion" plus the type suffix, or plain "calificacion" when the type has
    // no entry; navigation errors are logged and shown to the user.
    private void confirmarYAvanzarProximoPaso() {
        try {
            String destino = destinoMap.getOrDefault(this.tpSolicitud, "");
            UI.getCurrent().navigate("calificacion" + destino);

        } catch (Exception e) {
            logger.error("No se pudo actualizar el registro. Notificar al administrador: " + e.getMessage(), e);
            Notification notification = Notification.show("No se pudo actualizar el registro. Notificar al administrador");
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.TOP_CENTER);
        }
    }

    // Builds a square icon button whose click records the given category and opens the menu item's
    // route.
    private Button createMenuButton(CategoriaCliente categoriaCliente, ConfigMenuItem menuItem) {
        SvgIcon icon = menuItem.getIcon();
        icon.setSize(ICON_SIZE);

        Button button = new Button(icon);
        button.addClassName("crud-svg-button");
        button.setWidth(BUTTON_SIZE);
        button.setHeight(BUTTON_SIZE);
        button.setTabIndex(menuItem.getTabSeq());
        // Zero-padded to two digits, so sequence 1 gives the id "buton-01".
        button.setId("buton-"+String.format("%02d", menuItem.getTabSeq()));

        // The category is set on the shared bean before navigating, so the next view can read it;
        // nothing happens if the button is detached from a UI.
        button.addClickListener((ComponentEventListener & Serializable) event -> {
            getUI().ifPresent(ui -> {
                solicitudBean.getSolicitud().getCliente().setCategoriaCliente(categoriaCliente);
                ui.navigate(menuItem.getRoute());
            });
        });

        return button;
    }

    // Indeterminate, because the save gives no progress amount; hidden until a save starts.
    private void createFieldVariables() {
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisible(false);
    }

    // Runs the parent's checks first, then reroutes when no valid type was resolved.
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        super.beforeEnter(beforeEnterEvent);
        if(this.tpSolicitud == TpSolicitud.NUL) {
            logger.error("Solicitud invalida por actualizacion de pagina");
            // Rerouting replaces the navigation to this empty view; the return skips any further
            // setup.
            beforeEnterEvent.rerouteTo("mainMenu");
            return;
        }
        udpateContain();
    }
}
