/*
 * Vaadin route view for the SGR loan module, served at "mainModulo-sgr" inside MainLayout and open
 * only to the listed roles. The constructor looks up the SGR request type, then adds a title with
 * a back link to StartView, a menu of portlets chosen by user type, and a request-state list. The
 * SolicitudBean and EstadosSolicitudesBean are route-scoped with MainLayout as owner, so other
 * views under that layout share the same instances. Each time the route is entered, the shared
 * request bean is cleared and the state list is reloaded. On leaving, progress bars are hidden and
 * any unfinished request-loading future is cancelled.
 */
package com.obsania.application.views.moduloSGR.S00Main;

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
import com.vaadin.flow.theme.lumo.LumoUtility.Padding;

import jakarta.annotation.security.RolesAllowed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@PageTitle("Préstamo SGR")
@Route(value = "mainModulo-sgr", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER","ROLE_INT_MANAGER","ROLE_BNC_OPER","ROLE_BNC_MANAGER","ROLE_ADMIN"})
@Uses(Icon.class)
public class MainViewSGR extends SotaMainComponentView implements BeforeEnterObserver, BeforeLeaveObserver {
    Logger logger = LoggerFactory.getLogger(MainViewSGR.class);
    // The enum constant's name serves as the code that identifies this module's TipoSolicitud in
    // the database lookup.
    private static String SOLICITUD_TIPO = TpSolicitud.SGR.name();
    private final SolicitudProxiServiceImpl solicitudProxiService;
    private final TipoSolicitudDBServiceImpl tipoSolicitudDBService;
    private final ClienteProxiServiceImpl clienteProxiService;
    private final SolicitudDBServiceImpl solicitudDBService;
    // This instance is handed to every portlet, so a clean() here resets the state they all see.
    private SolicitudBean solicitudBean;
    private EstadosSolicitudesBean estadosSolicitudesBean;

    // Only created for INTERMEDIARIO or ADMINISTRADOR users, so it stays null for everyone else
    // and beforeLeave must check it.
    private MainViewAltaSolicitudPortlet mainViewAltaSolicitudPortlet;
    private MainViewConsultaSolicitudPortlet mainViewConsultaSolicitudPortlet;
    // Null under the same conditions as the alta portlet.
    private MainViewSimulacionSolicitudPortlet mainViewSimulacionSolicitudPortlet;

    // Always assigned in the constructor through crearListaEstado, which is why udpateContain and
    // beforeLeave use it without a null check.
    private MainViewEstadosSolicitudPortlet mainViewEstadosSolicitudPortlet;
    private Binder<SolicitudBean> solicitudBinder;
    private TipoSolicitud tipoDeSolicitud;

    public MainViewSGR(SolicitudProxiServiceImpl solicitudProxiService,
                       TipoSolicitudDBServiceImpl tipoSolicitudDBService,
                       ClienteProxiServiceImpl clienteProxiService, AuthenticatedUser authenticatedUser,
                       SolicitudDBServiceImpl solicitudDBService,
                       @Autowired @RouteScopeOwner(value = MainLayout.class) SolicitudBean solicitudBean,
                       @Autowired @RouteScopeOwner(value = MainLayout.class) EstadosSolicitudesBean estadosSolicitudesBean ) {
        super(authenticatedUser);
        this.solicitudProxiService = solicitudProxiService;
        this.clienteProxiService = clienteProxiService;
        this.tipoSolicitudDBService = tipoSolicitudDBService;
        this.solicitudDBService = solicitudDBService;
        this.solicitudBean = solicitudBean;
        this.estadosSolicitudesBean = estadosSolicitudesBean;
        // Must run before createOptionsButtons and crearListaEstado, because every portlet
        // receives tipoDeSolicitud at construction.
        tipoDeSolicitud = tipoSolicitudDBService.getTipoSolicitudByCodigo(SOLICITUD_TIPO);
        this.addClassNames(Padding.XLARGE);

        // The order of these calls sets the on-screen order: title, options menu, heading, then
        // the state list.
        addPreview(CommonFormUtil.createTituloFormConVolver("Préstamo SGR", StartView.class, FontSize.XXXLARGE));
        addPreview(createOptionsButtons());
        addH3("Estados de Solicitudes");
        addPreview(crearListaEstado());
    }

    private SGRMenus createOptionsButtons() {
        // Users who are neither INTERMEDIARIO nor ADMINISTRADOR get only the consulta portlet. The
        // other two types also get the alta and simulación portlets.
        if (!solicitudBean.getUser().getUserType().equals(UserType.INTERMEDIARIO) && !solicitudBean.getUser().getUserType().equals(UserType.ADMINISTRADOR)) {
            mainViewConsultaSolicitudPortlet = new MainViewConsultaSolicitudPortlet(clienteProxiService, solicitudProxiService, solicitudBean, tipoDeSolicitud, this.getClass());

            return new SGRMenus(mainViewConsultaSolicitudPortlet);
        } else {
            mainViewAltaSolicitudPortlet = new MainViewAltaSolicitudPortlet(clienteProxiService, solicitudDBService, solicitudBean, tipoDeSolicitud, this.getClass());
            mainViewConsultaSolicitudPortlet = new MainViewConsultaSolicitudPortlet(clienteProxiService, solicitudProxiService, solicitudBean, tipoDeSolicitud, this.getClass());
            mainViewSimulacionSolicitudPortlet = new MainViewSimulacionSolicitudPortlet(solicitudBean, tipoDeSolicitud, this.getClass());
            return new SGRMenus(mainViewAltaSolicitudPortlet, mainViewConsultaSolicitudPortlet,
                    mainViewSimulacionSolicitudPortlet);
        }
    }

    // Resets the shared request bean, then reloads the state list. Relies on
    // mainViewEstadosSolicitudPortlet having been built in the constructor.
    private void udpateContain() {

        solicitudBean.clean();
        mainViewEstadosSolicitudPortlet.actualizarSolicitudes();
    }

    // Keeps the portlet in a field so beforeEnter can refresh it and beforeLeave can cancel its
    // pending load.
    private MainViewEstadosSolicitudPortlet crearListaEstado() {
        mainViewEstadosSolicitudPortlet = new MainViewEstadosSolicitudPortlet(
                solicitudBean,
                estadosSolicitudesBean,
                solicitudProxiService,
                tipoDeSolicitud,
                this.getClass());

        return mainViewEstadosSolicitudPortlet;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The parent handler runs first; then this view clears and reloads its data on every
        // navigation into it.
        super.beforeEnter(beforeEnterEvent);
        logger.info("Iniciando Main SGR");
        udpateContain();
    }


    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        if (mainViewAltaSolicitudPortlet != null)
            mainViewAltaSolicitudPortlet.getProgressBar().setVisible(false);
        if (mainViewConsultaSolicitudPortlet != null)
            mainViewConsultaSolicitudPortlet.getProgressBar().setVisible(false);
        // The future is null until a load has been started. cancel(true) may interrupt a load
        // still running, so it does not finish after the user has left.
        if (mainViewEstadosSolicitudPortlet.getFutureSolicitudes() != null && !mainViewEstadosSolicitudPortlet.getFutureSolicitudes().isDone()) {
            mainViewEstadosSolicitudPortlet.getFutureSolicitudes().cancel(true);
        }
        // The parent's leave handling runs only after this view's own cleanup.
        super.beforeLeave(beforeLeaveEvent);
    }
}
