package com.obsania.application.views.moduloHipotecario.S08Calificacion;

import com.obsania.application.components.Layout;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Components.StepperComponent;
import com.obsania.application.views.moduloCommons.Forms.s04Resumen.S04Resumen;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.moduloHipotecario.S00Common.HIPFormUtil;
import com.obsania.application.views.moduloPrendario.S08SeleccionBien.S08SeleccionBien;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;
import java.util.ArrayList;
import java.util.Arrays;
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

    private Binder<SolicitudBean> solicitudBinder;
    CompletableFuture<Void> saveSolicitudCompletableFuture;
    private TpSolicitud tpSolicitud;

    // The suffixes follow the same pattern as this view's route ("-hip") and alias ("-pre").
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );
    // Holds the previous-step views of both the mortgage and the pledge flows, because this screen
    // is also reached through the "sel-seguro-pre" alias.
    private final ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S08SeleccionInmueble.class,
            S08SeleccionBien.class,
            S04Resumen.class,
            InternalServerError.class
            ));

    public S09SeleccionSeguro(AuthenticatedUser authenticatedUser,
                              SolicitudProxiServiceImpl solicitudProxiService,
                              @Autowired Environment env,
                              @Autowired @RouteScopeOwner(MainLayout.class)
                                  SolicitudBean solicitudBean
    ) {
        super(authenticatedUser,solicitudBean);
        this.solicitudBean = solicitudBean;
        this.solicitudProxiService = solicitudProxiService;
        // The whole chain must be non-null (request, its type and its code) or construction fails
        // before the NUL fallback can apply.
        Optional<TpSolicitud> tpSolicitudOpt =
                TpSolicitud.fromString(solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        // An unrecognised type code falls back to NUL, and then nothing below runs, so the view
        // stays empty with no title, stepper, form or footer.
        tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);
        if (tpSolicitud != TpSolicitud.NUL) {
            createFieldsCommons();
            createBindersCommons();
            this.addClassNames("p-xl");

            // An empty request number means the request has no number yet, so the title names the
            // step; otherwise it shows the number. Both variants append the client category
            // description.
            String title = this.solicitudBean.getSolicitud().getNumeroDeSolicitud().isEmpty() ? String.format("Seleccion del Seguro - %s", solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion())
                    : String.format("Solicitud Nro. %s - %s", this.solicitudBean.getSolicitud().getNumeroDeSolicitud(), solicitudBean.getSolicitud().getCliente().getCategoriaCliente().getDescripcion());

            addPreview(CommonFormUtil.createTituloFormConVolverNew(title, this.getClass(), FontSize.XLARGE, tpSolicitud, false));
            // Marks COTIZACION_SEGURO as the current step. The intermediary's mortgage-insurance
            // flag is passed so the stepper can reflect whether insurance is enabled.
            add(
                    HIPFormUtil.createHorizontalStepper(HIPFormUtil.PasosSolicitudDeCredito.COTIZACION_SEGURO, this.solicitudBean.getSolicitud().getIntermediario().isHipotecarioActivarSeguros()),
                    createFormPrincipal(),
                    crearFooter()
            );

        }

    }

    private Component createFormPrincipal() {
        // The progress bar comes from StepperComponent and sits below the property form inside the
        // same column layout.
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


}
