/*
 * Shows the confirmation page after a credit request has been saved, with one view serving four
 * product types under four route names. The constructor reads the request type from the
 * SolicitudBean, which is route-scoped and owned by MainLayout. Only when that type is a known
 * TpSolicitud does it build the buttons, the title header, the type-specific stepper, the summary
 * panel and the button footer, in that order. beforeEnter sends the user to mainMenu when the type
 * is NUL or the client's tax id is empty. The two navigation handlers join a base path to the
 * type's suffix from destinoMap.
 */
package com.obsania.application.views.moduloCommons.Forms.s05SolicitudGenerada;

import com.obsania.application.components.Layout;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.UserService;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionAdjuntaDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.TextColor;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Forms.SotaStepComponentView;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloPrendario.S00Common.PREFormUtil;
import com.obsania.application.views.moduloSGR.S00Common.SGRFormUtil;
import com.obsania.application.views.modulosPersonal.S00Common.PERFormUtil;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * All four route names open this same view. The product type comes from the bean's request, not
 * from which route was used. PreserveOnRefresh keeps the same instance across a browser refresh,
 * so the constructor does not run again and only beforeEnter checks the bean. Access is limited to
 * the two listed roles.
 */
@PageTitle("Solicitud Generada")
@Route(value = "show_solicitud-sgr", layout = MainLayout.class)
@RouteAlias(value = "show_solicitud-hip", layout = MainLayout.class)
@RouteAlias(value = "show_solicitud-pre", layout = MainLayout.class)
@RouteAlias(value = "show_solicitud-per", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER","ROLE_INT_MANAGER"})
@Uses(Icon.class)
@PreserveOnRefresh
public class S05SolicitudGeneradaRequestView extends SotaStepComponentView implements BeforeEnterObserver {

    Logger logger = LoggerFactory.getLogger(S05SolicitudGeneradaRequestView.class);

    private final UserService userService;
    private final SolicitudDBServiceImpl solicitudDBService;
    private final DocumentacionAdjuntaDBServiceImpl documentacionAdjuntaDBService;

    private Layout layoutPrincipal;
    private Layout layoutPrincipalFooter;
    private TextField entidadFinanciera;

    private TextField numeroSolicitudTF;
    private TextField estadoSolicitudTF;

    private Button finalizarButton;
    private Button descargarSolicitudButton;
    private Button cargarDocumentacionButton;

    // This bean is shared with other views under MainLayout. processCargarDocumentacion replaces
    // the request it holds and records this view as the caller before navigating away.
    private final SolicitudBean solicitudBean;
    private Binder<SolicitudBean> solicitudBinder;
    // Set once in the constructor. NUL marks a type code that TpSolicitud did not recognize, and
    // both the constructor and beforeEnter check for it.
    private TpSolicitud tpSolicitud;

    // Route suffix per product type, e.g. HIP gives "-hip", so Finalizar goes to "mainModulo-hip".
    // NUL is not a key, so getOrDefault returns "" and the target becomes the bare "mainModulo" or
    // "solicitud".
    private Map<TpSolicitud, String> destinoMap =
            Map.of(TpSolicitud.SGR, "-sgr",
                    TpSolicitud.HIP, "-hip",
                    TpSolicitud.PRE, "-pre",
                    TpSolicitud.PER, "-per");

    public S05SolicitudGeneradaRequestView(AuthenticatedUser authenticatedUser,
                                           UserService userService,
                                           SolicitudDBServiceImpl solicitudDBService,
                                           DocumentacionAdjuntaDBServiceImpl documentacionAdjuntaDBService,
                                           @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        this.solicitudBean = solicitudBean;
        this.userService = userService;
        this.solicitudDBService = solicitudDBService;
        this.documentacionAdjuntaDBService = documentacionAdjuntaDBService;

        // fromString yields an Optional. An unmatched code becomes NUL, and the constructor then
        // adds no components, leaving an empty view until beforeEnter reroutes.
        var tpSolicitudOpt = TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);
        if (this.tpSolicitud != TpSolicitud.NUL) {

            // Must run before crearFormularioMainFooter, which puts the button fields into its
            // layout. Called later, the footer would receive null buttons.
            createFieldVariables();

            addClassNames("p-xl");
            // An empty request number gives "Alta de Solicitud - <categoria>". A number such as
            // 123 gives "Solicitud Nro. 123 - <categoria>". In both cases the category is the
            // client's category description.
            String title = (this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty()) ?
                    String.format("Alta de Solicitud - %s",solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion()) :
                    String.format("Solicitud Nro. %s - %s",this.solicitudBean.getSolicitud().getNumeroDeSolicitud(),solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());

            // The header takes the title, this view's class and the request type, and goes in
            // through addPreview, apart from the components added by the switch below.
            addPreview(CommonFormUtil.createTituloFormConVolverNew(title, this.getClass(), FontSize.XLARGE,this.tpSolicitud,false));

            // Each branch adds the stepper for its product at the SOLICITUD_GENERADA step, then
            // the summary panel, then the footer, so they appear in that order. The default branch
            // only logs and adds nothing.
            switch (this.tpSolicitud) {
                case SGR -> {
                    add(SGRFormUtil.createHorizontalStepper(SGRFormUtil.PasosSolicitudDeCredito.SOLICITUD_GENERADA),
                            crearFormularioPrincipal(), crearFormularioMainFooter());
                }
                case HIP -> {
                    // The HIP and PRE steppers take the intermediario's seguros flag of their
                    // own type. The SGR and PER steppers take only the
                    // step.
                    add(HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.SOLICITUD_GENERADA,
                            this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),
                            crearFormularioPrincipal(), crearFormularioMainFooter());
                }
                case PRE -> {
                    add(PREFormUtil.createHorizontalStepper(PREFormUtil.PasosSolicitudDeCredito.SOLICITUD_GENERADA,
                            this.solicitudBean.getSolicitud().getIntermediario().isPrendarioActivarSeguros()),
                            crearFormularioPrincipal(), crearFormularioMainFooter());
                }

                case PER -> {
                    add(PERFormUtil.createHorizontalStepper(PERFormUtil.PasosSolicitudDeCredito.SOLICITUD_GENERADA),
                            crearFormularioPrincipal(), crearFormularioMainFooter());
                }

                default -> {
                    logger.error("Tipo de Solicitud Invalida");
                }
                }
            }

    }

    // Wraps the summary in a column with id FormularioPrincipal and keeps it in layoutPrincipal.
    // It runs once, during construction.
    private Component crearFormularioPrincipal() {
        layoutPrincipal = new Layout(crearFormularioResumen());
        layoutPrincipal.setId("FormularioPrincipal");
        layoutPrincipal.addClassNames("p-l", "shadow-l", "pt-xl", "mb-xl");
        layoutPrincipal.setBoxSizing(BoxSizing.BORDER);
        layoutPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layoutPrincipal.getStyle().set("margin","1% 5% 1% 5%");

        return layoutPrincipal;

    }

    // Builds three centered rows stacked in a column: a check icon, a heading with the request
    // number, and instructions that point to Finalizar or to loading documentation.
    private  Component crearFormularioResumen() {
        SvgIcon icon = LineAwesomeIcon.CHECK_SOLID.create();

        // Removing the success color class before adding it leaves that class on the icon exactly
        // once.
        icon.removeClassNames(TextColor.SUCCESS.getClassName());
        icon.addClassNames(TextColor.SUCCESS.getClassName());
        icon.addClassNames("icon-l");
        Layout iconLayout = new Layout(icon);
        iconLayout.addClassNames("flex", "pt-m", "pb-l", "px-s", "text-3xl", "font-extrabold", "font-extrabold", "mt-m");
        iconLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        iconLayout.setFlexDirection(FlexLayout.FlexDirection.ROW);

        iconLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        iconLayout.setColumnGap(Gap.LARGE);

        // Unlike the page title, this heading does not check for an empty number, so it always
        // reads "Solicitud Nro. ... cargada existosamente".
        H2 title = new H2(String.format("Solicitud Nro. %s cargada existosamente", String.valueOf(solicitudBean.getSolicitud().getNumeroDeSolicitud())));
        title.addClassNames("text-2xl","mb-s", "mt-m");
        Layout tituloLayout = new Layout(title);
        tituloLayout.addClassNames("flex", "pt-m", "pb-l", "font-extrabold", "px-s");
        tituloLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        tituloLayout.setFlexDirection(FlexLayout.FlexDirection.ROW);

        tituloLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        tituloLayout.setColumnGap(Gap.LARGE);

        Span informacionAdicional = new Span("Puedes ver el estado del trámite en la búsqueda de solicitudes. Pulse finalizar para volver al inicio o complete la solicitud cargando su documentación.");
        Layout informacionAdicionalLayout = new Layout(informacionAdicional);
        informacionAdicionalLayout.addClassNames("flex", "pt-m", "pb-l", "px-s");
        informacionAdicionalLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        informacionAdicionalLayout.setFlexDirection(FlexLayout.FlexDirection.ROW);

        informacionAdicionalLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        informacionAdicionalLayout.setColumnGap(Gap.LARGE);
        informacionAdicionalLayout.getStyle().set("margin","1% 20% 1% 20%");

        Layout layout= new Layout(iconLayout,tituloLayout,informacionAdicionalLayout);

        layout.setId("FormularioResumen");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layout;
    }

    // Lays out the buttons created by createFieldVariables in one centered row, from left to
    // right: Finalizar, Descargar Solicitud, Cargar documentación. The row is kept in
    // layoutPrincipalFooter.
    private Component crearFormularioMainFooter() {

        Layout botonsLayout = new Layout(finalizarButton,descargarSolicitudButton,cargarDocumentacionButton);
        botonsLayout.addClassNames("flex", "pt-m", "pb-l", "px-s");
        botonsLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        botonsLayout.setFlexDirection(FlexLayout.FlexDirection.ROW);

        botonsLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        botonsLayout.setColumnGap(Gap.LARGE);


        layoutPrincipalFooter = new Layout(botonsLayout);

        layoutPrincipalFooter.setId("MainFooter");
        layoutPrincipalFooter.addClassNames("mb-s", "mt-xl", "items-center");
        layoutPrincipalFooter.setColumnGap(Gap.MEDIUM);
        // The footer is set to flex display only from the LARGE breakpoint upward.
        layoutPrincipalFooter.setDisplay(Breakpoint.LARGE, Display.FLEX);
        layoutPrincipalFooter.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layoutPrincipalFooter;
    }

    private void udpateContain() {


    }

    // Navigates to "mainModulo" plus the type's suffix, e.g. PER gives "mainModulo-per". It runs
    // inside getUI().ifPresent, so a view not attached to a UI does not navigate.
    private void processFinalizar(ClickEvent<Button> squareButtonClickEvent) {

        getUI().ifPresent(ui -> {
            var destino = destinoMap.getOrDefault(tpSolicitud, "");


            ui.navigate("mainModulo" + destino);
        });
    }

    private void processDescargarSolicitud(ClickEvent<Button> squareButtonClickEvent) {

    }

    private void processCargarDocumentacion(ClickEvent<Button> buttonClickEvent) {



        // Reloads the request from the database by its id and stores it in the shared bean. This
        // happens before navigation, so the documentation view reads the stored request rather
        // than the copy this view was built from.
        solicitudBean.setSolicitud(solicitudDBService.getById(solicitudBean.getSolicitud().getId()));
        // Marks this view as the caller in the shared bean, for the view reached next.
        solicitudBean.setViewCaller(S05SolicitudGeneradaRequestView.class);


        getUI().ifPresent(ui -> {
            var destino = destinoMap.getOrDefault(tpSolicitud, "");


            // Goes to "solicitud" plus the type's suffix, e.g. SGR gives "solicitud-sgr".
            ui.navigate("solicitud" + destino);
        });

    }

    // Creates the three buttons and links each to its handler. Only Cargar documentación gets the
    // primary theme.
    private void createFieldVariables() {

        finalizarButton = new Button("Finalizar");
        finalizarButton.addClickListener(this::processFinalizar);

        descargarSolicitudButton = new Button("Descargar Solicitud");
        descargarSolicitudButton.addClickListener(this::processDescargarSolicitud);

        cargarDocumentacionButton = new Button("Cargar documentación");
        cargarDocumentacionButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        cargarDocumentacionButton.addClickListener(this::processCargarDocumentacion);

    }




    // Runs on each navigation into the view, including a refresh of a preserved instance.
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {

        // Entry needs a known type and a non-empty client tax id. Because of the short-circuit,
        // the tax id is not read when the type is NUL. Failing either check logs an error and
        // reroutes to "mainMenu".
        if (tpSolicitud != TpSolicitud.NUL && !solicitudBean.getSolicitud().getCliente().getTaxIdNumber().isEmpty()) {
            udpateContain();

        } else {
            logger.error("Solicitud invalida por actualizacion de pagina");

            beforeEnterEvent.rerouteTo("mainMenu");
        }
    }

    // Adds nothing of its own and hands the leave event to the parent view.
    @Override
    public void beforeLeave(BeforeLeaveEvent event) {
        super.beforeLeave(event);
    }

}
