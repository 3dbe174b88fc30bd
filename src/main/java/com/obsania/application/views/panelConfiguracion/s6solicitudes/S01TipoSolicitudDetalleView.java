/*
 * Lets an administrator edit one existing request type (TipoSolicitud), chosen by the optional id
 * in the route. The constructor builds the code and description fields, their binder rules and the
 * update button. beforeEnter then loads the entity and builds six tabbed selectors: terms,
 * disclaimer and four document lists. It binds them to the same binder and reads the entity into
 * every field. Pressing the button validates all bindings, writes them into the loaded entity,
 * saves it and navigates to the list route, while leaving for any other screen is held behind a
 * discard-changes dialog.
 */
package com.obsania.application.views.panelConfiguracion.s6solicitudes;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.entidad.TerminosYCondiciones;
import com.obsania.application.data.entity.simulacion.Disclamer;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.entidad.TerminosDBServiceImpl;
import com.obsania.application.data.service.localServices.simulacion.DisclamerDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionRequeridaDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.TipoSolicitudDBServiceImpl;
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
import com.obsania.application.views.panelConfiguracion.common.EntityMultipleSelectorField;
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
import com.vaadin.flow.server.Command;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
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
 * Only users with ROLE_ADMIN reach this route; the id segment is optional in the template, so a
 * bare URL still arrives here and beforeEnter sends it back to the list.
 */
@PageTitle("Detalle Tipos de Solicitud")
@Route(value = "detalle-tipos-solicitud/:id?", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S01TipoSolicitudDetalleView extends SotaConfigComponentView {

    /**
     * Per-instance logger used for save progress, save errors and the leave-navigation traces.
     */
    Logger logger = LoggerFactory.getLogger(S01TipoSolicitudDetalleView.class);

    /**
     * Looks the entity up by id in beforeEnter and persists it when the update button succeeds.
     */
    private final TipoSolicitudDBServiceImpl dbMainService;

    /**
     * Supplies every TerminosYCondiciones offered in the first tab.
     */
    private final TerminosDBServiceImpl terminosDBService;
    /**
     * Supplies every Disclamer offered in the second tab.
     */
    private final DisclamerDBServiceImpl disclamerDBService;
    /**
     * Supplies the full document catalogue; one findAll result is copied into each of the four
     * document selectors.
     */
    private final DocumentacionRequeridaDBServiceImpl documentacionRequeridaDBService;
    /**
     * Id taken from the route; when idDeRuta yields null, no lookup is done and the user is
     * forwarded to the list.
     */
    private Long idEntidad;
    private TextField code;
    private TextField descripcion;
    /**
     * This selector and the five below are created only in beforeEnter after the entity is found,
     * so they are null right after construction.
     */
    private EntityDescriptionSelector<TerminosYCondiciones> terminosYCondicionesEntityDescriptionSelector;
    private EntityDescriptionSelector<Disclamer> disclamerEntityDescriptionSelector;
    private EntityMultipleSelectorField<DocumentacionRequerida> documentacionRequeridaEntitySelector;
    private EntitySelectorField<DocumentacionRequerida> documentacionLiquidacionEntitySelector;
    private EntitySelectorField<DocumentacionRequerida> documentacionPFEntitySelector;
    private EntitySelectorField<DocumentacionRequerida> documentacionPJEntitySelector;
    /**
     * Built in the constructor with code and descripcion; beforeEnter appends the tab strip and
     * its pages to this same layout.
     */
    private Layout layoutEntidadPrincipal;
    private Button actualizarButton;
    /**
     * One binder for the whole form: the constructor binds code and descripcion, and beforeEnter
     * adds the six selector bindings.
     */
    private Binder<TipoSolicitud> entidadPpalBinder;
    /**
     * Loaded in beforeEnter; the binder reads from it and writes edited values back into this same
     * instance before it is saved.
     */
    private TipoSolicitud entidadPpal;
    private SolicitudBean solicitudBean;

    /**
     * Destinations that beforeLeave lets through without showing the discard-changes dialog.
     */
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S01TipoSolicitudView.class, InternalServerError.class));

    /**
     * Screen reached after a successful update; navigation to it also skips the dialog.
     */
    private Class<? extends Component> pantallasDeSalidaPermitidaOperacionDone = S01TipoSolicitudView.class;

    /**
     * Order matters: the fields and the button must exist before createBinders binds them and
     * before the form and footer add them. Otherwise forField and add would receive null.
     */
    public S01TipoSolicitudDetalleView(
            AuthenticatedUser authenticatedUser,
            TipoSolicitudDBServiceImpl dbMainService,
            TerminosDBServiceImpl terminosDBService,
            DisclamerDBServiceImpl disclamerDBService,
            DocumentacionRequeridaDBServiceImpl documentacionRequeridaDBService,
            @Autowired @RouteScopeOwner(MainLayout.class)  SolicitudBean solicitudBean
    ) {
        super(authenticatedUser);
        // Logs the route template text, not the actual id, which is only known later in
        // beforeEnter.
        logger.info("ID: {}", "detalle-tipos-solicitud/:id?");
        this.dbMainService = dbMainService;
        this.terminosDBService = terminosDBService;
        this.disclamerDBService = disclamerDBService;
        this.documentacionRequeridaDBService = documentacionRequeridaDBService;
        // Loads the Quill script and stylesheet into the current page; this relies on
        // UI.getCurrent() being set while the routed view is constructed.
        UI.getCurrent().getPage().addJavaScript("frontend/quilljs/1.3.6/quill.js");
        UI.getCurrent().getPage().addStyleSheet("frontend/quilljs/1.3.6/quill.snow.css");
        // Route-scoped instance owned by MainLayout, so it lives as long as MainLayout stays in
        // the navigation chain.
        this.solicitudBean = solicitudBean;
        createFieldVariables();
        createBinders();
        addClassNames("p-xl");
        // Title row with a back link to the request-type list, placed above the form.
        addPreview(CommonFormUtil.createTituloFormConVolver("Detalle Tipos de Solicitud",
                S01TipoSolicitudView.class, FontSize.XLARGE));
        add(createFormPrincipal(), crearFooter());
    }

    /**
     * Wraps the code and description layout in a full-height bordered column. Its child is the
     * same layoutEntidadPrincipal that beforeEnter later extends with tabs.
     */
    private Component createFormPrincipal() {
        Layout layout = new Layout(createProductForm());
        layout.setId("form-principal");

        layout.addClassNames("p-l", "shadow-l", "pt-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setHeightFull();
        return layout;
    }

    /**
     * Keeps the inner layout in a field so that beforeEnter can add the tab strip and pages below
     * code and descripcion.
     */
    private Component createProductForm() {
        layoutEntidadPrincipal = new Layout();

        layoutEntidadPrincipal.setId("entidadPrincipal-form");

        layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layoutEntidadPrincipal.add(
                code,
                descripcion
        );

        return layoutEntidadPrincipal;
    }

    /**
     * The footer holds only the update button; flex display is applied from the large breakpoint
     * upward.
     */
    private Component crearFooter() {
        Layout layout = new Layout(actualizarButton);
        layout.setId("sota-footer");
        layout.addClassNames("mb-s", "mt-xl", "items-center");
        layout.setColumnGap(Gap.MEDIUM);
        layout.setDisplay(Breakpoint.LARGE, Display.FLEX);

        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return layout;
    }

    private void createBinders() {

        // BeanValidationBinder also applies any bean-validation constraints declared on
        // TipoSolicitud, on top of the explicit rules here. The string names passed to bind must
        // match TipoSolicitud property names.
        entidadPpalBinder = new BeanValidationBinder<>(TipoSolicitud.class);
        // asRequired rejects an empty code first; the length validator then accepts 1 to 10
        // characters. For example, "ABCDEFGHIJK" (11 characters) fails with the maximum-length
        // message and blocks the save.
        entidadPpalBinder.forField(code)
                .asRequired("El código es obligatorio")
                .withValidator(new StringLengthValidator("El código debe tener máximo 10 caracteres", 1, 10))
                .bind("codigo");

        // Same pattern with a 100-character limit: a 101-character description is rejected, and
        // that alone makes writeBeanIfValid write nothing.
        entidadPpalBinder.forField(descripcion)
                .asRequired("La descripción es obligatorio")
                .withValidator(new StringLengthValidator("La descripción debe tener máximo 100 caracteres", 1, 100))
                .bind("descripcion");
    }

    /**
     * Builds the two text fields and the update button that createBinders and the layout methods
     * expect to find already set.
     */
    private void createFieldVariables() {
        code = new TextField("Código");
        code.setWidthFull();
        code.focus();
        code.setRequired(true);
        code.setRequiredIndicatorVisible(true);
        // setWidth replaces the full width set above, so the field ends up fixed at 200px;
        // descripcion likewise ends at 500px.
        code.setWidth("200px");

        descripcion = new TextField("Descripción");
        descripcion.setWidthFull();
        descripcion.focus();
        descripcion.setRequired(true);
        descripcion.setRequiredIndicatorVisible(true);
        descripcion.setWidth("500px");

        // Each click runs the validate, write and save sequence in processGuardarYSeguir.
        actualizarButton = new Button("Actualizar");
        actualizarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        actualizarButton.addClickListener(event -> {
            processGuardarYSeguir(event);
        });

    }

    /**
     * writeBeanIfValid runs every binding's validators and writes into entidadPpal only if all
     * pass, so one invalid field leaves the entity untouched. The selector bindings added in
     * beforeEnter take part in the same check; for example, an empty terms or disclaimer choice
     * fails asRequired and shows the error notification.
     */
    private void processGuardarYSeguir(ClickEvent<Button> event) {
        try {
            logger.info("Procesando Guardado Entidad ...");
            // Intenta escribir los cambios en la entidad
            if (entidadPpalBinder.writeBeanIfValid(entidadPpal)) {
                // Si la validación es exitosa, guarda en la base de datos
                dbMainService.save(entidadPpal);

                // Notification.show attaches the message to the UI rather than to this view, so it
                // stays visible after the navigation below.
                Notification notification = Notification.show("Tipo de Solicitud actualizado correctamente");
                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                notification.setPosition(Notification.Position.MIDDLE);
                // The intersection cast makes the lambda Serializable as well as a Command.
                // Navigation uses the route path string; beforeLeave then skips the dialog only if
                // the resolved target class is one of the exempt ones.
                getUI().ifPresent(ui -> ui.access((Command & Serializable) () -> ui.navigate("tipos-solicitud")));

            } else {
                // Si la validación falla, muestra un mensaje de error
                Notification notification = Notification.show("No se pudo actualizar el tipo de solicitud");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Notification.Position.MIDDLE);
            }
        } catch (Exception e) {
            // Manejo de excepciones
            logger.error("Error actualizando la entidad principal", e);
            // If save throws after the write succeeded, entidadPpal already holds the edited
            // values. So the code shown is the one just typed, not necessarily the stored one, and
            // the in-memory entity stays changed.
            Notification notification = Notification.show(
                    String.format("No se pudo actualizar el Tipo de Solicitud: %s", entidadPpal.getCodigo()));
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.MIDDLE);
        }
    }


    /**
     * Runs the parent's check first, then builds everything that needs the loaded entity. A
     * missing id forwards to the list with a notice; an unknown id returns early, so no selectors,
     * tabs or extra bindings are created.
     */
    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        super.beforeEnter(beforeEnterEvent);
        Optional<String> idParameter = beforeEnterEvent.getRouteParameters().get("id");
        // Check if the "id" parameter is present
        if (idParameter.isPresent()) {
            // Get the value of the "id" parameter
            idEntidad = idDeRuta(idParameter.get());
            // If findById returns null, the user is sent away. A non-numeric id is sent away the
            // same way, before any lookup.
            entidadPpal = idEntidad != null ? dbMainService.findById(idEntidad) : null;
            // The return is required: forwardTo only reroutes, and without it the code below would
            // dereference the null entity.
            if (entidadPpal == null) {
                Notification.show("Tipo de Solicitud no encontrado");
                beforeEnterEvent.forwardTo(S01TipoSolicitudView.class);
                return;
            }

            // The value function turns a null contenido into an empty string, so this column
            // always gets text.
            List<PropertyDescriptor<TerminosYCondiciones>> terminosYCondicionesProperties = Arrays.asList(
                    new PropertyDescriptor<>("terminosYCondiciones", terminos -> terminos.getContenido() != null ? terminos.getContenido() : "")
            );

            terminosYCondicionesEntityDescriptionSelector = new EntityDescriptionSelector<TerminosYCondiciones>("Seleccionar Terminos",
                    terminosYCondicionesProperties, true);

            // Every stored TerminosYCondiciones is offered, and the dropdown labels each item by
            // its descripcion.
            List<TerminosYCondiciones> terminosYCondicionesList = terminosDBService.findAll();

            terminosYCondicionesEntityDescriptionSelector.setItemLabelGenerator(TerminosYCondiciones::getDescripcion);
            terminosYCondicionesEntityDescriptionSelector.setItems(terminosYCondicionesList);
            terminosYCondicionesEntityDescriptionSelector.setSizeFull();
            // Bound through an explicit getter and setter; asRequired makes an empty selection
            // fail writeBeanIfValid.
            entidadPpalBinder.forField(terminosYCondicionesEntityDescriptionSelector)
                    .asRequired("Terminos y condiciones es obligatorio")
                    .bind(TipoSolicitud::getTerminosYCondiciones, TipoSolicitud::setTerminos);

            // Same shape as the terms selector, applied to Disclamer content and labels.
            List<PropertyDescriptor<Disclamer>> disclamerProperties = Arrays.asList(
                    new PropertyDescriptor<Disclamer>("terminosYCondiciones", terminos -> terminos.getContenido() != null ? terminos.getContenido() : "")
            );
            disclamerEntityDescriptionSelector = new EntityDescriptionSelector<Disclamer>("Seleccionar Disclamer",
                    disclamerProperties, true);
            // The full disclaimer list, labelled by descripcion like the terms items.
            List<Disclamer> disclamerList = disclamerDBService.findAll();
            disclamerEntityDescriptionSelector.setItemLabelGenerator(Disclamer::getDescripcion);
            disclamerEntityDescriptionSelector.setItems(disclamerList);
            disclamerEntityDescriptionSelector.setSizeFull();
            entidadPpalBinder.forField(disclamerEntityDescriptionSelector)
                    .asRequired("Disclamer es obligatorio")
                    .bind(TipoSolicitud::getDisclamer,TipoSolicitud::setDisclamer);


            // Fetched once and copied into a new list for each selector below. Each selector owns
            // its list, while the document objects themselves are shared.
            List<DocumentacionRequerida> docRerDispomnible = documentacionRequeridaDBService.findAll();

            // Separar documentaciones requeridas y opcionales
            List<DocumentacionRequerida> assignedRerDoc = new ArrayList<>(entidadPpal.getDocumentacionesRequeridas());
            // The optional list is then marked with setOpcional(true). That flag on the document
            // objects is what the binder setter below uses to split the combined selection back
            // into two lists.
            List<DocumentacionRequerida> assignedOpcDoc = new ArrayList<>(entidadPpal.getDocumentacionesOpcional());

            // Marcar documentaciones opcionales
            assignedOpcDoc.forEach(doc -> doc.setOpcional(true));

            // Crear la lista de documentaciones no asignadas
            List<DocumentacionRequerida> unassignedDoc = new ArrayList<>(docRerDispomnible);

            // Configurar el selector
            documentacionRequeridaEntitySelector = new EntityMultipleSelectorField<>(
                    DocumentacionRequerida.class,
                    unassignedDoc, // Lista de documentaciones no asignadas
                    assignedRerDoc, // Lista de documentaciones requeridas asignadas
                    assignedOpcDoc, // Lista de documentaciones opcionales asignadas
                    "Documentación Disponible",
                    "Documentación Requerida Asignada",
                    "Documentación Opcional Asignada"
            );

            // Usar el binder para vincular documentaciones requeridas y opcionales
            entidadPpalBinder.forField(documentacionRequeridaEntitySelector)
                    .bind(
                            tipoSolicitud -> {
                                // Juntamos las documentaciones requeridas y opcionales en una lista
                                List<DocumentacionRequerida> combinedList = new ArrayList<>(tipoSolicitud.getDocumentacionesRequeridas());
                                // The getter concatenates the required documents and then the
                                // optional ones. For example, required [A, B] and optional [C]
                                // give [A, B, C].
                                combinedList.addAll(tipoSolicitud.getDocumentacionesOpcional());
                                return combinedList;
                            },
                            (tipoSolicitud, combinedList) -> {
                                // Separar los documentos entre requeridos y opcionales según su estado
                                List<DocumentacionRequerida> requeridas = new ArrayList<>();
                                List<DocumentacionRequerida> opcionales = new ArrayList<>();

                                // Itera sobre la lista combinada y clasifica cada documento
                                for (DocumentacionRequerida doc : combinedList) {
                                    // The split depends only on isOpcional. With [A, B, C] where
                                    // only C is flagged, requeridas becomes [A, B] and opcionales
                                    // becomes [C]. Any document whose flag is false lands among
                                    // the required ones.
                                    if (doc.isOpcional()) {
                                        opcionales.add(doc);
                                    } else {
                                        requeridas.add(doc);
                                    }
                                }

                                // Establecer las listas separadas en el tipo de solicitud
                                tipoSolicitud.setDocumentacionesRequeridas(requeridas);
                                tipoSolicitud.setDocumentacionesOpcional(opcionales);
                            }
                    );

            documentacionRequeridaEntitySelector.setSizeFull();

            // Liquidation documents use a plain two-list selector bound straight to the entity's
            // list, with the available side starting from a fresh copy of the catalogue.
            List<DocumentacionRequerida> assignedParaLiquidacion = new ArrayList<>(entidadPpal.getDocumentacionesLiquidacion());
            List<DocumentacionRequerida> unassignedParaLiquidacion = new ArrayList<>(docRerDispomnible);
            documentacionLiquidacionEntitySelector = new EntitySelectorField<>(
                    DocumentacionRequerida.class,
                    unassignedParaLiquidacion,
                    assignedParaLiquidacion,
                    "Documentación Liquidación Disponible",
                    "Documentación Liquidación Asignada"
            );
            entidadPpalBinder.forField(documentacionLiquidacionEntitySelector)
                    .bind(TipoSolicitud::getDocumentacionesLiquidacion, TipoSolicitud::setDocumentacionesLiquidacion);
            documentacionLiquidacionEntitySelector.setSizeFull();

            // Same arrangement as liquidation, for persona física onboarding documents; the
            // persona jurídica selector below follows it too.
            List<DocumentacionRequerida> assignedParaPF = new ArrayList<>(entidadPpal.getDocumentacionesPersonaFisica());
            List<DocumentacionRequerida> unassignedParaPF = new ArrayList<>(docRerDispomnible);
            documentacionPFEntitySelector = new EntitySelectorField<>(
                    DocumentacionRequerida.class,
                    unassignedParaPF,
                    assignedParaPF,
                    "Documentación Disponible",
                    "Documentación Asignada"
            );
            entidadPpalBinder.forField(documentacionPFEntitySelector)
                    .bind(TipoSolicitud::getDocumentacionesPersonaFisica, TipoSolicitud::setDocumentacionesPersonaFisica);
            documentacionPFEntitySelector.setSizeFull();

            List<DocumentacionRequerida> assignedParaPJ = new ArrayList<>(entidadPpal.getDocumentacionesPersonaJuridica());
            List<DocumentacionRequerida> unassignedParaPJ = new ArrayList<>(docRerDispomnible);
            documentacionPJEntitySelector = new EntitySelectorField<>(
                    DocumentacionRequerida.class,
                    unassignedParaPJ,
                    assignedParaPJ,
                    "Documentación Disponible",
                    "Documentación Asignada"
            );
            entidadPpalBinder.forField(documentacionPJEntitySelector)
                    .bind(TipoSolicitud::getDocumentacionesPersonaJuridica, TipoSolicitud::setDocumentacionesPersonaJuridica);
            documentacionPJEntitySelector.setSizeFull();

            // Crear las pestañas
            Tab tabTerminosYCondiciones = new Tab("Asignación de Términos y Condiciones");
            Tab tabDisclamer = new Tab("Asignación de Disclamer");
            Tab tabDocRequerida = new Tab("Documentación A Solicitar");
            Tab tabDocLiquidacion = new Tab("Documentación Liquidación");
            Tab tabDocPF = new Tab("Documentación Onboarding Persona Física");
            Tab tabDocPJ = new Tab("Documentación Onboarding Persona Jurídica");

            // Contenedores para cada pestaña
            VerticalLayout contentTerminosYCondiciones = new VerticalLayout(terminosYCondicionesEntityDescriptionSelector);
            VerticalLayout contentDisclamer = new VerticalLayout(disclamerEntityDescriptionSelector);
            VerticalLayout contentDocRequerida = new VerticalLayout(documentacionRequeridaEntitySelector);
            VerticalLayout contentDocLiquidacion = new VerticalLayout(documentacionLiquidacionEntitySelector);
            VerticalLayout contentDocPF = new VerticalLayout(documentacionPFEntitySelector);
            VerticalLayout contentDocPJ = new VerticalLayout(documentacionPJEntitySelector);

            // Configura cada contenedor para que participe en el Flexbox correctamente
            VerticalLayout[] contents = {contentTerminosYCondiciones, contentDisclamer, contentDocRequerida,
                    contentDocLiquidacion, contentDocPF, contentDocPJ};

            // All six pages start hidden, and then the first page is shown to match the Tabs
            // component, which selects its first tab by default.
            for (VerticalLayout content : contents) {
                content.setSizeFull();
                content.setPadding(true);
                content.setSpacing(true);
                content.setVisible(false); // Oculta todos al inicio
            }
            contentTerminosYCondiciones.setVisible(true);

            // Configura las pestañas
            Tabs tabs = new Tabs(tabTerminosYCondiciones, tabDisclamer, tabDocRequerida, tabDocLiquidacion,
                    tabDocPF, tabDocPJ);
            // Each tab grows equally to share the strip's full width.
            tabs.setFlexGrowForEnclosedTabs(1);
            tabs.setWidthFull();

            // Configura el Div para las páginas
            Div pages = new Div(contentTerminosYCondiciones, contentDisclamer, contentDocRequerida,
                    contentDocLiquidacion, contentDocPF, contentDocPJ);
            pages.setWidthFull();

            // Relacionar pestañas con sus contenidos
            Map<Tab, Component> tabsToPages = new HashMap<>();
            // This map drives the selection listener, so every tab added to the strip needs an
            // entry here.
            tabsToPages.put(tabTerminosYCondiciones, contentTerminosYCondiciones);
            tabsToPages.put(tabDisclamer, contentDisclamer);
            tabsToPages.put(tabDocRequerida, contentDocRequerida);
            tabsToPages.put(tabDocLiquidacion, contentDocLiquidacion);
            tabsToPages.put(tabDocPF, contentDocPF);
            tabsToPages.put(tabDocPJ, contentDocPJ);

            // Listener para manejar el cambio de pestañas
            tabs.addSelectedChangeListener(event -> {
                // Hides every page and then shows the one mapped to the newly selected tab, so
                // exactly one page is visible after each change.
                tabsToPages.values().forEach(page -> page.setVisible(false));
                Component selectedPage = tabsToPages.get(tabs.getSelectedTab());
                selectedPage.setVisible(true);
            });

            // Agrega los componentes al layout principal
            layoutEntidadPrincipal.add(tabs, pages);

            // Configura el layout principal
            layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
            layoutEntidadPrincipal.setSizeFull();
            tabs.setWidthFull();
            // Flex grow 0 keeps the tab strip at its natural height inside the full-size column.
            layoutEntidadPrincipal.setFlexGrow(0, tabs);
            // Must come after every forField call, because readBean fills only the fields bound at
            // that moment. Here it loads the code, description, terms, disclaimer and four
            // document lists from entidadPpal.
            entidadPpalBinder.readBean(entidadPpal);
        } else {
            // Reached when the route carries no id segment at all.
            Notification.show("ID de Tipo de Solicitud no proporcionado");
            beforeEnterEvent.forwardTo(S01TipoSolicitudView.class);
        }
    }

    /**
     * Postpones navigation behind a confirmation dialog unless the target is the list view or the
     * server-error page; those targets pass straight through.
     */
    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {
        // Pedir confirmación si el destino no es una pantalla de salida permitida
        if (!beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone)
                && !pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget())
        ) {
            // Diagnostic logging of the target class and of both exemption checks.
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getName());
            logger.info("Pantalla Operacion Confirmada: {} Es correcto {}", pantallasDeSalidaPermitidaOperacionDone.getName(),
                    beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone));
            logger.info("Es pantalla permitida sin aviso: {}", pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget()));
            // postpone holds the navigation, and only action.proceed resumes it. Cancelling or
            // dismissing the dialog therefore keeps the user on this view with the edits intact.
            BeforeLeaveEvent.ContinueNavigationAction action = beforeLeaveEvent.postpone();
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getSimpleName());
            // Crear el diálogo de confirmación
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.addClassNames();

            // Botón de cancelar
            Button cancelButton = new Button("Cancelar");
            cancelButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            cancelButton.addClickListener(event -> confirmDialog.close());

            // Botón de confirmar la salida
            Button guardarButton = new Button("Confirmar");
            guardarButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            guardarButton.addClickListener(event -> {
                // Resumes the postponed navigation before closing, which discards unsaved edits.
                action.proceed();
                confirmDialog.close();
            });

            // Configurar las propiedades del diálogo
            confirmDialog.setHeader("Existen cambios en la entidad");
            confirmDialog.setText("Presione Confirmar si desea descartar los cambios y salir.");
            // Cancelable with a custom cancel button that only closes the dialog; the reject
            // button is hidden, so only confirm and cancel are offered.
            confirmDialog.setCancelable(true);
            confirmDialog.setCancelButton(cancelButton);
            confirmDialog.setRejectable(false);
            confirmDialog.setConfirmButton(guardarButton);
            confirmDialog.setWidth(40, Unit.EM);

            // Mostrar el diálogo de confirmación
            confirmDialog.open();
        }
        // The parent hook runs in both branches, after the dialog (if any) has been opened.
        super.beforeLeave(beforeLeaveEvent);
    }
}
