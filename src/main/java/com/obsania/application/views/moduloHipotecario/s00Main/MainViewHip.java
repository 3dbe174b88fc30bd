/*
 * Builds the mortgage-loan landing view: a title with a back link to StartView, a menu of request
 * portlets chosen by the user's type, and a list of request states. The constructor looks up the
 * "HIP" request type once and passes it to every portlet it creates, along with the shared
 * SolicitudBean and the services. Each time the router enters the view, the shared bean is cleared
 * and the states list reloads. Each time it leaves, progress bars are hidden and any pending load
 * of requests is cancelled.
 */
package com.obsania.application.views.moduloHipotecario.s00Main;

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

/**
 * Served at the "mainModulo-hip" route inside MainLayout, and only to users holding one of the
 * five listed roles.
 */
@PageTitle("Préstamo Hipotecario")
@Route(value = "mainModulo-hip", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER","ROLE_INT_MANAGER","ROLE_BNC_OPER","ROLE_BNC_MANAGER","ROLE_ADMIN"})
@Uses(Icon.class)
public class MainViewHip extends SotaMainComponentView implements BeforeEnterObserver, BeforeLeaveObserver {
    Logger logger = LoggerFactory.getLogger(MainViewHip.class);

    // Resolves to the enum constant's name, "HIP", which is the code the constructor uses to look
    // up the TipoSolicitud.
    private static String SOLICITUD_TIPO = TpSolicitud.HIP.name();

    private final SolicitudProxiServiceImpl                 solicitudProxiService;
    private final TipoSolicitudDBServiceImpl                tipoSolicitudDBService;
    private final ClienteProxiServiceImpl              clienteProxiService;
    private final SolicitudDBServiceImpl                   solicitudDBService;
    // Both beans are route-scoped and owned by MainLayout, so views shown under the same layout
    // instance share them. This view clears the request bean on every entry.
    private       SolicitudBean                             solicitudBean;
    private       EstadosSolicitudesBean                    estadosSolicitudesBean;
    // Stays null for users who are neither INTERMEDIARIO nor ADMINISTRADOR, which is why
    // beforeLeave checks it before use.
    private       MainViewAltaSolicitudPortlet mainViewAltaSolicitudPortlet;
    private       MainViewConsultaSolicitudPortlet mainViewConsultaSolicitudPortlet;
    private       MainViewSimulacionSolicitudPortlet mainViewSimulacionSolicitudPortlet;
    private       MainViewEstadosSolicitudPortlet mainViewEstadosSolicitudPortlet;

    private Binder<SolicitudBean> solicitudBinder;

    private TipoSolicitud tipoDeSolicitud;

    public MainViewHip(SolicitudProxiServiceImpl solicitudProxiService,
                       TipoSolicitudDBServiceImpl tipoSolicitudDBService,
                       ClienteProxiServiceImpl clienteProxiService,
                       AuthenticatedUser authenticatedUser,
                       SolicitudDBServiceImpl solicitudDBService,
                       @RouteScopeOwner(MainLayout.class)@Autowired SolicitudBean solicitudBean,
                       @RouteScopeOwner(MainLayout.class)@Autowired EstadosSolicitudesBean estadosSolicitudesBean) {
        super(authenticatedUser);
        this.solicitudProxiService    = solicitudProxiService;
        this.clienteProxiService = clienteProxiService;
        this.tipoSolicitudDBService   = tipoSolicitudDBService;
        this.solicitudDBService       = solicitudDBService;
        this.solicitudBean            = solicitudBean;
        this.estadosSolicitudesBean   = estadosSolicitudesBean;

        // Must run before any portlet is built, because each portlet receives this request type in
        // its constructor.
        tipoDeSolicitud =  this.tipoSolicitudDBService.getTipoSolicitudByCodigo(SOLICITUD_TIPO);

        this.addClassNames("p-xl");

        addPreview(CommonFormUtil.createTituloFormConVolver("Préstamo Hipotecario", StartView.class, FontSize.XXXLARGE));
        addPreview(createOptionsButtons());

        addH3("Estados de Solicitudes");
        // Creating the states portlet here ensures it exists before beforeEnter and beforeLeave
        // use it without a null check.
        addPreview(crearListaEstado());

    }

    // Intermediaries and administrators get three portlets: new request, query and simulation.
    // Every other user type gets only the query portlet. The bean's user and its user type must
    // already be set, or the equals call throws a NullPointerException.
    private SGRMenus createOptionsButtons() {
        if (solicitudBean.getUser().getUserType().equals(UserType.INTERMEDIARIO) || solicitudBean.getUser().getUserType().equals(UserType.ADMINISTRADOR)){

            mainViewAltaSolicitudPortlet = new MainViewAltaSolicitudPortlet(clienteProxiService, solicitudDBService, solicitudBean, tipoDeSolicitud, this.getClass());
            mainViewConsultaSolicitudPortlet = new MainViewConsultaSolicitudPortlet(clienteProxiService, solicitudProxiService, solicitudBean, tipoDeSolicitud, this.getClass());
            mainViewSimulacionSolicitudPortlet = new MainViewSimulacionSolicitudPortlet(solicitudBean, tipoDeSolicitud, this.getClass());

            return new SGRMenus(mainViewAltaSolicitudPortlet,
                                   mainViewConsultaSolicitudPortlet,
                                   mainViewSimulacionSolicitudPortlet);
        }
        // Other user types only get the query option
        mainViewConsultaSolicitudPortlet = new MainViewConsultaSolicitudPortlet(clienteProxiService, solicitudProxiService, solicitudBean, tipoDeSolicitud, this.getClass());
        return new SGRMenus(mainViewConsultaSolicitudPortlet);



    }

    // Empties the shared request bean so data from an earlier visit does not carry into this one,
    // then asks the states portlet to reload its requests.
    private void udpateContain() {

        solicitudBean.clean();
        mainViewEstadosSolicitudPortlet.actualizarSolicitudes();
    }



    private MainViewEstadosSolicitudPortlet crearListaEstado() {
        mainViewEstadosSolicitudPortlet = new MainViewEstadosSolicitudPortlet(solicitudBean, estadosSolicitudesBean, solicitudProxiService, tipoDeSolicitud, this.getClass());
        return mainViewEstadosSolicitudPortlet;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The superclass handler runs first, and only then is the bean cleared and the list
        // reloaded.
        super.beforeEnter(beforeEnterEvent);
        logger.info("Iniciando Main Hipotecario");
        udpateContain();
    }


    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // Hides any progress bar a portlet may have left showing. The new-request portlet only
        // exists for intermediaries and administrators, hence the null check.
        if (mainViewAltaSolicitudPortlet != null) {
            mainViewAltaSolicitudPortlet.getProgressBar().setVisible(false);
        }
        if (mainViewConsultaSolicitudPortlet != null) {
            mainViewConsultaSolicitudPortlet.getProgressBar().setVisible(false);
        }

        // A request load that is still running is cancelled with interruption allowed. A finished
        // or absent future is left untouched.
        if (mainViewEstadosSolicitudPortlet.getFutureSolicitudes() != null && !mainViewEstadosSolicitudPortlet.getFutureSolicitudes().isDone()){
            mainViewEstadosSolicitudPortlet.getFutureSolicitudes().cancel(true);
        }
        // The parent's leave handling runs last, after this view's background work has been
        // stopped.
        super.beforeLeave(beforeLeaveEvent);
    }

}
