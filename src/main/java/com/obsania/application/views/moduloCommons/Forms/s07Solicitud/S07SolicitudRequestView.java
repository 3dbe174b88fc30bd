/*
 * Shows one credit request held in the route-scoped SolicitudBean as a tabbed Vaadin view, and
 * lets the user move it to a new state with action buttons. The constructor reads the request
 * type, builds the state span, buttons and header, hands them to GestorDeAdjuntos, sets which
 * buttons and attachments are visible, then adds the tabs and the footer. A click on an action
 * first opens an observation dialog. Its accept button sends the matching _CONFIRMAR action, which
 * asks GestorEstadoSolicitudService for the next state and saves it through SolicitudDBServiceImpl
 * without blocking. Future callbacks then update the bean, header, buttons and attachments inside
 * ui.access, and beforeEnter reroutes to mainMenu when the request is not usable.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.components.Header;
import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.cliente.Codeudor;
import com.obsania.application.data.entity.documentacion.DocumentacionOrigen;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.exceptions.ProcessException;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;
import com.obsania.application.views.moduloCommons.Forms.SotaStepComponentView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.shared.ThemeVariant;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.TabSheet;
import com.vaadin.flow.component.tabs.TabSheetVariant;
import com.vaadin.flow.component.tabs.TabVariant;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.router.RouterLink;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.theme.lumo.LumoUtility;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.util.concurrent.ListenableFuture;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * One view class serves the solicitud-sgr route and three aliases for the other request types, and
 * only the listed roles may open it. Content depends on the request type read from the shared
 * bean, not on which route was used.
 */
@PageTitle("Solicitud")
@PreserveOnRefresh
@Route(value = "solicitud-sgr", layout = MainLayout.class)
@RouteAlias.Container(
        {@RouteAlias(value = "solicitud-hip", layout = MainLayout.class),
                @RouteAlias(value = "solicitud-pre", layout = MainLayout.class),
                @RouteAlias(value = "solicitud-per", layout = MainLayout.class)
                })
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER","ROLE_BNC_OPER", "ROLE_BNC_MANAGER", "ROLE_ADMIN"})
@Uses(Icon.class)
@CssImport(value="./styles/seleccion-inmuebles.css")
public class S07SolicitudRequestView extends SotaStepComponentView implements BeforeEnterObserver {

    Logger logger = org.slf4j.LoggerFactory.getLogger(S07SolicitudRequestView.class);
    // Used both to persist state changes and, through GestorDeAdjuntos, to handle attachment
    // components, so both sides work against the same service instance.
    private final SolicitudDBServiceImpl solicitudDBService;
    // Built in the constructor only when the request type is known. Its attachment map feeds the
    // document tabs, document visibility and the reset of approved documents on some state
    // changes.
    private GestorDeAdjuntos gestorDeAdjuntos;

    // Each action comes in pairs. The plain value is sent by the footer button and only opens the
    // observation dialog, while the _CONFIRMAR value is sent by the dialog's accept button and
    // actually changes the state.
    public enum AccionSobreSolitud {
        ENVIAR, ENVIAR_CONFIRMAR, CANCELAR, CANCELAR_CONFIRMAR, DEVOLVER, DEVOLVER_CONFIRMAR, RECHAZAR, RECHAZAR_CONFIRMAR, APROBAR, APROBAR_CONFIRMAR, LIQUIDAR, LIQUIDAR_CONFIRMAR
    }

    private Header header;
    // Created with an "Estado: " prefix in createFieldVariables and replaced by a new span,
    // without that prefix, after each successful state change.
    private Span estadoSpan;
    // These dialog widgets are created anew each time showObservarSolicitudDialog runs. The
    // processing method and the async callbacks act on whichever set was created last.
    private Dialog dialogActionSolicitud;
    private ProgressBar dialogActionSolicitudProgressBar;
    private NativeLabel dialogActionSolicitudBarLabel;
    private Span dialogActionSolicitudProgressBarSubLabel;
    private Span dialogActionSolicitudErrorField;
    private TextArea dialogActionSolicitudObservacion;

    // Created hidden in createFieldVariables and passed both to GestorDeAdjuntos and to
    // GestorEstadoSolicitudService, which decides which ones are visible for the current state,
    // roles and user type.
    private Button enviarSolicitud;
    private Button cancelarSolicitud;
    private Button devolverSolicitud;
    private Button rechazarSolicitud;
    private Button aprobarSolicitud;
    private Button liquidarSolicitud;

    // Route-scoped bean owned by MainLayout, so it keeps the selected request and user while
    // navigation stays within that layout, including page refreshes under PreserveOnRefresh.
    private final SolicitudBean solicitudBean;
    private UserType userType;
    // NUL when the request's type code is not recognised. In that case the constructor builds
    // nothing and beforeEnter reroutes.
    private TpSolicitud tpSolicitud;
    // Suffixes matching the route and alias names, one per known request type, with no entry for
    // NUL.
    private final Map<TpSolicitud, String> destinoMap = Map.of(TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per");

    // google view
    private int zoomGoogleMap = 16;
    // Stays null when the environment has no GOOGLE_API_KEY property. It is only passed on to the
    // Inmueble panel for HIP requests.
    private String googleAPIKey;

    public S07SolicitudRequestView(AuthenticatedUser authenticatedUser,
                                   SolicitudDBServiceImpl solicitudDBService,
                                   @Autowired Environment env,
                                   @Autowired @RouteScopeOwner(value = MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        this.solicitudBean = solicitudBean;
        this.solicitudDBService = solicitudDBService;
        // fromString returns an Optional, so an unknown code becomes NUL below instead of an
        // exception. The chain still requires a non-null Solicitud and TipoSolicitud in the bean.
        var tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        // Everything below depends on a valid type. With NUL the view stays empty, because
        // beforeEnter sends the user away.
        if (tpSolicitud != TpSolicitud.NUL) {

            // Cached because processButtonActionOnSolicitud and setButtonsAccionDocumentForStates
            // both read it later.
            userType = this.solicitudBean.getUser().getUserType();
            if (env.containsProperty("GOOGLE_API_KEY")) {
                googleAPIKey = env.getProperty("GOOGLE_API_KEY");
            }
            // Must run before the header and GestorDeAdjuntos are built, because it creates
            // estadoSpan and the six buttons that both of them receive.
            createFieldVariables();
            createGrid();

            setId("Detail");
            addClassNames(LumoUtility.Margin.XLARGE,
                    LumoUtility.Padding.LARGE);
            this.getStyle().set("margin", "0% 0% 0%");

            // Produces a title such as "Solicitud Nro. 1234" from the request number.
            this.header = new Header(String.format("Solicitud Nro. %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud()),
                    HeadingLevel.H2, FontSize.XLARGE);
            this.header.setId("main-header");
            this.header.addClassNames(
                    LumoUtility.Display.FLEX,
                    LumoUtility.Padding.Top.MEDIUM,
                    LumoUtility.Padding.Bottom.LARGE,
                    LumoUtility.Padding.Horizontal.SMALL,
                    "text-xl");

            // Places the state span built in createFieldVariables on the action side of the
            // header.
            this.header.setActions(estadoSpan);
            this.header.setPrefix(createBackButton());
            this.header.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
            this.header.setColumnGap(Gap.LARGE);
            this.header.cleanBorders();

            // Receives the header, state span and all six buttons, so it can act on the same
            // components that this view places in the header and footer.
            gestorDeAdjuntos = new GestorDeAdjuntos(this.solicitudBean.getSolicitud(),
                    this.solicitudBean.getUser(),
                    solicitudDBService,
                    header,
                    estadoSpan,
                    enviarSolicitud,
                    cancelarSolicitud,
                    devolverSolicitud,
                    rechazarSolicitud,
                    aprobarSolicitud,
                    liquidarSolicitud);

            // Sets the first visibility of the footer buttons from the loaded state, roles and
            // user type. updateSolicitudActionOK repeats this after each successful change.
            GestorEstadoSolicitudService.setButtonsAccionForStates(gestorDeAdjuntos.getAdjuntoComponentHashMap(),
                    this.solicitudBean.getSolicitud().getEstadoSolicitud(),
                    this.solicitudBean.getUser().getRoles(),
                    this.solicitudBean.getUser().getUserType(),
                    cancelarSolicitud,
                    enviarSolicitud,
                    aprobarSolicitud,
                    devolverSolicitud,
                    rechazarSolicitud,
                    liquidarSolicitud);

            // Runs after GestorDeAdjuntos exists, because it walks that object's attachment map.
            setButtonsAccionDocumentForStates();

            // The main form is built last, because createMainFormLayout groups the attachment
            // components that GestorDeAdjuntos created.
            add(this.header, createMainFormLayout(), createFooter());
          }
    }

    private RouterLink createBackButton() {
        var icon = LineAwesomeIcon.ARROW_LEFT_SOLID.create();
        icon.addClassNames(
                LumoUtility.IconSize.MEDIUM
        );

        // Returns to the view class stored in the bean as the caller, rather than to a fixed
        // route.
        RouterLink link = new RouterLink("", this.solicitudBean.getViewCaller());
        link.add(icon);
        link.addClassNames(
                LumoUtility.AlignItems.CENTER,
                LumoUtility.Display.FLEX,
                LumoUtility.Height.MEDIUM,
                LumoUtility.JustifyContent.CENTER,
                LumoUtility.Width.MEDIUM);
        // The icon-only link gets an accessible name and a tooltip here, since its text is empty.
        link.getElement().setAttribute("aria-label", "Home");
        link.getElement().setAttribute("title", "Home");
        return link;
    }

    private Component createMainFormLayout() {

        // Attachment components are grouped by origin, and those with no DocumentacionAdjunta are
        // dropped. Each group with at least one component becomes one documentation tab.
        Set<Map.Entry<String, AdjuntoComponent>> docs = gestorDeAdjuntos.getAdjuntoComponentHashMap().entrySet();
        Map<DocumentacionOrigen, List<AdjuntoComponent>> groupedDocs = docs.stream().
                map(Map.Entry::getValue).
                filter(docComp -> docComp.getDocumentacionAdjunta() != null).
                collect(Collectors.groupingBy(docComp -> docComp.getDocumentacionAdjunta().getDocumentacionOrigen()));

        Tab solicitanteTab = new Tab(VaadinIcon.USER.create(), new Span("Solicitante"));
        solicitanteTab.addThemeVariants(TabVariant.LUMO_ICON_ON_TOP);
        solicitanteTab.addClassName("tab-solicitud");

        HashMap<String, Tab> codeudoresTabs = new HashMap<>();

        // Gives the co-debtors numbers starting at 1, in list order. The third one gets
        // identificador 3, the label "Codeudor 03" and the key "codeudor-03".
        int codSeq = 0;
        for (Codeudor codeudor : solicitudBean.getSolicitud().getCodeudores()) {
            codSeq++;
            Tab tabDoc = new Tab(VaadinIcon.USERS.create(), new Span(String.format("Codeudor %02d", codSeq)));
            tabDoc.addThemeVariants(TabVariant.LUMO_ICON_ON_TOP);
            tabDoc.addClassName("tab-solicitud");
            codeudoresTabs.put(String.format("codeudor-%02d", codSeq), tabDoc);
            // The identifier written here is what the second loop uses to find each co-debtor's
            // tab again, so this loop must run first.
            codeudor.setIdentificador(new BigDecimal(codSeq));
        }

        Tab tipoDeCreditoTab = new Tab(VaadinIcon.DOLLAR.create(), new Span("Tipo de Crédito"));
        tipoDeCreditoTab.addThemeVariants(TabVariant.LUMO_ICON_ON_TOP);
        tipoDeCreditoTab.addClassName("tab-solicitud");

        Tab cuotasTab = new Tab(VaadinIcon.FILE_TABLE.create(), new Span("Cuotas"));
        cuotasTab.addThemeVariants(TabVariant.LUMO_ICON_ON_TOP);
        cuotasTab.addClassName("tab-solicitud");

        Tab inmuebleTab = new Tab(VaadinIcon.HOME.create(), new Span("Inmueble"));
        inmuebleTab.addThemeVariants(TabVariant.LUMO_ICON_ON_TOP);
        inmuebleTab.addClassName("tab-solicitud");

        HashMap<String, Tab> documentacionNewTabs = new HashMap<>();

        // Tabs are keyed by the enum constant name so they can be turned back into a
        // DocumentacionOrigen with valueOf when the panels are built.
        for (var documentacionOrigen : groupedDocs.keySet()) {
            Tab tabDoc = new Tab(VaadinIcon.USERS.create(), new Span(documentacionOrigen.getDescripcion()));
            tabDoc.addThemeVariants(TabVariant.LUMO_ICON_ON_TOP);
            tabDoc.addClassName("tab-solicitud");
            documentacionNewTabs.put(documentacionOrigen.name(), tabDoc);
        }

        // Tabs are added in this order: Solicitante, each co-debtor, Tipo de Crédito, Inmueble,
        // Cuotas, then the documentation tabs.
        TabSheet tabSheet = new TabSheet();
        tabSheet.setId("TabSheet");

        S07SolicitantePanelView solicitantePanel = new S07SolicitantePanelView(solicitudBean.getSolicitud());
        tabSheet.add(solicitanteTab, solicitantePanel.createTabPanel());

        if (!solicitudBean.getSolicitud().getCodeudores().isEmpty()) {
            for (Codeudor codeudor : solicitudBean.getSolicitud().getCodeudores()) {
                S07CodeudoresPanelView codeudorPanel = new S07CodeudoresPanelView(codeudor);
                // Rebuilds the "codeudor-NN" key from the identifier set in the first loop to
                // fetch the matching tab.
                var tab1 = codeudoresTabs.get(String.format("codeudor-%02d", codeudor.getIdentificador().intValue()));
                tabSheet.add(tab1, codeudorPanel.createTabPanel());
            }
        }

        S07TipoDeCreditoPanelView creditoPanelViewPanel = new S07TipoDeCreditoPanelView(solicitudBean);
        tabSheet.add(tipoDeCreditoTab, creditoPanelViewPanel.createTabPanel());

        // The property tab, with its map zoom and API key, is only added for HIP requests. For
        // other types inmuebleTab is created but never added.
        if (tpSolicitud.equals(TpSolicitud.HIP)) {
            S07InmueblePanelView inmueblePanel = new S07InmueblePanelView(this.solicitudBean.getSolicitud().getInmueble(),
                                                                    googleAPIKey,
                                                                    zoomGoogleMap);
            tabSheet.add(inmuebleTab, inmueblePanel.createTabPanel());
        }

        S07CuotasPanelView cuotasPanelView = new S07CuotasPanelView(solicitudBean.getSolicitud());
        tabSheet.add(cuotasTab, cuotasPanelView.createTabPanel());

        // HashMap iteration gives no set order, so documentation tabs may not appear in the same
        // order for every request.
        for (var entry : documentacionNewTabs.entrySet()) {
            var origenName = entry.getKey();
            var tab = entry.getValue();
            DocumentacionOrigen origen = DocumentacionOrigen.valueOf(origenName);
            // Collects this origin's entries again from the full attachment set. Each
            // documentation panel receives only its own subset.
            Set<Map.Entry<String, AdjuntoComponent>> subDocs = docs.stream()
                            .filter(entryVal -> entry.getValue() != null &&
                                    entryVal.getValue().getDocumentacionAdjunta() != null &&
                                    origen.equals(entryVal.getValue().getDocumentacionAdjunta().getDocumentacionOrigen()))
                            .collect(Collectors.toSet());

            S07DocumentacionPanelView documentacionPanelView = new S07DocumentacionPanelView(this.solicitudBean.getSolicitud());
            tabSheet.add(tab, documentacionPanelView.createTabPanel(subDocs));
        }

        this.addClassName("s07-solicitud-request-view-tab-1");
        tabSheet.addThemeVariants(TabSheetVariant.LUMO_BORDERED, TabSheetVariant.LUMO_TABS_HIDE_SCROLL_BUTTONS);
        tabSheet.addClassNames(LumoUtility.Display.FLEX,
                LumoUtility.Padding.Top.MEDIUM,
                LumoUtility.Padding.Bottom.LARGE,
                LumoUtility.Padding.Horizontal.SMALL,
                LumoUtility.FontSize.LARGE);
        return tabSheet;
    }

    private Component createFooter() {
        // Holds all six action buttons at once. Which of them actually show is decided by
        // setVisible calls elsewhere, not by this layout.
        Layout layout = new Layout(this.cancelarSolicitud,
                this.enviarSolicitud,
                this.devolverSolicitud,
                this.rechazarSolicitud,
                this.aprobarSolicitud,
                this.liquidarSolicitud);
        layout.addClassNames(LumoUtility.Margin.Bottom.SMALL, LumoUtility.Margin.Top.XLARGE, LumoUtility.AlignItems.CENTER);
        layout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        layout.setColumnGap(Gap.XLARGE);
        // Flex display is applied only from the large breakpoint up.
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layout.setFlexDirection(FlexLayout.FlexDirection.ROW);
        return layout;
    }

    private void showErrorDialog(String errorMessage) {
        // show a dialog windows (Vaadin Dialog component) with maeesge
        Dialog dialog = new Dialog();
        dialog.setHeaderTitle("Se ha producido un error");
        dialog.add(new Span(errorMessage));
        // The listener is cast to an intersection with Serializable so the lambda can be
        // serialized with the component, a pattern used for each listener in this class.
        Button continueButton = new Button("Continue", (ComponentEventListener<ClickEvent<Button>> & Serializable) event -> dialog.close());
        dialog.getFooter().add(continueButton);
        dialog.open();
    }

    private void processButtonActionOnSolicitud(ClickEvent<Button> clickEvent, AccionSobreSolitud accionSobreSolitud, AccionSobreSolitud accionSobreSolitudConfirmar) {

        // First phase: a footer button was pressed, so only the observation dialog is opened. Its
        // accept button later calls this method again with the _CONFIRMAR value.
        if ( accionSobreSolitud == AccionSobreSolitud.CANCELAR ||
            accionSobreSolitud == AccionSobreSolitud.ENVIAR ||
            accionSobreSolitud == AccionSobreSolitud.DEVOLVER ||
            accionSobreSolitud == AccionSobreSolitud.RECHAZAR ||
            accionSobreSolitud == AccionSobreSolitud.APROBAR ||
            accionSobreSolitud == AccionSobreSolitud.LIQUIDAR) {

            showObservarSolicitudDialog(accionSobreSolitud, accionSobreSolitudConfirmar);
        }

    // Second phase: runs only for a confirm action, and only while the clicked button is still
    // attached to a UI. The getUI().get() calls below and in the callbacks rely on that check.
    if ((accionSobreSolitud == AccionSobreSolitud.CANCELAR_CONFIRMAR ||
        accionSobreSolitud == AccionSobreSolitud.ENVIAR_CONFIRMAR ||
        accionSobreSolitud == AccionSobreSolitud.DEVOLVER_CONFIRMAR ||
        accionSobreSolitud == AccionSobreSolitud.RECHAZAR_CONFIRMAR ||
        accionSobreSolitud == AccionSobreSolitud.APROBAR_CONFIRMAR ||
        accionSobreSolitud == AccionSobreSolitud.LIQUIDAR_CONFIRMAR) && clickEvent.getSource().getUI().isPresent())
         {

        try {
            // Progress widgets are shown before the service call because the result arrives later
            // through a callback, which hides them again.
            dialogActionSolicitudProgressBar.setVisible(true);
            dialogActionSolicitudBarLabel.setVisible(true);
            dialogActionSolicitudProgressBarSubLabel.setVisible(true);


            // The current state is kept before any change so it can be passed to the success
            // handler together with the new state.
            EstadoSolicitud estadoSolicitudActual = solicitudBean.getSolicitud().getEstadoSolicitud();
            // The next state depends on the action, user type, current state, whether the lender
            // and the intermediary require approval, and the request itself.
            EstadoSolicitud estadoSolicitudNuevo = GestorEstadoSolicitudService
                            .determinarEstadoDeSolicitud(accionSobreSolitud,
                            userType,
                            estadoSolicitudActual,
                            solicitudBean.getSolicitud().getPrestador().getRequiereAprobacion(),
                            solicitudBean.getSolicitud().getIntermediario().getRequiereAprobacion(),
                            solicitudBean.getSolicitud());

            // When no state results, nothing is persisted and the error path runs directly.
            if (estadoSolicitudNuevo != null) {

                ListenableFuture<Boolean> status = null;
                // For these two target states, peek sets every APROBADO attachment back to
                // ADJUNTADO in place, on the objects the components hold. Only those changed
                // attachments are collected, so the list is empty if none were approved.
                if (estadoSolicitudNuevo == EstadoSolicitud.BNC_01_ENV_PEND_REV || estadoSolicitudNuevo == EstadoSolicitud.INT_06_DEV_OBS_BNC) {
                    // ATENCION. EN ESTOS ESTADOS SE HABILITAN LA EDICION DE LOS DOCUMENTOS APROBADOS. HAY QUE DEVOLVER ESTOS DOCOS A LA CONDICION INICIAL

                    List<DocumentacionAdjunta> documentosAprobadosModificados = gestorDeAdjuntos.getAdjuntoComponentHashMap()
                            .values().stream()
                            .map(AdjuntoComponent::getDocumentacionAdjunta)
                            .filter(documentacionAdjunta -> documentacionAdjunta.getStatus() == DocumentacionAdjuntaEstado.APROBADO)
                            .peek(documentacionAdjunta -> documentacionAdjunta.setStatus(DocumentacionAdjuntaEstado.ADJUNTADO))
                            .collect(Collectors.toList());

                    // Sends the reset documents, the observation text and the new state together
                    // in one service call, so the state and the documents are saved through one
                    // future.
                    status = solicitudDBService.actualizarDocumentacionesAdjuntaYEstado(documentosAprobadosModificados, solicitudBean.getSolicitud().getId(), dialogActionSolicitudObservacion.getValue(), estadoSolicitudNuevo);
                    // If the update fails, the attachments go back to APROBADO so a retry sends them again.
                    status.addCallback(successResult -> { },
                            failureException -> documentosAprobadosModificados.forEach(documentacionAdjunta -> documentacionAdjunta.setStatus(DocumentacionAdjuntaEstado.APROBADO)));

                } else {
                    // For every other target state only the state and the observation are sent.
                    // The attachments are left unchanged.
                    status = solicitudDBService.actualizarEstadoSolicitud(solicitudBean.getSolicitud().getId(), estadoSolicitudNuevo, dialogActionSolicitudObservacion.getValue());
                }

                // Al completar la actualizacion, refresco la vista con el resultado
                status.addCallback(successResult -> updateSolicitudActionOK(clickEvent.getSource().getUI().get(), String.format("La solicitud %s ha sido enviada correctamente.", solicitudBean.getSolicitud().getNumeroDeSolicitud()), clickEvent, estadoSolicitudActual , estadoSolicitudNuevo),
                        failureException -> updateSolicitudActionError(clickEvent.getSource().getUI().get(), failureException.getMessage(), clickEvent) );
                } else {
                    // El estado nuevo no puede determinarse para la accion solicitada.
                    updateSolicitudActionError(clickEvent.getSource().getUI().get(), String.format("La operación sobre la solicitud %s no ha podido ser procesada.", solicitudBean.getSolicitud().getNumeroDeSolicitud()), clickEvent);
                }
            } catch (ProcessException processException) {
                // A ProcessException raised inside the try block is reported to the user the same
                // way as a state that cannot be determined.
                updateSolicitudActionError(clickEvent.getSource().getUI().get(), String.format("La operación sobre la solicitud %s no ha podido ser procesada.", solicitudBean.getSolicitud().getNumeroDeSolicitud()), clickEvent);
            }
        }
    }

    // Called from the future's success callback, which may run outside the request thread, so
    // every change is wrapped in ui.access to hold the session lock and push the update to the
    // client.
    private void updateSolicitudActionOK(UI ui, String result, ComponentEvent processSolicitudEvent, EstadoSolicitud anterioEstadoSolicitud, EstadoSolicitud nuevoEstadoSolicitud) {

        ui.access((Command & Serializable) () -> {

            // Actualizo el estado de la solicitud
            solicitudBean.getSolicitud().setEstadoSolicitud(nuevoEstadoSolicitud);

            // Builds a new span from the new state's description and theme and swaps it into the
            // header, replacing the one shown so far.
            estadoSpan = new Span(nuevoEstadoSolicitud.getDescripcion());
            estadoSpan.getElement().setAttribute("theme", nuevoEstadoSolicitud.getTema());
            estadoSpan.getStyle().set("font-size", "20px");
            this.header.setActions(estadoSpan);

            // Reapplies button visibility for the new state, so actions that are no longer valid
            // disappear without a page reload.
            GestorEstadoSolicitudService.setButtonsAccionForStates(gestorDeAdjuntos.getAdjuntoComponentHashMap(),
                    solicitudBean.getSolicitud().getEstadoSolicitud(),
                    solicitudBean.getUser().getRoles(),
                    solicitudBean.getUser().getUserType(),
                    cancelarSolicitud,
                    enviarSolicitud,
                    aprobarSolicitud,
                    devolverSolicitud,
                    rechazarSolicitud,
                    liquidarSolicitud);

            // Attachment visibility also depends on the request state, so it is recomputed after
            // the state changes.
            setButtonsAccionDocumentForStates();

            dialogActionSolicitudProgressBar.setVisible(false);
            dialogActionSolicitudBarLabel.setVisible(false);
            dialogActionSolicitudProgressBarSubLabel.setVisible(false);


            // Cierro el dialogo
            dialogActionSolicitud.close();

            // Success is reported by a notification after the dialog closes, since the dialog's
            // own progress widgets are gone by then.
            Notification notification = Notification.show(result);
            notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
            notification.setPosition(Notification.Position.TOP_CENTER);
        });
    }

    // Also runs inside ui.access, because it can be reached from the future's failure callback.
    // The dialog stays open, so the user can edit the observation and accept again.
    private void updateSolicitudActionError(UI ui, String failureException, ComponentEvent processSolicitudEvent) {
        ui.access((Command & Serializable) () -> {
            // muestro un mensaje que indique el error
            logger.error(failureException);
            // The message given in the call is only logged. The user sees this fixed text instead,
            // in the dialog's error field.
            dialogActionSolicitudErrorField.setText(
                    "El documento no se ha podido almacenar. Pruebe nuevamente.");
            dialogActionSolicitudErrorField.setVisible(true);

            // actualizo los componentes de progreso
            dialogActionSolicitudProgressBar.setVisible(false);
            dialogActionSolicitudBarLabel.setVisible(false);
            dialogActionSolicitudProgressBarSubLabel.setVisible(false);
        });
    }

    // Builds a new dialog and new progress, error and observation widgets on every call, replacing
    // the fields that the confirm phase and the callbacks read.
    private void showObservarSolicitudDialog(AccionSobreSolitud accionSobreSolitud, AccionSobreSolitud accionSobreSolitudConfirmar) {
        dialogActionSolicitud = new Dialog();
        // The dialog width is set in em, so it follows the font size.
        dialogActionSolicitud.setWidth(50, Unit.EM);
        dialogActionSolicitud.setHeaderTitle("Ingrese el motivo");

        Button closeButton = new Button(new Icon("lumo", "cross"),
                (ComponentEventListener<ClickEvent<Button>> & Serializable) e -> dialogActionSolicitud.close());
        closeButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        dialogActionSolicitud.getHeader().add(closeButton);

        // Loading bar
        dialogActionSolicitudBarLabel = new NativeLabel("Actualizando solicitud...");
        dialogActionSolicitudBarLabel.setId("pblbl");
        dialogActionSolicitudBarLabel.addClassName("text-secondary");
        dialogActionSolicitudBarLabel.setVisible(false);

        // Indeterminate because the service gives no progress, only a final result through the
        // future.
        dialogActionSolicitudProgressBar = new ProgressBar();
        dialogActionSolicitudProgressBar.setWidth("15em");
        dialogActionSolicitudProgressBar.setIndeterminate(true);
        dialogActionSolicitudProgressBar.setVisible(false);

        dialogActionSolicitudProgressBarSubLabel = new Span("El proceso puede tomar algunos segundos");
        dialogActionSolicitudProgressBarSubLabel.setId("sublbl");
        dialogActionSolicitudProgressBarSubLabel.addClassNames("text-secondary", "text-xs");
        dialogActionSolicitudProgressBarSubLabel.setVisible(false);

        // Hidden until a failure. updateSolicitudActionError replaces its text before showing it.
        dialogActionSolicitudErrorField = new Span("Se ha producido un error actualizando la solicitud en nuestros registros. Intente nuevamente.");
        dialogActionSolicitudErrorField.setVisible(false);
        dialogActionSolicitudErrorField.getStyle().set("color", "red");

        // Its value is read only when the confirm phase calls the service, so the text present at
        // the moment of acceptance is what gets saved.
        dialogActionSolicitudObservacion = new TextArea();
        dialogActionSolicitudObservacion.setLabel("Ingrese la observacion que cree relevante informar");
        dialogActionSolicitudObservacion.setWidthFull();

        VerticalLayout body = new VerticalLayout(
                dialogActionSolicitudObservacion,
                dialogActionSolicitudProgressBar,
                dialogActionSolicitudBarLabel,
                dialogActionSolicitudProgressBarSubLabel,
                dialogActionSolicitudErrorField);
        dialogActionSolicitud.add(body);

        // Accepting starts the second phase with the confirm value. The second argument is null
        // because that phase never opens another dialog.
        Button noButton = new Button("Aceptar",
                (ComponentEventListener<ClickEvent<Button>> &Serializable) e ->
                        processButtonActionOnSolicitud(e, accionSobreSolitudConfirmar,null));
        Button cancelButton = new Button("Cancelar",
                (ComponentEventListener<ClickEvent<Button>> &Serializable) e -> dialogActionSolicitud.close());
        dialogActionSolicitud.getFooter().add(cancelButton, noButton);

        dialogActionSolicitud.open();

    }

    private void createFieldVariables() {

        // Read from the bean before the header is built. The theme attribute comes from the state,
        // so the span's look follows each state.
        this.estadoSpan = new Span(String.format("Estado: %s", this.solicitudBean.getSolicitud().getEstadoSolicitud().getDescripcion()));
        estadoSpan.getElement().setAttribute("theme", this.solicitudBean.getSolicitud().getEstadoSolicitud().getTema());
        estadoSpan.getStyle().set("font-size", "20px");

        // Every button starts hidden and passes its own action and confirm pair. Only
        // GestorEstadoSolicitudService decides later which of them show.
        this.enviarSolicitud = new Button("Enviar");
        this.enviarSolicitud.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.enviarSolicitud.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> processButtonActionOnSolicitud(e, AccionSobreSolitud.ENVIAR, AccionSobreSolitud.ENVIAR_CONFIRMAR));
        this.enviarSolicitud.setVisible(false);

        this.aprobarSolicitud = new Button("Aprobar");
        this.aprobarSolicitud.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.aprobarSolicitud.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> processButtonActionOnSolicitud(e, AccionSobreSolitud.APROBAR, AccionSobreSolitud.APROBAR_CONFIRMAR));
        this.aprobarSolicitud.setVisible(false);

        this.devolverSolicitud = new Button("Devolver");
        this.devolverSolicitud.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.devolverSolicitud.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> processButtonActionOnSolicitud(e, AccionSobreSolitud.DEVOLVER, AccionSobreSolitud.DEVOLVER_CONFIRMAR));
        this.devolverSolicitud.setVisible(false);

        this.rechazarSolicitud = new Button("Rechazar");
        this.rechazarSolicitud.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.rechazarSolicitud.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> processButtonActionOnSolicitud(e, AccionSobreSolitud.RECHAZAR, AccionSobreSolitud.RECHAZAR_CONFIRMAR));
        this.rechazarSolicitud.setVisible(false);

        this.cancelarSolicitud = new Button("Cancelar");
        this.cancelarSolicitud.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.cancelarSolicitud.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> processButtonActionOnSolicitud(e, AccionSobreSolitud.CANCELAR, AccionSobreSolitud.CANCELAR_CONFIRMAR));
        this.cancelarSolicitud.setVisible(false);

        this.liquidarSolicitud = new Button("Liquidar");
        this.liquidarSolicitud.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        this.liquidarSolicitud.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) e -> processButtonActionOnSolicitud(e, AccionSobreSolitud.LIQUIDAR, AccionSobreSolitud.LIQUIDAR_CONFIRMAR));
        this.liquidarSolicitud.setVisible(false);

    }

    // Applies per-document visibility from the request state, each document's own status, the
    // user's roles and the cached user type. It assumes every component in the map has a
    // DocumentacionAdjunta.
    private void setButtonsAccionDocumentForStates() {
        gestorDeAdjuntos.getAdjuntoComponentHashMap().values().forEach(adjuntoComponent -> {
                GestorEstadoDelDocumentoService.setVisualizacionDocumentoPorEstado(adjuntoComponent,
                        this.solicitudBean.getSolicitud().getEstadoSolicitud(),
                        adjuntoComponent.getDocumentacionAdjunta().getStatus(),
                        this.solicitudBean.getUser().getRoles(),
                        this.userType);
        });
    }

    private void createGrid() {
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The parent's checks run first, before this view's own validity check.
        super.beforeEnter(beforeEnterEvent);

        // The view may stay only when the request type is known and the client's tax id is not
        // empty. Any other case falls through to the reroute.
        if (tpSolicitud  != TpSolicitud.NUL &&
                !this.solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
            return;
        }
        logger.error("Solicitud invalida por actualizacion de pagina");
        // Sends the user to mainMenu, after the error above has been logged.
        beforeEnterEvent.rerouteTo("mainMenu");
    }
}
