/*
 * Builds the personal-loan landing screen. The constructor looks up the request type for the PER
 * code, then stacks a title with a back link to StartView, a menu of portlets chosen by user type,
 * and a portlet listing request states. The route-scoped SolicitudBean and EstadosSolicitudesBean,
 * owned by MainLayout, are handed to every portlet, so all of them share one request context. Each
 * entry clears that bean and refreshes the state list. Each exit hides the portlets' progress bars
 * and cancels an unfinished load of requests before the base class handles the leave.
 */
package com.obsania.application.views.modulosPersonal.s00Main;

import com.obsania.application.block.SGRMenus;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.EstadosSolicitudesBean;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.TipoSolicitudDBServiceImpl;
import com.obsania.application.data.service.proxi.cliente.ClienteProxiServiceImpl;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Forms.SotaMainComponentView;
import com.obsania.application.views.moduloCommons.Forms.StartView;
import com.obsania.application.views.moduloCommons.Portlets.MainViewAltaSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Portlets.MainViewConsultaSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Portlets.MainViewEstadosSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Portlets.MainViewSimulacionSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@PageTitle("Préstamo Personal")
@Route(value = "mainModulo-per", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER", "ROLE_BNC_OPER", "ROLE_BNC_MANAGER", "ROLE_ADMIN"})
@Uses(Icon.class)
public class MainViewPer extends SotaMainComponentView implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(MainViewPer.class);

    // The enum constant's name serves as the code for the TipoSolicitud lookup in the constructor.
    private static String SOLICITUD_TIPO = TpSolicitud.PER.name();
    private final SolicitudProxiServiceImpl solicitudProxiService;
    private final TipoSolicitudDBServiceImpl tipoSolicitudDBService;
    private final ClienteProxiServiceImpl clienteProxiService;
    private final SolicitudDBServiceImpl solicitudDBService;
    private SolicitudBean solicitudBean;
    private EstadosSolicitudesBean estadosSolicitudesBean;
    private MainViewAltaSolicitudPortlet mainViewAltaSolicitudPortlet;
    private MainViewConsultaSolicitudPortlet mainViewConsultaSolicitudPortlet;
    private MainViewSimulacionSolicitudPortlet mainViewSimulacionSolicitudPortlet;
    private MainViewEstadosSolicitudPortlet mainViewEstadosSolicitudPortlet;
    private Binder<SolicitudBean> solicitudBinder;
    // Resolved once per view instance and passed to every portlet, so they all filter and create
    // requests of the same type.
    private TipoSolicitud tipoDeSolicitud;

    public MainViewPer(SolicitudProxiServiceImpl solicitudProxiService, TipoSolicitudDBServiceImpl tipoSolicitudDBService, ClienteProxiServiceImpl clienteProxiService
            , AuthenticatedUser authenticatedUser, SolicitudDBServiceImpl solicitudDBService
            , @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean
            , @Autowired @RouteScopeOwner(MainLayout.class) EstadosSolicitudesBean estadosSolicitudesBean) {

        super(authenticatedUser);
        this.solicitudProxiService = solicitudProxiService;
        this.clienteProxiService = clienteProxiService;
        this.tipoSolicitudDBService = tipoSolicitudDBService;
        this.solicitudDBService = solicitudDBService;
        this.solicitudBean = solicitudBean;
        this.estadosSolicitudesBean = estadosSolicitudesBean;
        // Must run before the portlets are built below, because createOptionsButtons and
        // crearListaEstado pass tipoDeSolicitud into their constructors; the lookup result is used
        // as returned.
        this.tipoDeSolicitud = this.tipoSolicitudDBService.getTipoSolicitudByCodigo(SOLICITUD_TIPO);
        addClassNames("p-xl");
        addPreview(CommonFormUtil.createTituloFormConVolver("Préstamo Personal", StartView.class, FontSize.XXXLARGE));
        addPreview(createOptionsButtons());
        addH3("Estados de Solicitudes");
        // crearListaEstado assigns mainViewEstadosSolicitudPortlet, which udpateContain and
        // beforeLeave use without a null check, so this call has to stay in the constructor.
        addPreview(crearListaEstado());

    }


    // creo los botones de forma dinamica dependiendo el tipo de User
    private SGRMenus createOptionsButtons() {
        SGRMenus optionsButtons;
        // Requires the bean's user and its user type to be set. Intermediary and administrator
        // users get three portlets: create, consult and simulate. Any other type gets only
        // consult.
        if (solicitudBean.getUser().getUserType().equals(UserType.INTERMEDIARIO)
                || solicitudBean.getUser().getUserType().equals(UserType.ADMINISTRADOR)) {
            mainViewAltaSolicitudPortlet = new MainViewAltaSolicitudPortlet(clienteProxiService, solicitudDBService,
                    solicitudBean, tipoDeSolicitud, this.getClass());
            mainViewConsultaSolicitudPortlet = new MainViewConsultaSolicitudPortlet(clienteProxiService, solicitudProxiService,
                    solicitudBean, tipoDeSolicitud, this.getClass());
            mainViewSimulacionSolicitudPortlet = new MainViewSimulacionSolicitudPortlet(solicitudBean, tipoDeSolicitud, this.getClass());
            optionsButtons = new SGRMenus(mainViewAltaSolicitudPortlet,
                    mainViewConsultaSolicitudPortlet,
                    mainViewSimulacionSolicitudPortlet);
        } else {
            // In this branch the create and simulate fields stay null, which is why beforeLeave
            // checks mainViewAltaSolicitudPortlet for null before using it.
            mainViewConsultaSolicitudPortlet = new MainViewConsultaSolicitudPortlet(clienteProxiService, solicitudProxiService,
                    solicitudBean, tipoDeSolicitud, this.getClass());
            optionsButtons = new SGRMenus(mainViewConsultaSolicitudPortlet);
        }
        return optionsButtons;
    }

    // Runs on every entry: the shared bean is cleaned first, and only then is the state portlet
    // asked to reload, so the refreshed list is built against the reset bean.
    private void udpateContain() {
        solicitudBean.clean();
        mainViewEstadosSolicitudPortlet.actualizarSolicitudes();
    }


    /***
     * Creo un portlet con la lista
     */
    private MainViewEstadosSolicitudPortlet crearListaEstado() {
        // Kept in a field so that later entries can refresh this same instance and a leave can
        // cancel its pending load.
        mainViewEstadosSolicitudPortlet = new MainViewEstadosSolicitudPortlet(solicitudBean, estadosSolicitudesBean, solicitudProxiService, tipoDeSolicitud, this.getClass());
        return mainViewEstadosSolicitudPortlet;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // Base handling runs first, then the log line, then the refresh of the shared state.
        super.beforeEnter(beforeEnterEvent);
        logger.info("Iniciando Main Personal");
        udpateContain();
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // Each portlet field is null when createOptionsButtons did not build that portlet for the
        // current user type.
        if (mainViewAltaSolicitudPortlet != null) {
            mainViewAltaSolicitudPortlet.getProgressBar().setVisible(false);
        }
        if (mainViewConsultaSolicitudPortlet != null) {
            mainViewConsultaSolicitudPortlet.getProgressBar().setVisible(false);
        }
        // limpo el Future
        if (mainViewEstadosSolicitudPortlet.getFutureSolicitudes() != null && !mainViewEstadosSolicitudPortlet.getFutureSolicitudes().isDone()) {
            // cancel(true) also interrupts the task if it is already running. It is only called
            // when a future exists and has not finished, so a completed load is left alone.
            mainViewEstadosSolicitudPortlet.getFutureSolicitudes().cancel(true);
        }
        // The base leave handling runs last, after the portlets have been quieted.
        super.beforeLeave(beforeLeaveEvent);
    }
}
