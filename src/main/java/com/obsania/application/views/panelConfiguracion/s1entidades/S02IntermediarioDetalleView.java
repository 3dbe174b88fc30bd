/*
 * Shows and edits one Intermediario record, chosen by the optional id route parameter, for users
 * with the admin role. The constructor builds the code and description fields, their binder rules
 * and the save button. beforeEnter then loads the record and adds six tabs: a terms selector, a
 * rate curve selector and four product assignment fields. It binds them to the same binder and
 * reads the record into every bound field. Clicking Actualizar validates every binding, writes the
 * values into the loaded record, saves it and navigates away; beforeLeave asks for confirmation
 * before leaving to any screen other than the list view or the error page.
 */
package com.obsania.application.views.panelConfiguracion.s1entidades;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.entidad.TerminosYCondiciones;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.entidad.IntermediarioDBServiceImpl;
import com.obsania.application.data.service.localServices.entidad.TerminosDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.ProductoDBServiceImpl;
import com.obsania.application.data.service.localServices.simulacion.CurvaDeTasasDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.SotaConfigComponentView;
import com.obsania.application.views.panelConfiguracion.common.EntityDescriptionSelector;
import com.obsania.application.views.panelConfiguracion.common.EntitySelectorField;
import com.obsania.application.views.panelConfiguracion.common.PropertyDescriptor;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.data.validator.StringLengthValidator;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeLeaveEvent;
import com.vaadin.flow.router.InternalServerError;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The id segment is optional in the route, so the view can be reached without it; in that case
 * beforeEnter forwards to S02IntermediarioView instead of showing an empty form.
 */
@PageTitle("Detalle Intermediario")
@Route(value = "detalle-intermediario/:id?", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S02IntermediarioDetalleView extends SotaConfigComponentView {
    Logger logger = LoggerFactory.getLogger(S02IntermediarioDetalleView.class);
    private final IntermediarioDBServiceImpl dbMainService;
    private final TerminosDBServiceImpl terminosDBService;
    private final CurvaDeTasasDBServiceImpl curvaDeTasasDBService;
    private final ProductoDBServiceImpl productoDBService;
    /**
     * Filled in beforeEnter from the route parameter; it stays null when no id parameter arrives,
     * because that branch never assigns it.
     */
    private Long idEntidad;
    private TextField code;
    private TextField descripcion;
    /**
     * These six selectors are created only in beforeEnter, and only when the record is found, so
     * they stay null until then and after a forward.
     */
    private EntityDescriptionSelector<TerminosYCondiciones> terminosYCondicionesEntityDescriptionSelector;
    private EntityDescriptionSelector<CurvaDeTasas> curvaDeTasasSelector;
    private EntitySelectorField<Producto> productoSGREntitySelectorField;
    private EntitySelectorField<Producto> productoHIPEntitySelectorField;
    private EntitySelectorField<Producto> productoPREEntitySelectorField;
    private EntitySelectorField<Producto> productoPEREntitySelectorField;
    private Layout layoutEntidadPrincipal;
    private Button actualizarButton;
    /**
     * Shared by the whole form: the constructor binds code and descripcion, and beforeEnter adds
     * six more bindings. readBean and writeBeanIfValid therefore cover all eight fields once the
     * tabs exist.
     */
    private Binder<Intermediario> entidadPpalBinder;
    /**
     * The loaded record: readBean fills the fields from it, and writeBeanIfValid writes into this
     * same object before it is saved; null when the lookup finds nothing.
     */
    private Intermediario entidadPpal;
    /**
     * Route-scoped with MainLayout as owner, so the instance lives as long as MainLayout stays in
     * the active navigation chain.
     */
    private SolicitudBean solicitudBean;
    /**
     * Navigation targets, compared by class, that skip the confirmation dialog in beforeLeave.
     */
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S02IntermediarioView.class,
            InternalServerError.class
    ));
    /**
     * Target reached after a completed operation; beforeLeave also lets it pass without the
     * dialog.
     */
    private Class<? extends Component> pantallasDeSalidaPermitidaOperacionDone = S02IntermediarioView.class;

    public S02IntermediarioDetalleView(AuthenticatedUser authenticatedUser,
                                        IntermediarioDBServiceImpl dbMainService,
                                       TerminosDBServiceImpl terminosDBService,
                                       CurvaDeTasasDBServiceImpl curvaDeTasasDBService,
                                       ProductoDBServiceImpl productoDBService,
                                       @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        logger.info("ID: {}", "detalle-intermediario/:id?");
        this.dbMainService = dbMainService;
        this.terminosDBService = terminosDBService;
        this.curvaDeTasasDBService = curvaDeTasasDBService;
        this.productoDBService = productoDBService;
        // Adds the Quill script and stylesheet to the current page each time this view is
        // constructed.
        UI.getCurrent().getPage().addJavaScript("frontend/quilljs/1.3.6/quill.js");
        UI.getCurrent().getPage().addStyleSheet("frontend/quilljs/1.3.6/quill.snow.css");
        this.solicitudBean = solicitudBean;
        // Order matters: the fields must exist before createBinders binds them, and before
        // createFormPrincipal and crearFooter add them to layouts. Any other order would pass
        // nulls.
        createFieldVariables();
        createBinders();
        addClassNames("p-xl");
        // Title row with a back link to the list view, placed ahead of the form and footer.
        this.addPreview(CommonFormUtil.createTituloFormConVolver("Detalle Intermediario", S02IntermediarioView.class, FontSize.XLARGE));
        this.add(createFormPrincipal(), crearFooter());
    }

    private Component createFormPrincipal() {
        // Wraps the code and description layout in a padded, shadowed, full-height column card.
        Layout clienteTitularLayout = new Layout(createProductForm());
        clienteTitularLayout.setId("form-principal");
        clienteTitularLayout.addClassNames(
                "p-l",
                "shadow-l",
                "pt-xl");
        clienteTitularLayout.setBoxSizing(BoxSizing.BORDER);
        clienteTitularLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        clienteTitularLayout.setHeightFull();
        return clienteTitularLayout;
    }

    private Component createProductForm() {
        // Kept in a field so that beforeEnter can later append the tabs and their pages below code
        // and description.
        layoutEntidadPrincipal = new Layout();
        layoutEntidadPrincipal.setId("entidadPrincipal-form");
        layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layoutEntidadPrincipal.add(code, descripcion);
        return layoutEntidadPrincipal;
    }


    private Component crearFooter() {
        // The footer holds only the Actualizar button, and it uses flex display from the large
        // breakpoint upward.
        Layout footerLayout = new Layout(actualizarButton);
        footerLayout.setId("sota-footer");
        footerLayout.addClassNames(
                "mb-s",
                "mt-xl",
                "items-center");
        footerLayout.setColumnGap(Gap.MEDIUM);
        footerLayout.setDisplay(Breakpoint.LARGE, Display.FLEX);
        footerLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return footerLayout;
    }

    private void createBinders() {
        // BeanValidationBinder also applies any constraint annotations on Intermediario
        // properties. bind with a property name is checked at runtime, so a renamed property fails
        // when the view is built, not at compile time.
        entidadPpalBinder = new BeanValidationBinder<>(Intermediario.class);
        // asRequired rejects an empty value before the length check runs. For example, an
        // 11-character code such as ABCDEFGHIJK fails with the 10-character message, while a
        // 1-character code passes.
        entidadPpalBinder.forField(code)
                .asRequired("El código es obligatorio")
                .withValidator(new StringLengthValidator("El código debe tener máximo 10 caracteres", 1, 10))
                .bind("codigo");
        // Same pattern for the description, which accepts from 1 to 100 characters.
        entidadPpalBinder.forField(descripcion)
                .asRequired("La descripción es obligatorio")
                .withValidator(new StringLengthValidator("La descripción debe tener máximo 100 caracteres", 1, 100))
                .bind("descripcion");
    }


    private void createFieldVariables() {
        code = new TextField("Código del Intermediario");
        code.setWidthFull();
        code.focus();
        // setRequired and the indicator only affect how the field looks; on save, the rule is
        // enforced by asRequired in createBinders.
        code.setRequired(true);
        code.setRequiredIndicatorVisible(true);

        descripcion = new TextField("Denominación del Intermediario");
        descripcion.setWidthFull();
        descripcion.focus();
        descripcion.setRequired(true);
        descripcion.setRequiredIndicatorVisible(true);


        actualizarButton = new Button("Actualizar");
        actualizarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        // Each click runs processGuardarYSeguir, which both validates and saves.
        actualizarButton.addClickListener(event ->
                processGuardarYSeguir(event)
        );
    }


    /**
     * writeBeanIfValid runs every validator of every binding, including the tab fields added in
     * beforeEnter, and writes only when all of them pass. A single failing field therefore leaves
     * entidadPpal unchanged, and nothing is saved.
     */
    private void processGuardarYSeguir(ClickEvent<Button> event) {
        try {
            logger.info("Procesando Guardado Entidad ...");
            if (entidadPpalBinder.writeBeanIfValid(entidadPpal)) {
                // save receives the same object the binder has just written into.
                dbMainService.save(entidadPpal);
                Notification notification = Notification.show("Intermediario actualizado correctamente");
                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                notification.setPosition(Notification.Position.MIDDLE);
                // Navigation is queued through ui.access only when the view is attached to a UI;
                // an empty getUI skips it. The navigation then passes through beforeLeave with its
                // target.
                getUI().ifPresent(ui -> ui.access(() -> {
                    ui.navigate("intermediario");
                }));
            } else {
                // The binder has already marked each invalid field with its own message; this
                // notification is a general one on top of that.
                Notification notification = Notification.show("No se pudo actualizar el intermediario");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Notification.Position.MIDDLE);
            }
        } catch (Exception exception) {
            // Any exception from the write or the save ends up here; the notification builds its
            // text from the record's code.
            logger.error("Error actualizando la entidad principal", exception);
            Notification notification = Notification.show(String.format("No se pudo actualizar el producto: %s", entidadPpal.getCodigo()));
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.MIDDLE);
        }
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The parent's beforeEnter runs first, before the id is read or any tab is built.
        super.beforeEnter(beforeEnterEvent);
        Optional<String> idParameter = beforeEnterEvent.getRouteParameters().get("id");
        if (idParameter.isPresent()) {
            // An id that does not parse as a decimal long is sent back to the list without a
            // lookup.
            idEntidad = idDeRuta(idParameter.get());
            // The lookup runs only when idEntidad is non-null; a null result from either path
            // leads to the not-found branch.
            entidadPpal = idEntidad != null ? dbMainService.findById(idEntidad) : null;
            if (entidadPpal != null) {

                // The terms selector gets one described column showing the content, with an empty
                // string when the content is null.
                List<PropertyDescriptor<TerminosYCondiciones>> terminosYCondicionesProperties = Arrays.asList(
                        new PropertyDescriptor<>("terminos", terminos -> terminos.getContenido() != null ? terminos.getContenido() : "")
                );
                terminosYCondicionesEntityDescriptionSelector = new EntityDescriptionSelector<>("Seleccionar Terminos", terminosYCondicionesProperties, true);
                List<TerminosYCondiciones> terminosYCondicionesList = terminosDBService.findAll();
                // The selector label comes from getDescripcion, while the described property
                // supplies the detail text.
                terminosYCondicionesEntityDescriptionSelector.setItemLabelGenerator(TerminosYCondiciones::getDescripcion);
                terminosYCondicionesEntityDescriptionSelector.setItems(terminosYCondicionesList);
                terminosYCondicionesEntityDescriptionSelector.setSizeFull();
                // Terms are required, so saving is blocked until a TerminosYCondiciones value is
                // selected.
                entidadPpalBinder.forField(terminosYCondicionesEntityDescriptionSelector)
                        .asRequired("Terminos y condiciones es obligatorio")
                        .bind(Intermediario::getTerminosYCondiciones, Intermediario::setTerminosYCondiciones);

                // Four described columns, each converting its value with toString and falling back
                // to an empty string when the value is null.
                List<PropertyDescriptor<CurvaDeTasas>> curvaProperties = Arrays.asList(
                        new PropertyDescriptor<>("Moneda", curva -> curva.getMoneda() != null ? curva.getMoneda().toString() : ""),
                        new PropertyDescriptor<>("Porcentaje IVA", curva -> curva.getPorcentajeIva() != null ? curva.getPorcentajeIva().toString() : ""),
                        new PropertyDescriptor<>("Porcentaje Costo Otorgamiento", curva -> curva.getPorcentajeCostoOtorgamiento() != null ? curva.getPorcentajeCostoOtorgamiento().toString() : ""),
                        new PropertyDescriptor<>("Tipo de Tasa", curva -> curva.getTasaType() != null ? curva.getTasaType().toString() : "")
                );
                curvaDeTasasSelector = new EntityDescriptionSelector<>("Seleccionar Curva de Tasas", curvaProperties);
                List<CurvaDeTasas> curvaList = curvaDeTasasDBService.findAll();
                curvaDeTasasSelector.setItems(curvaList);
                curvaDeTasasSelector.setItemLabelGenerator(CurvaDeTasas::getDescripcion);
                curvaDeTasasSelector.setSizeFull();
                // No asRequired is added here, so the binder itself does not demand a rate curve;
                // only bean annotations on Intermediario could.
                entidadPpalBinder.forField(curvaDeTasasSelector)
                        .bind(Intermediario::getCurvaDeTasas, Intermediario::setCurvaDeTasas);

                // One fetch of all products feeds all four selectors, and each selector receives
                // its own copy so they never share a list.
                List<Producto> allProductos = productoDBService.findAll();
                List<Producto> assignedProductoSGR = new ArrayList<>(entidadPpal.getProductosAsignadosSGR());
                // The available side gets a copy of the full product list, assigned products
                // included. The assigned side gets a fresh copy of the entity's collection.
                List<Producto> unassignedProductoSGR = new ArrayList<>(allProductos);
                // The selector is built from copies. Later, readBean sets its value through
                // getProductosAsignadosSGR, and a save writes the value back through
                // setProductosAsignadosSGR.
                productoSGREntitySelectorField = new EntitySelectorField<>(Producto.class, unassignedProductoSGR, assignedProductoSGR, "Productos Disponibles", "Productos Asignados");
                entidadPpalBinder.forField(productoSGREntitySelectorField)
                        .bind(Intermediario::getProductosAsignadosSGR, Intermediario::setProductosAsignadosSGR);

                productoSGREntitySelectorField.setSizeFull();

                // HIP repeats the SGR pattern with its own copies and its own getter and setter
                // pair.
                List<Producto> assignedProductoHIP = new ArrayList<>(entidadPpal.getProductosAsignadosHIP());
                List<Producto> unassignedProductoHIP = new ArrayList<>(allProductos);
                productoHIPEntitySelectorField = new EntitySelectorField<>(Producto.class, unassignedProductoHIP, assignedProductoHIP, "Productos Disponibles", "Productos Asignados");
                entidadPpalBinder.forField(productoHIPEntitySelectorField)
                        .bind(Intermediario::getProductosAsignadosHIP, Intermediario::setProductosAsignadosHIP);
                productoHIPEntitySelectorField.setSizeFull();

                // PER and then PRE repeat the same pattern; their tabs appear in that order as
                // well.
                List<Producto> assignedProductoPER = new ArrayList<>(entidadPpal.getProductosAsignadosPER());
                List<Producto> unassignedProductoPER = new ArrayList<>(allProductos);
                productoPEREntitySelectorField = new EntitySelectorField<>(Producto.class, unassignedProductoPER, assignedProductoPER, "Productos Disponibles", "Productos Asignados");
                entidadPpalBinder.forField(productoPEREntitySelectorField)
                        .bind(Intermediario::getProductosAsignadosPER, Intermediario::setProductosAsignadosPER);
                productoPEREntitySelectorField.setSizeFull();

                List<Producto> assignedProductoPRE = new ArrayList<>(entidadPpal.getProductosAsignadosPRE());
                List<Producto> unassignedProductoPRE = new ArrayList<>(allProductos);
                productoPREEntitySelectorField = new EntitySelectorField<>(Producto.class, unassignedProductoPRE, assignedProductoPRE, "Productos Disponibles", "Productos Asignados");
                entidadPpalBinder.forField(productoPREEntitySelectorField)
                        .bind(Intermediario::getProductosAsignadosPRE, Intermediario::setProductosAsignadosPRE);
                productoPREEntitySelectorField.setSizeFull();

                // Crear las pestañas principales
                Tab tabDisclamer = new Tab("Asignación de Terminos");
                Tab tabCurvaTasas = new Tab("Curva de Tasas");
                Tab tabProductosSGR = new Tab("Productos SGR");
                Tab tabProductosHIP = new Tab("Productos Hipotecario");
                Tab tabProductosPER = new Tab("Productos Personal");
                Tab tabProductosPRE = new Tab("Productos Prendarios");

                // Crear los contenidos para cada pestaña
                VerticalLayout contentDisclamer = new VerticalLayout(terminosYCondicionesEntityDescriptionSelector);
                VerticalLayout contentCurvaTasas = new VerticalLayout(curvaDeTasasSelector);
                VerticalLayout contentProductosSGR = new VerticalLayout(productoSGREntitySelectorField);
                VerticalLayout contentProductosHIP = new VerticalLayout(productoHIPEntitySelectorField);
                VerticalLayout contentProductosPER = new VerticalLayout(productoPEREntitySelectorField);
                VerticalLayout contentProductosPRE = new VerticalLayout(productoPREEntitySelectorField);

                // Configurar contenido para llenar el espacio
                VerticalLayout[] contents = {contentDisclamer, contentCurvaTasas, contentProductosSGR, contentProductosHIP, contentProductosPER, contentProductosPRE};
                // Every page starts hidden with the same size and spacing. The loop covers all six
                // pages, so a new tab only needs its page added to this array.
                for (VerticalLayout content : contents) {
                    content.setSizeFull();
                    content.setPadding(true);
                    content.setSpacing(true);
                    content.setVisible(false);
                }

                // Only the terms page is shown at first, matching the first tab that Tabs selects
                // by default.
                contentDisclamer.setVisible(true);

                Tabs tabs = new Tabs(tabDisclamer, tabCurvaTasas, tabProductosSGR, tabProductosHIP, tabProductosPER, tabProductosPRE);
                // Equal flex grow lets the six tabs share the full width evenly.
                tabs.setFlexGrowForEnclosedTabs(1);
                tabs.setWidthFull();

                // Contenedor para las páginas de cada pestaña
                Div pages = new Div(contentDisclamer, contentCurvaTasas, contentProductosSGR, contentProductosHIP, contentProductosPER, contentProductosPRE);
                pages.setWidthFull();

                // Asociar las páginas con las pestañas
                Map<Tab, Component> tabsToPages = new HashMap<>();
                // Keys are the Tab objects themselves, so the listener finds a page from the exact
                // tab instance that getSelectedTab returns.
                tabsToPages.put(tabDisclamer, contentDisclamer);
                tabsToPages.put(tabCurvaTasas, contentCurvaTasas);
                tabsToPages.put(tabProductosSGR, contentProductosSGR);
                tabsToPages.put(tabProductosHIP, contentProductosHIP);
                tabsToPages.put(tabProductosPER, contentProductosPER);
                tabsToPages.put(tabProductosPRE, contentProductosPRE);

                // Agregar un listener de cambio de pestaña
                tabs.addSelectedChangeListener(event -> {
                    // All pages are hidden first and then only the selected one is shown, so
                    // exactly one page is visible after each tab change.
                    tabsToPages.values().forEach(page -> page.setVisible(false));
                    Component selectedPage = tabsToPages.get(tabs.getSelectedTab());
                    selectedPage.setVisible(true);
                });

                // Añadir las pestañas y el contenedor a la vista
                layoutEntidadPrincipal.add(tabs, pages);
                layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
                layoutEntidadPrincipal.setSizeFull();
                tabs.setWidthFull();

                // A flex grow of zero keeps the tab strip at its natural height in this column
                // layout, while the pages take the remaining space.
                layoutEntidadPrincipal.setFlexGrow(0, tabs);

                // Leer datos de la entidad
                entidadPpalBinder.readBean(entidadPpal);

            } else {
                // The user sees the notification, and the view forwards to the list, so the tabs
                // and selectors are never built.
                Notification.show("Intermediario no encontrado");
                // A missing record or a missing id both forward to S02IntermediarioView, and the tabs
                // are never built.
                beforeEnterEvent.forwardTo(S02IntermediarioView.class);
            }
        } else {
            // Without an id parameter, the view skips the lookup and forwards to the list.
            Notification.show("ID de Intermediario no proporcionado");
            beforeEnterEvent.forwardTo(S02IntermediarioView.class);
        }
    }

    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // The dialog opens only when the target is neither the completion screen nor one of the
        // listed classes. For example, a target of S02IntermediarioView passes straight through,
        // while any other view is postponed whether or not a field was edited.
        if(!beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone) && !pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget())) {
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getName());
            logger.info("Pantalla Operacion Confirmada: {} Es correcto {}", pantallasDeSalidaPermitidaOperacionDone.getName(), beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone));
            logger.info("Es pantalla permitida sin aviso: {}", pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget()));
            // postpone holds the navigation, and the returned action resumes it only when proceed
            // is called.
            BeforeLeaveEvent.ContinueNavigationAction action = beforeLeaveEvent.postpone();
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getSimpleName());
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.addClassNames();
            Button cancelButton = new Button("Cancelar");
            cancelButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            // Cancelar only closes the dialog; the navigation stays postponed and the user remains
            // on this view.
            cancelButton.addClickListener(event -> dialog.close());
            Button guardarButton = new Button("Confirmar");
            guardarButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            // Confirmar resumes the held navigation first and then closes the dialog.
            guardarButton.addClickListener(event-> {
                action.proceed();
                dialog.close();
            });
            dialog.setHeader("Existen cambios en la entidad");
            dialog.setText("Presione Confirmar si desea descartar los cambios y salir.");
            dialog.setCancelable(true);
            dialog.setCancelButton(cancelButton);
            // With reject turned off, the dialog offers only the Cancelar and Confirmar buttons.
            dialog.setRejectable(false);
            dialog.setConfirmButton(guardarButton);
            dialog.setWidth(40, Unit.EM);
            dialog.open();
        }
        // The parent's beforeLeave runs on both paths, after the dialog has been opened when there
        // is one.
        super.beforeLeave(beforeLeaveEvent);
    }
}
