package com.obsania.application.views.moduloCommons.Portlets;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.configuracion.GrupoEstados;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.EstadosSolicitudesBean;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;
import com.obsania.application.data.service.proxi.solicitud.SolicitudProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.utilities.BackgroundColor;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FlexRowBreakpoint;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.utilities.TextColor;
import com.obsania.application.views.moduloCommons.Components.MainViewEstadosSolicitudComponent;
import com.obsania.application.views.moduloCommons.Forms.s06ConsultaSolicitudes.S06ConsultaSolictudesRequestView;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasTheme;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.router.RouterLink;
import com.vaadin.flow.server.Command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * Componente de tipo portlet para desplegar los diferentes grupos de estados en los que
 * se puede encontrar una solicitud.
 * <p>
 * Los contadores se actualizan de forma asincrona para no congestionar el renderizado de la portlet.
 * <p>
 * El servicio utilizado recupera la cantidad de solicitudes para cada uno de los grupos de estados de solicitudes. (No se necesita detalle)
 * <p>
 * Para poder desacoplar el servicio del tipo de solicitud que lo invoca (SGR,HIP,PRE,PER) esta ingresa por parametro.
 */
public class MainViewEstadosSolicitudPortlet extends Layout implements HasTheme {
    Logger logger = LoggerFactory.getLogger(MainViewEstadosSolicitudPortlet.class);

    /**
     * Contains the current {@link FlexRowBreakpoint}, applied to this layout as a CSS class name.
     */
    private FlexRowBreakpoint breakpoint;

    private SolicitudProxiServiceImpl solicitudProxiService;

    private SolicitudBean solicitudBean;

    private EstadosSolicitudesBean estadosSolicitudesBean;

    //En este caso particular asigno la posicion por categoria de estados, esto se hace para tener un mapeo entre los resultados
    //que estan en BD y los mostrados en pantalla.
    private HashMap<String, MainViewEstadosSolicitudComponent> estadoSolicitudComponentHashMap
            = new HashMap<>();

    CompletableFuture<List<SolicitudesReportGroupByEstados>> futureSolicitudes;


    private TipoSolicitud tipoDeSolicitud;

    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );


    private Class returnClass;

    public MainViewEstadosSolicitudPortlet(SolicitudBean solicitudBean, EstadosSolicitudesBean estadosSolicitudesBean, SolicitudProxiServiceImpl solicitudProxiService, TipoSolicitud tipoDeSolicitud, Class returnClass) {
        this.solicitudBean = solicitudBean;
        this.estadosSolicitudesBean = estadosSolicitudesBean;
        this.solicitudProxiService = solicitudProxiService;
        this.tipoDeSolicitud = tipoDeSolicitud;
        this.returnClass = returnClass;

        addClassNames("bg-base", "flex-col", "overflow-hidden", "p-m", "gap-l");
        // The id is the request type code followed by "EstadosDeSolicitudes", so two portlets of
        // the same type on one page share it.
        setId(tipoDeSolicitud.getCodigo() + "EstadosDeSolicitudes");

        estadoSolicitudComponentHashMap = new HashMap<>();


        // One tile per configured group, in list order. The group name is both the map key and the
        // component id, so a repeated name leaves only the last tile in the map to receive counts.
        for (GrupoEstados grupoEstados : estadosSolicitudesBean.getGrupoEstadosList()) {

            // Each state's toString, joined with "|"; e.g. states A and B give "A|B". This string
            // becomes the csvEstados query value.
            String estadosSeparadosPorComa = grupoEstados.getEstadoSolicitudList().stream()
                    .map(Object::toString)
                    .collect(Collectors.joining("|"));

            // Every tile starts at "0" and changes only when the asynchronous count completes.
            MainViewEstadosSolicitudComponent mainViewEstadosSolicitudComponent =
                    new MainViewEstadosSolicitudComponent(
                            createIcon(
                                    grupoEstados.getIcon(),
                                    BackgroundColor.PRIMARY_10,
                                    TextColor.PRIMARY),
                            grupoEstados.getGroupName(),
                            "0",
                            createSuffix(
                                    grupoEstados.getGroupName(),
                                    estadosSeparadosPorComa));

            mainViewEstadosSolicitudComponent.setId(grupoEstados.getGroupName());

            estadoSolicitudComponentHashMap.put(
                    grupoEstados.getGroupName(),
                    mainViewEstadosSolicitudComponent);

            add(mainViewEstadosSolicitudComponent);
        }


        // Applied after all tiles exist: two grid columns, plus the breakpoint class and divider
        // classes on this layout.
        setBreakpoint(Breakpoint.MEDIUM);
        setFlexWrap(FlexLayout.FlexWrap.WRAP);
        setWidthFull();
        addClassNames("divide-x");
        addClassNames("divide-y");
        setDisplay(Display.GRID);
        setGridColumns(GridColumns.COLUMNS_2);
    }

    /**
     * Creates an icon next to the {@link MainViewEstadosSolicitudComponent} to make
     * the feature more clear to the user.
     *
     * @param icon The icon to use.
     * @return The container holding the icon.
     */
    private Component createIcon(LineAwesomeIcon icon, BackgroundColor backgroundColor, TextColor textColor) {
        SvgIcon i = icon.create();
        i.addClassNames("icon-l");

        Layout container = new Layout(i);

        // styles

        container.addClassNames(
                backgroundColor.getClassName(),
                "rounded-l", "h-l", textColor.getClassName(),
                "w-l"
        );
        container.setAlignItems(FlexComponent.Alignment.CENTER);
        container.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);

        return container;
    }

    /**
     * Creates the suffix of the {@link MainViewEstadosSolicitudComponent} to add an
     * action to navigate to a specific page.
     *
     * @param label      The label of the content presented by this component.
     * @param csvEstados The states of the group, separated by '|', passed as query parameter.
     * @return This component.
     */
    private RouterLink createSuffix(String label, String csvEstados) {
        Component icon = LineAwesomeIcon.ARROW_RIGHT_SOLID.create();
        icon.addClassNames("icon-s", "text-secondary");

        // E.g. states "A|B" and type code X give "?csvEstados=A|B&tipoSolicitud=X", which is
        // appended to the route href below.
        String queryString = "?csvEstados=" + csvEstados + "&tipoSolicitud=" + tipoDeSolicitud.getCodigo();

        // Runs once per group and writes the same returnClass into the shared SolicitudBean each
        // time.
        solicitudBean.setViewCaller(returnClass);

        RouterLink link = new RouterLink(
                "",
                S06ConsultaSolictudesRequestView.class);

        // The constructor takes only the route class, so the query string is added by rewriting
        // the href attribute after the route URL is resolved.
        link.getElement().setAttribute("href",link.getHref() + queryString);

        link.add(icon);
        link.addClassNames("items-center", "flex", "h-m", "justify-center", "w-m");
        link.getElement().setAttribute("aria-label", label);
        link.getElement().setAttribute("title", label);

        // "link-" plus the group name, pairing the link with the tile of the same group.
        link.setId("link-" + label);

        return link;
    }

    /**
     * Add component to this layout. The values are placed in rows according to the
     * given breakpoint.
     */
    public void add(MainViewEstadosSolicitudComponent... mainViewEstadosSolicitudComponents) {
        for (MainViewEstadosSolicitudComponent mainViewEstadosSolicitudComponent : mainViewEstadosSolicitudComponents) {
            // flex-basis: 0 (needed to overwrite item width);
            // flex-grow: 1 (needed to make each item grow the same amount in case of excess
            // space).

            setFlexBasis("0", mainViewEstadosSolicitudComponent);
            setFlexGrow(1, mainViewEstadosSolicitudComponent);
        }
        super.add(mainViewEstadosSolicitudComponents);
    }

    /**
     * The previous breakpoint class is removed first, so only one breakpoint class is applied at a
     * time. The field stores the FlexRowBreakpoint derived from the argument, not the Breakpoint
     * itself.
     */
    public void setBreakpoint(Breakpoint breakpoint) {
        if (this.breakpoint != null) {
            removeClassNames(this.breakpoint.getClassName());
        }
        addClassNames(breakpoint.getFlexRowBreakpoint().getClassName());
        this.breakpoint = breakpoint.getFlexRowBreakpoint();
    }

    /**
     * Sets the column gap and removes the base background.
     *
     * @param gap The gap to use.
     */
    @Override
    public void setColumnGap(Gap gap) {
        // bg-base is removed whenever a gap is set and added back when a gap is removed. The
        // constructor adds it at the start.
        super.setColumnGap(gap);
        removeClassNames("bg-base");
    }

    /**
     * Removes the column gap.
     */
    @Override
    public void removeColumnGap() {
        super.removeColumnGap();
        addClassNames("bg-base");
    }

    /**
     * Sets the row gap and removes the base background.
     *
     * @param gap The gap to use.
     */
    @Override
    public void setRowGap(Gap gap) {
        super.setRowGap(gap);
        removeClassNames("bg-base");
    }

    /**
     * Removes the row gap.
     */
    @Override
    public void removeRowGap() {
        super.removeRowGap();
        addClassNames("bg-base");
    }


    public void actualizarSolicitudes() {



        // Captured on the request thread, since the future's callbacks run on other threads where
        // UI.getCurrent() has no value. This method must be called while a UI is current.
        UI ui = UI.getCurrent();



        new ArrayList<>();

        logger.info("Recuperando informacion de solicitudes para : {}",solicitudBean.getUser().getUserType());

        try {
            // MDC is thread-local, so the caller's logging context is copied here, restored inside
            // each callback and cleared when the callback ends. The copy can be null, hence the
            // null checks below.
            Map<String, String> contextMap = MDC.getCopyOfContextMap();
            //Traemos el conteo de solicitudes agrupadas por estado;
            // de acuerdo al tipo de usuario utilizamos una forma diferente de recuperarlas.
            if (solicitudBean.getUser().getUserType() == UserType.INTERMEDIARIO
                    || solicitudBean.getUser().getUserType() == UserType.ADMINISTRADOR) {

                futureSolicitudes =
                        solicitudProxiService.countSolicitudesByIntermediarioGroupByEstado(
                                this.solicitudBean.getUser(),
                                this.solicitudBean.getSessionInformation(),
                                this.solicitudBean.getUser().getIntermediario(),
                                tipoDeSolicitud);

            } else {
                futureSolicitudes =
                        solicitudProxiService.countSolicitudesByPrestadorGroupByEstado(
                                this.solicitudBean.getUser(),
                                this.solicitudBean.getSessionInformation(),
                                this.solicitudBean.getUser().getPrestador(),
                                tipoDeSolicitud);
            }

            //Si puede completar la operacion
            futureSolicitudes.thenAccept(result -> {

                if (contextMap != null) {
                    MDC.setContextMap(contextMap);
                }

                // The UI is changed only through ui.access, because this callback runs outside the
                // session lock.
                ui.access(
                        (Command & Serializable) () ->
                                //Se han recuperado las solicitudes, hay que setear la info correspondiente
                                callBackUpdateSolicitudesCountSucess(ui, result));
                logger.info("Se ha recuperado la información de estados de solicitud");
                MDC.clear();
            }).exceptionally(failureException -> {

                // Establecer el MDC en el hilo de la excepción
                if (contextMap != null) {
                    MDC.setContextMap(contextMap);
                }
                // Verificar si la tarea fue cancelada
                if (failureException.getCause() instanceof CancellationException) {
                    logger.info("La operación fue cancelada exitosamente.");
                } else {
                    ui.access(
                            (Command & Serializable) () ->
                                    callBackUpdateSolicitudesCountError(ui,"Task failed: " + failureException.getMessage()));
                    logger.error("Error recuperado la información de estados de solicitud: " + failureException.getMessage(), failureException);
                }
                MDC.clear();
                // exceptionally must return a value for the Void stage; null completes it
                // normally.
                return null; // If the operation fails, the future does not produce any result
            });



        } catch (ServiceException serviceException) {
            logger.error(serviceException.getMessage(), serviceException);
            serviceException.getMessage();
            callBackUpdateSolicitudesCountError(ui, "ServiceException: " + serviceException.getMessage());
            logger.error("Excepcion recuperado la información de estados de solicitud: " + serviceException.getMessage(), serviceException);
        }

    }

    /**
     * Counts are matched to tiles by group name, so every group name in the result must equal a
     * GrupoEstados name configured in the constructor. Groups absent from the result keep their
     * current value, which is "0" at first.
     */
    private void callBackUpdateSolicitudesCountSucess(UI ui, List<SolicitudesReportGroupByEstados> result) {
        ui.access(
                (Command & Serializable) () -> {
                    // toPlainString shows the count without an exponent, e.g. 1E+2 appears as 100.
                    // intValue is used only in the log line.
                    result.forEach(solicitudesReportGroupByEstadosValue -> {

                        logger.info("Estados de solicitud {} , {}",solicitudesReportGroupByEstadosValue.getGroupName(),String.valueOf(solicitudesReportGroupByEstadosValue.getCantidad().intValue()));

                        // todo: Realizar formateo de valor a mostrar
                        estadoSolicitudComponentHashMap.get(solicitudesReportGroupByEstadosValue.getGroupName())
                                .setValue(solicitudesReportGroupByEstadosValue.getCantidad().toPlainString());

                    });
                });
    }

    private void callBackUpdateSolicitudesCountError(UI ui, String result) {
        ui.access(
                (Command & Serializable) () -> showErrorDialog("Se ha producido un error tratando recuperando estados de solicitudes"));
    }

    private void showErrorDialog(String errorMessage) {
        Dialog dialog = new Dialog();
        dialog.setHeaderTitle("Se ha producido un error");
        dialog.add(new Span(errorMessage));

        Button continueButton = new Button("Continue", (ComponentEventListener<ClickEvent<Button>> & Serializable) e -> {
            dialog.close();
        });

        dialog.getFooter().add(continueButton);
        dialog.open();
    }

    /**
     * Null until actualizarSolicitudes has run. Cancelling this future leads only to an info log,
     * with no dialog.
     */
    public CompletableFuture<List<SolicitudesReportGroupByEstados>> getFutureSolicitudes() {
        return futureSolicitudes;
    }
}
