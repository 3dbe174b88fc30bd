/*
 * A Vaadin route view that lists Solicitud records in a lazily loaded grid and narrows them with a
 * nested filter panel. That panel is also the JPA Specification given to every page query. On
 * entry, beforeEnter reads the query parameters, and udpateContain writes them into the
 * route-scoped SolicitudBean and copies the bean's filter values into the filter widgets. Each
 * grid fetch passes the paging request and the filter object to solicitudDBService.list, and
 * toPredicate turns the widgets' current values into criteria. Clicking a row's detail button
 * saves the widget values back into the bean, loads the full request and navigates to a route
 * chosen by the request's state and type. The bean's viewCaller records which view the header's
 * back link leads to.
 */
package com.obsania.application.views.moduloCommons.Forms.s06ConsultaSolicitudes;

import com.obsania.application.components.Header;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.SolicitudFilters;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.data.service.localServices.producto.ProductoDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.TipoSolicitudDBServiceImpl;
import com.obsania.application.data.service.proxi.entidad.IntermediarioProxiServiceImpl;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Forms.SotaStepComponentView;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.combobox.MultiSelectComboBox;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.function.SerializableBiConsumer;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.BeforeLeaveObserver;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.PreserveOnRefresh;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;
import com.vaadin.flow.spring.data.VaadinSpringDataHelpers;

import jakarta.annotation.security.RolesAllowed;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

/**
 * One route and three aliases differing only in suffix all map to this class. Nothing in this
 * class reads which path was used: the type filter comes from the tipoSolicitud query parameter
 * read in beforeEnter.
 */
@PageTitle("Consulta de Solicitudes")
@PreserveOnRefresh
@Route(value = "solicitudes-sgr", layout = MainLayout.class)
@RouteAlias(value = "solicitudes-hip", layout = MainLayout.class)
@RouteAlias(value = "solicitudes-pre", layout = MainLayout.class)
@RouteAlias(value = "solicitudes-per", layout = MainLayout.class)

@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER", "ROLE_BNC_OPER", "ROLE_BNC_MANAGER", "ROLE_ADMIN"})
@Uses(Icon.class)

public class S06ConsultaSolictudesRequestView extends SotaStepComponentView implements BeforeEnterObserver, BeforeLeaveObserver {

    Logger logger = LoggerFactory.getLogger(com.obsania.application.views.moduloCommons.Forms.s06ConsultaSolicitudes.S06ConsultaSolictudesRequestView.class);
    // These services load request pages and single requests, fill the intermediary and product
    // combos, and look up a request type by its code.
    private final SolicitudDBServiceImpl solicitudDBService;
    private final IntermediarioProxiServiceImpl intermediarioProxiService;
    private final ProductoDBServiceImpl productoDBService;
    private final TipoSolicitudDBServiceImpl tipoSolicitudDBService;
    // Kept as a wrapper so udpateContain can replace the header inside it when the caller view
    // changes, without rebuilding the rest of the view.
    private Layout title;
    private List<Solicitud> solicitudList;
    ListDataProvider<Solicitud> solicitudListDataProvider;
    private Grid<Solicitud> solicitudesGrid;
    // This is the filter panel and also the Specification handed to every page fetch. The grid's
    // fetch lambda reads this field only when it runs, so assigning it after createGrid still
    // works.
    private SolicitudesFilters solicitudesFilters;
    // Route-scoped under MainLayout, so other views in that scope share this instance. It carries
    // the filters, the selected request and the caller view across navigation.
    private final SolicitudBean solicitudBean;
    // Gives the route suffix appended in processEntitySeleccionada. For example, HIP becomes
    // "solicitud-hip" or "solicitud-alta-hip", and a type absent from the map, such as NUL, gets
    // "" and so the bare route.
    private Map<TpSolicitud, String> destinoMap = Map.of(
            TpSolicitud.SGR, "-sgr",
            TpSolicitud.HIP, "-hip",
            TpSolicitud.PRE, "-pre",
            TpSolicitud.PER, "-per"
    );
    // Fills the status cell of one row from the request's state: icon, description text and a
    // theme attribute taken from the state itself.
    private static final SerializableBiConsumer<Span, Solicitud> statusComponentUpdater = (span,
                                                                                          solicitud) -> {

        // Cleared first so a span that is filled again does not pile up icons and texts from
        // earlier rows.
        span.removeAll();
        Icon icon = new Icon("vaadin", solicitud.getEstadoSolicitud().getIcono());
        icon.getStyle().set("padding-right",
                "var(--lumo-space-xs)");
        // Inserted as the first child so the icon always comes before the description text.
        span.addComponentAsFirst(icon);

        Span textSpan = new Span(solicitud.getEstadoSolicitud().getDescripcion());
        textSpan.getStyle().set("padding-left",
                "var(--lumo-space-s)");
        span.add(textSpan);
        // The theme value comes from the state, so each state decides its own styling without any
        // per-state code here.
        span.getElement().setAttribute("theme", solicitud.getEstadoSolicitud().getTema());
        span.getStyle().set("font-size", "20px");
    };

    public S06ConsultaSolictudesRequestView(AuthenticatedUser authenticatedUser,
                                            SolicitudDBServiceImpl solicitudDBService,
                                            IntermediarioProxiServiceImpl intermediarioProxiService,
                                            ProductoDBServiceImpl productoDBService,
                                            TipoSolicitudDBServiceImpl tipoSolicitudDBService,
                                            @Autowired
                                            @RouteScopeOwner(MainLayout.class)
                                            SolicitudBean solicitudBean) {
        // The superclass receives the user first; the fields below must then be set before
        // createGrid, which reads solicitudBean.getUser().
        super(authenticatedUser);
        this.solicitudBean = solicitudBean;
        this.solicitudDBService = solicitudDBService;
        this.intermediarioProxiService = intermediarioProxiService;
        this.productoDBService = productoDBService;
        this.tipoSolicitudDBService = tipoSolicitudDBService;
        // Must run before createMainFormLayout and the add call below, which both use
        // solicitudesGrid. No page is fetched yet, so the still-null solicitudesFilters is not
        // read here.
        createGrid();

        addClassNames("p-xl");
        addClassNames("gridwith-filters-java-view");
        setId("Main-Form");
        setSizeFull();
        // Built from the bean's state as it is at construction; udpateContain rebuilds it if a new
        // caller view arrives through the filters.
        title = new Layout(createTitle());
        addPreview(title);

        // refreshGrid is passed as the search callback, so Buscar and Restablecer both make the
        // grid fetch again with the current widget values.
        solicitudesFilters = new SolicitudesFilters(this.intermediarioProxiService, this.productoDBService, this.solicitudBean, () -> refreshGrid());
        add(createMobileHeaderFormLayout(), solicitudesFilters, createMainFormLayout(), solicitudesGrid);
    }

    // Two cases set the title. With a caller view, the title is the caller's @PageTitle plus " -
    // Consulta de Solicitud", and the back link targets that caller. The caller must carry
    // @PageTitle and be a Component. Without a caller, the title is just "Consulta de Solicitud"
    // and the back link targets this view. In both cases getSolicitudFilters() must be non-null,
    // and a filtered client is added in parentheses.
    private Header createTitle() {
        Header titleComponent = null;
        if (solicitudBean.getViewCaller() != null) {
            Class<?> clazz = solicitudBean.getViewCaller();
            PageTitle pageTitleAnnotation = clazz.getAnnotation(PageTitle.class);
            String titleVolver = pageTitleAnnotation.value() + " - Consulta de Solicitud";

            if (solicitudBean.getSolicitudFilters().getCliente() != null) {
                String documento = "";
                // Only CUIL and CUIT numbers go through formatTaxId; any other document type is
                // shown as stored.
                if (solicitudBean.getSolicitudFilters().getCliente().getTaxIdType() == TipoDeDocumento.CUIL ||
                        solicitudBean.getSolicitudFilters().getCliente().getTaxIdType() == TipoDeDocumento.CUIT) {
                    documento = ConverterUtil.formatTaxId(solicitudBean.getSolicitudFilters().getCliente().getTaxIdNumber());
                } else {
                    documento = solicitudBean.getSolicitudFilters().getCliente().getTaxIdNumber();
                }
                // Shows the client's nombre, or razonSocial when nombre is empty. nombre itself
                // must not be null, since isEmpty is called on it.
                titleVolver += "   " + "(" + documento + " - " + (!solicitudBean.getSolicitudFilters().getCliente().getNombre().isEmpty() ? solicitudBean.getSolicitudFilters().getCliente().getNombre() : solicitudBean.getSolicitudFilters().getCliente().getRazonSocial()) + ")";
            }
            // Unchecked cast: a caller class that is not a Component would only fail where the
            // back target is used.
            titleComponent = CommonFormUtil.createTituloFormConVolver(titleVolver, (Class<? extends Component>) clazz, FontSize.XLARGE);
        } else {
            // Without a caller, the back target is this view itself.
            Class<?> clazz = S06ConsultaSolictudesRequestView.class;
            PageTitle pageTitleAnnotation = clazz.getAnnotation(PageTitle.class);

            String titleVolver = "Consulta de Solicitud";
            if (solicitudBean.getSolicitudFilters().getCliente() != null) {
                // In this branch the tax id is shown raw, whatever its document type.
                titleVolver += "   " + "(" + solicitudBean.getSolicitudFilters().getCliente().getTaxIdNumber() + " - " + (!solicitudBean.getSolicitudFilters().getCliente().getNombre().isEmpty() ? solicitudBean.getSolicitudFilters().getCliente().getNombre() : solicitudBean.getSolicitudFilters().getCliente().getRazonSocial()) + ")";
            }
            titleComponent = CommonFormUtil.createTituloFormConVolver(titleVolver, (Class<? extends Component>) clazz, FontSize.XLARGE);
        }
        return titleComponent;
    }

    // Called from beforeEnter with "" for any missing parameter. A non-empty estados list replaces
    // the bean's filters entirely. An empty one keeps the filters already in the bean, such as
    // those saved by processEntitySeleccionada before leaving. Either way, the resulting filters
    // are then copied into the panel's widgets and fields.
    private void udpateContain(String estados, String tipoSolicitudName) {

        logger.info("Iniciando consulta de solicitudes");

        // The type filter is applied only together with a non-empty csvEstados; a tipoSolicitud
        // parameter on its own is ignored here.
        if (!estados.isEmpty()) {
            SolicitudFilters solicitudFilters = new SolicitudFilters();
            solicitudFilters.setEstadosSeleccionados(estados);
            // Si se recibió tipoSolicitud, buscar la entidad por código
            if (tipoSolicitudName != null && !tipoSolicitudName.isEmpty()) {
                solicitudFilters.setTipoSolicitud(
                        tipoSolicitudDBService.getTipoSolicitudByCodigo(tipoSolicitudName)
                );
            }
            // A fresh SolicitudFilters drops any client, product, intermediary or date values the
            // bean held before.
            solicitudBean.setSolicitudFilters(solicitudFilters);
        }

        // A caller view placed in the filters by another view is handed over to the bean and
        // cleared from the filters. The header is then rebuilt so its title and back link follow
        // the new caller.
        if (solicitudBean.getSolicitudFilters().getViewCaller() != null) {
            solicitudBean.setViewCaller(solicitudBean.getSolicitudFilters().getViewCaller());
            solicitudBean.getSolicitudFilters().setViewCaller(null);
            title.removeAll();
            title.add(createTitle());
        }

        // Whichever branch ran, the filters leave this method holding the bean's current caller,
        // null included.
        solicitudBean.getSolicitudFilters().setViewCaller(solicitudBean.getViewCaller());
        // tipoSolicitud and cliente have no widget, so they are set directly on the nested class's
        // private fields. toPredicate reads them on the next fetch.
        solicitudesFilters.tipoSolicitud = solicitudBean.getSolicitudFilters().getTipoSolicitud();
        solicitudesFilters.cliente = solicitudBean.getSolicitudFilters().getCliente();
        // toPredicate reads these widgets, so setting their values here is what applies the stored
        // filters to the grid's queries.
        solicitudesFilters.estadoSolicitudMultiSelectComboBox.setValue(solicitudBean.getSolicitudFilters().getEstadosSeleccionados());
        solicitudesFilters.productoMultiSelectComboBox.setValue(solicitudBean.getSolicitudFilters().getProdutoSeleccionados());
        solicitudesFilters.intermediarioMultiSelectComboBox.setValue(solicitudBean.getSolicitudFilters().getIntermediariosSeleccionados());
        solicitudesFilters.startDate.setValue(solicitudBean.getSolicitudFilters().getStartDate());
        solicitudesFilters.endDate.setValue(solicitudBean.getSolicitudFilters().getEndDate());
    }

    private Component createMobileHeaderFormLayout() {
        // Mobile filters header: This is what toggles the visibility of the filter components
        HorizontalLayout mobileFilter = new HorizontalLayout();
        mobileFilter.setId("Mobile-Filter");
        mobileFilter.setPadding(true);
        mobileFilter.setMargin(false);
        mobileFilter.setMaxWidth("100%");
        mobileFilter.setWidthFull();
        mobileFilter.addClassNames("p-m", "box-border", "items-center");
        mobileFilter.addClassName("mobile-filters");

        Icon mobileIcon = new Icon("lumo", "plus");
        Span filtersHeading = new Span("Filtro");
        mobileFilter.add(mobileIcon, filtersHeading);
        // Lets the heading take the remaining width, keeping the icon at the start.
        mobileFilter.setFlexGrow(1, filtersHeading);
        mobileFilter.addClickListener(e -> {
            // The open state is read from the panel's class list, not a separate flag. Only the
            // class name and the icon change here; no component is shown or hidden in Java.
            if (solicitudesFilters.getClassNames().contains("visible")) {
                solicitudesFilters.removeClassName("visible");
                mobileIcon.getElement().setAttribute("icon", "lumo:plus");
            } else {
                solicitudesFilters.addClassName("visible");
                mobileIcon.getElement().setAttribute("icon", "lumo:minus");
            }
        });
        return mobileFilter;
    }

    // Returns a vertical layout holding solicitudesGrid, so createGrid must have run first.
    private Component createMainFormLayout() {
        VerticalLayout formLayout = new VerticalLayout();

        formLayout.setId("Main-Form-Layout");
        setWidthFull();
        addClassName("filter-layout");
        addClassNames("px-l", "py-m", "border", "rounded-m", "shadow-xs", "box-border");
        formLayout.add(solicitudesGrid);

        return formLayout;
    }

    // Opens a dialog with the given message and a button that closes it. It is used when loading
    // the selected request fails.
    private void showErrorDialog(String errorMessage) {
        Dialog dialog = new Dialog();
        dialog.setHeaderTitle("Se ha producido un error");
        dialog.add(new Span(errorMessage));
        Button continueButton = new Button("Continue", e -> dialog.close());
        dialog.getFooter().add(continueButton);
        dialog.open();
    }

    // Loads the full request by id into the bean and saves the current widget values into the
    // bean's filters, so udpateContain can restore them when the user comes back. It then marks
    // this view as the caller and navigates. If the state is INT_01_CUR_PEND_INF, it goes to
    // "solicitud-alta" plus the type suffix; otherwise it goes to "solicitud" plus that suffix. A
    // ServiceException shows a dialog, logs the message and skips navigation.
    private void processEntitySeleccionada(Solicitud solicitud) {
        try {
            logger.info("Solicitud seleccionada {}", solicitud.getNumeroDeSolicitud());
            // The grid's row object is not stored; the request is fetched again by id, and that
            // copy is the one the next view reads from the bean.
            solicitudBean.setSolicitud(solicitudDBService.getById(solicitud.getId()));
            logger.info("Solicitud recuperada {} con estado {}",
                    solicitud.getNumeroDeSolicitud(),
                    solicitudBean.getSolicitud().getEstadoSolicitud().getDescripcion());

            solicitudBean.getSolicitudFilters().setViewCaller(solicitudBean.getViewCaller());

            solicitudBean.getSolicitudFilters().setEstadosSeleccionados(solicitudesFilters.estadoSolicitudMultiSelectComboBox.getValue());
            solicitudBean.getSolicitudFilters().setProdutoSeleccionados(solicitudesFilters.productoMultiSelectComboBox.getValue());
            solicitudBean.getSolicitudFilters().setIntermediariosSeleccionados(solicitudesFilters.intermediarioMultiSelectComboBox.getValue());
            solicitudBean.getSolicitudFilters().setStartDate(solicitudesFilters.startDate.getValue());
            solicitudBean.getSolicitudFilters().setEndDate(solicitudesFilters.endDate.getValue());

            // From here on, the bean names this view as the caller.
            solicitudBean.setViewCaller(S06ConsultaSolictudesRequestView.class);
            // Without a tipoSolicitud in the filters the selected request's own type is used.
            TipoSolicitud tipoSolicitud = solicitudesFilters.tipoSolicitud != null
                    ? solicitudesFilters.tipoSolicitud : solicitudBean.getSolicitud().getTipoSolicitud();
            // For example, a HIP request in this state goes to "solicitud-alta-hip", while a PER
            // request in any other state goes to "solicitud-per".
            if (solicitudBean.getSolicitud().getEstadoSolicitud() == EstadoSolicitud.INT_01_CUR_PEND_INF) {
                // Navigation runs only while the view is attached to a UI; otherwise nothing
                // happens.
                this.getUI().ifPresent(ui -> {
                    Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(tipoSolicitud.getCodigo());
                    // A code that fromString cannot match becomes NUL, which has no entry in
                    // destinoMap and so leads to the route without a suffix.
                    TpSolicitud tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

                    if (tpSolicitud != null) {
                        String destino = destinoMap.getOrDefault(tpSolicitud, "");
                        ui.navigate("solicitud-alta" + destino);
                    }
                });
            } else {
                this.getUI().ifPresent(ui -> {
                    Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(tipoSolicitud.getCodigo());
                    TpSolicitud tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

                    if (tpSolicitud != null) {
                        String destino = destinoMap.getOrDefault(tpSolicitud, "");
                        ui.navigate("solicitud" + destino);
                    }
                });
            }
        } catch (ServiceException serviceException) {
            String errorMessage = serviceException.getMessage();
            showErrorDialog(errorMessage);
            logger.error(errorMessage);
        }
    }

    // Builds the columns in display order, each rendered as a styled Span under an H2 header. It
    // ends with a per-row detail button and a lazy data callback. It reads solicitudBean.getUser()
    // to decide whether the intermediary column appears.
    private void createGrid() {
        solicitudesGrid = new Grid<>(Solicitud.class, false);
        solicitudesGrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        solicitudesGrid.getEditor();
        H2 headerNroSolicitud = new H2("Número de Solicitud");
        headerNroSolicitud.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
                    Span text = new Span(solicitud.getNumeroDeSolicitud());
                    text.addClassNames("text-l", "text-secondary");
                    return text;
                }
        )).setHeader(headerNroSolicitud)
                .setAutoWidth(true);

        H2 headerFecSolicitud = new H2("Fecha");
        headerFecSolicitud.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
                    // The creation timestamp is formatted by ConverterUtil for display.
                    Span text = new Span(ConverterUtil.convertLocalDateTimeToStringFormated(solicitud.getAuditDateCreated()));
                    text.addClassNames("text-l", "text-secondary");
                    return text;
                }
        )).setHeader(headerFecSolicitud)
                .setAutoWidth(true);

        H2 headerCUIT = new H2("CUIT");
        headerCUIT.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
                    // This column always goes through formatTaxId, whatever the client's document
                    // type, unlike the title.
                    Span text = new Span(ConverterUtil.formatTaxId(solicitud.getCliente().getTaxIdNumber()));
                    text.addClassNames("text-l", "text-secondary");
                    return text;
                }
        )).setHeader(headerCUIT)
                .setAutoWidth(true);

        H2 headerRazonCl = new H2("Razón Social");
        headerRazonCl.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
                    Span text = new Span(solicitud.getCliente().getRazonSocial());
                    text.addClassNames("text-l", "text-secondary");
                    return text;
                }
        )).setHeader(headerRazonCl)
                .setAutoWidth(true);

        H2 headerMontoSolicitado = new H2("Monto Solicitado");
        headerMontoSolicitado.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
                    // The currency prefix is joined directly to the formatted amount, with no
                    // separator added.
                    Span text = new Span(solicitud.getMoneda().getPrefijo() + ConverterUtil.convertNumberToAmountString(solicitud.getMontoSolicitado()));
                    text.addClassNames("text-l", "text-secondary");
                    return text;
                }
        )).setHeader(headerMontoSolicitado)
                .setAutoWidth(true);


        // Only BANCO and ADMINISTRADOR users get this column; for INTERMEDIARIO users toPredicate
        // already limits rows to their own intermediary.
        if (solicitudBean.getUser().getUserType().equals(UserType.BANCO) ||
                solicitudBean.getUser().getUserType().equals(UserType.ADMINISTRADOR)) {
            H2 headerInterm = new H2("Intermediario");
            headerInterm.addClassNames("text-xl", "font-black", "text-secondary");
            solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
                        Span text = new Span(solicitud.getIntermediario().getDescripcion());
                        text.addClassNames("text-l", "text-secondary");
                        return text;
                    }
            )).setHeader(headerInterm)
                    .setAutoWidth(true);

        }
        H2 headerEstado = new H2("Estado");
        headerEstado.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(
                createStatusComponentRenderer())
                .setHeader(headerEstado)
                .setAutoWidth(true);


        H2 headerDetalle = new H2("Detalle");
        headerDetalle.addClassNames("text-xl", "font-black", "text-secondary");
        solicitudesGrid.addColumn(new ComponentRenderer<>(solicitud -> {
            // Each row's button captures that row's item and passes it to
            // processEntitySeleccionada.
            Button edit = new Button(VaadinIcon.EYE.create(), e -> processEntitySeleccionada(solicitud));
            return new HorizontalLayout(edit);
        })).setFrozenToEnd(true)
                .setHeader(headerDetalle);

        // Each lazy fetch is turned into a Spring PageRequest with the grid's sort, and
        // solicitudesFilters is passed as the Specification. For example, page 2 with a page size
        // of 50 asks the service for rows 100 to 149 that match the current filters.
        solicitudesGrid.setItems(query -> solicitudDBService.list(
                        PageRequest.of(query.getPage(), query.getPageSize(), VaadinSpringDataHelpers.toSpringDataSort(query)), solicitudesFilters)
                .stream());
        // Set the selection mode
        solicitudesGrid.setSelectionMode(Grid.SelectionMode.MULTI);
    }

    // Creates a new Span for each row and lets statusComponentUpdater fill it from that row's
    // request.
    private static ComponentRenderer<Span, Solicitud> createStatusComponentRenderer() {
        return new ComponentRenderer<>(Span::new,
                statusComponentUpdater);
    }

    // refreshAll drops cached pages, so the grid fetches again and toPredicate runs against the
    // widgets' values at that moment.
    private void refreshGrid() {
        solicitudesGrid.getDataProvider().refreshAll();
    }


    // Only the first value of each query parameter is used. A missing one is passed to
    // udpateContain as "", which means keep the bean's stored filters or skip the type lookup.
    @Override
    public void beforeEnter(BeforeEnterEvent event) {
        super.beforeEnter(event);

        // Leer los parámetros de consulta "csvEstados" y "tipoSolicitud"
        String csvEstados = event.getLocation().getQueryParameters()
                .getParameters()
                .getOrDefault("csvEstados", List.of())
                .stream()
                .findFirst()
                .orElse(null);
        String tipoSolicitudName = event.getLocation().getQueryParameters()
                .getParameters()
                .getOrDefault("tipoSolicitud", List.of())
                .stream()
                .findFirst()
                .orElse(null);
        // Aplicar los parámetros recibidos a los filtros

        udpateContain(csvEstados != null ? csvEstados : "", tipoSolicitudName != null ? tipoSolicitudName : "");

    }

    // Only delegates to the superclass.
    @Override
    public void beforeLeave(BeforeLeaveEvent event) {
        super.beforeLeave(event);
    }

    // A Div holding the filter widgets that is also a Specification<Solicitud>. toPredicate reads
    // the widgets' values at query time, so a change takes effect on the next fetch, for example
    // after Buscar runs refreshGrid. tipoSolicitud and cliente have no widget and are set by the
    // outer view.
    public static class SolicitudesFilters extends Div implements Specification<Solicitud> {

        private IntermediarioProxiServiceImpl intermediarioProxiService;
        private SolicitudBean solicitudBean;
        private ProductoDBServiceImpl productoDBService;
        private MultiSelectComboBox<Intermediario> intermediarioMultiSelectComboBox = new MultiSelectComboBox<>();
        private MultiSelectComboBox<EstadoSolicitud> estadoSolicitudMultiSelectComboBox = new MultiSelectComboBox<>();
        private MultiSelectComboBox<Producto> productoMultiSelectComboBox = new MultiSelectComboBox<>();
        private final DatePicker startDate = new DatePicker();
        private final DatePicker endDate = new DatePicker();
        /**
         * These are filled only by the outer view's udpateContain; while null they add no
         * criteria.
         */
        private TipoSolicitud tipoSolicitud;
        private Cliente cliente;
        Button searchBtn = new Button("Buscar");

        public SolicitudesFilters(IntermediarioProxiServiceImpl intermediarioProxiService,
                                  ProductoDBServiceImpl productoDBService,
                                  SolicitudBean solicitudBean,
                                  Runnable onSearch) {
            setWidthFull();
            addClassName("filter-layout");
            addClassNames("px-l", "py-m", "border", "rounded-m", "shadow-xs", "box-border", "bg-contrast-5");

            this.intermediarioProxiService = intermediarioProxiService;
            this.solicitudBean = solicitudBean;

            if (solicitudBean.getUser().getUserType().equals(UserType.INTERMEDIARIO)) {
                intermediarioMultiSelectComboBox.setItems(solicitudBean.getUser().getIntermediario());
                intermediarioMultiSelectComboBox.setPlaceholder("Intermediario");
                intermediarioMultiSelectComboBox.setItemLabelGenerator(Intermediario::getDescripcion);
                intermediarioMultiSelectComboBox.setValue(solicitudBean.getUser().getIntermediario());
                intermediarioMultiSelectComboBox.setEnabled(false);
                intermediarioMultiSelectComboBox.setVisible(false);
            } else {
                // Other user types choose from every intermediary returned by findAll.
                intermediarioMultiSelectComboBox.setItems(intermediarioProxiService.findAll());
                intermediarioMultiSelectComboBox.setPlaceholder("Intermediario");
                intermediarioMultiSelectComboBox.setItemLabelGenerator(Intermediario::getDescripcion);
            }

            // Offers every EstadoSolicitud constant, in declaration order.
            List<EstadoSolicitud> listaEstados = new ArrayList<EstadoSolicitud>(Arrays.asList(EstadoSolicitud.values()));
            estadoSolicitudMultiSelectComboBox.setItems(listaEstados);
            estadoSolicitudMultiSelectComboBox.setPlaceholder("Estado de la Solicitud");
            estadoSolicitudMultiSelectComboBox.setItemLabelGenerator(EstadoSolicitud::getDescripcion);

            // Uses the constructor parameter to load every product into the combo.
            productoMultiSelectComboBox.setItems(productoDBService.findAll());
            productoMultiSelectComboBox.setPlaceholder("Producto");
            productoMultiSelectComboBox.setItemLabelGenerator(Producto::getDescripcion);

            Button resetBtn = new Button("Restablecer");
            resetBtn.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
            resetBtn.addClickListener(e -> {
                intermediarioMultiSelectComboBox.clear();
                onSearch.run();
            });

            Button searchBtn = new Button("Buscar");
            searchBtn.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
            // Buscar reruns the grid query with the widgets' current values.
            searchBtn.addClickListener(e -> onSearch.run());

            var actions = new Div(resetBtn, searchBtn);
            actions.addClassName("gap-m");
            actions.addClassName("actions");

            add(
                    intermediarioMultiSelectComboBox,
                    estadoSolicitudMultiSelectComboBox,
                    productoMultiSelectComboBox,
                    createDateRangeFilter(),
                    actions);
        }

        /**
         * Puts the two date pickers side by side with a dash between them; their values feed the
         * auditDateCreated bounds in toPredicate.
         */
        private Component createDateRangeFilter() {
            startDate.setPlaceholder("Desde");
            endDate.setPlaceholder("Hasta");

            startDate.setAriaLabel("Desde Fecha");
            endDate.setAriaLabel("Hasta Fecha");

            FlexLayout dateRangeComponent = new FlexLayout(startDate, new Text(" – "), endDate);
            dateRangeComponent.setAlignItems(FlexComponent.Alignment.BASELINE);
            dateRangeComponent.addClassName("gap-xs");

            return dateRangeComponent;
        }

        /**
         * Every active filter adds one predicate, and all of them are combined with AND. A
         * multi-select becomes an OR of equalities. For example, states {A, B} and product {P}
         * give (estado = A OR estado = B) AND detalle.producto = P. With no filters, and() of
         * nothing matches all rows.
         */
        @Override
        public Predicate toPredicate(Root<Solicitud> root, CriteriaQuery<?> query,
                                     CriteriaBuilder criteriaBuilder) {
            List<Predicate> predicates = new ArrayList<>();
            // Applied to every INTERMEDIARIO user whatever the combos hold, so such a user never
            // sees another intermediary's requests.
            if (solicitudBean.getUser().getUserType().equals(UserType.INTERMEDIARIO)) {
                predicates.add(criteriaBuilder.equal(
                        root.get("intermediario"), solicitudBean.getUser().getIntermediario()));
            }
            if (this.tipoSolicitud != null) {
                String databaseColumn = "tipoSolicitud";
                predicates.add(criteriaBuilder.equal(
                        root.get(databaseColumn), this.tipoSolicitud));
            }
            if (this.cliente != null) {
                String databaseColumn = "cliente";
                predicates.add(criteriaBuilder.equal(
                        root.get(databaseColumn), this.cliente));
            }
            // Equality is symmetric, so putting the literal on the left has no effect on which
            // rows match.
            if (!intermediarioMultiSelectComboBox.isEmpty()) {
                String databaseColumn = "intermediario";
                List<Predicate> intermediarioPredicates = new ArrayList<>();
                for (Intermediario intermediario : intermediarioMultiSelectComboBox.getValue()) {
                    intermediarioPredicates.add(criteriaBuilder.equal(
                            criteriaBuilder.literal(intermediario), root.get(databaseColumn)));
                }
                predicates.add(criteriaBuilder.or(intermediarioPredicates.toArray(Predicate[]::new)));
            }

            if (!estadoSolicitudMultiSelectComboBox.isEmpty()) {
                String databaseColumn = "estadoSolicitud";
                List<Predicate> intermediarioPredicates = new ArrayList<>();
                for (EstadoSolicitud estadoSolicitud : estadoSolicitudMultiSelectComboBox.getValue()) {
                    intermediarioPredicates.add(criteriaBuilder.equal(
                            criteriaBuilder.literal(estadoSolicitud), root.get(databaseColumn)));
                }
                predicates.add(criteriaBuilder.or(intermediarioPredicates.toArray(Predicate[]::new)));
            }

            if (!productoMultiSelectComboBox.isEmpty()) {
                // Inner join: once any product is selected, requests with no detalleSimulacion are
                // left out.
                Join<Solicitud, DetalleSimulacion> detalleSimulacionJoin = root.join("detalleSimulacion", JoinType.INNER);
                String databaseColumn = "producto";
                List<Predicate> intermediarioPredicates = new ArrayList<>();
                for (Producto producto : productoMultiSelectComboBox.getValue()) {
                    intermediarioPredicates.add(criteriaBuilder.equal(
                            detalleSimulacionJoin.get(databaseColumn), producto));
                }
                predicates.add(criteriaBuilder.or(intermediarioPredicates.toArray(Predicate[]::new)));
            }

            // Lower bound, inclusive; compared against a literal made from the picker's LocalDate.
            if (startDate.getValue() != null) {
                String databaseColumn = "auditDateCreated";
                predicates.add(criteriaBuilder.greaterThanOrEqualTo(
                        root.get(databaseColumn), criteriaBuilder.literal(startDate.getValue())));
            }
            // For example, an endDate of the 10th gives auditDateCreated < the 11th at 00:00, so a
            // record made at 23:59 on the 10th still matches.
            if (endDate.getValue() != null) {
                String databaseColumn = "auditDateCreated";
                // The operands are reversed here, so this reads the start of the day after endDate >
                // auditDateCreated, which is the upper bound and takes in the whole endDate day.
                predicates.add(criteriaBuilder.greaterThan(
                        criteriaBuilder.literal(endDate.getValue().plusDays(1).atStartOfDay()), (root.get(databaseColumn))));
            }

            // With no predicates this is an empty conjunction, so every row matches.
            return criteriaBuilder.and(predicates.toArray(Predicate[]::new));
        }
    }
}
