/*
 * Shows one required-documentation record for editing. The route's optional id is resolved in
 * beforeEnter, and the record is loaded through the main service and copied into the text fields
 * and a selector of documentation formats. Actualizar writes the fields back, saves, and returns
 * to the list route. The constructor builds the fields first, then the binder that refers to them,
 * then the layouts that contain them; the selector is built only on entry because it needs the
 * loaded record. Binder, record and layouts are instance state shared by beforeEnter and the save
 * handler, and beforeLeave asks for confirmation before most navigations.
 */
package com.obsania.application.views.panelConfiguracion.s7documentacion;

import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.documentacion.DocumentacionFormatos;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionRequeridaDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionTipoDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.SotaConfigComponentView;
import com.obsania.application.views.panelConfiguracion.common.EntitySelectorField;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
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

@PageTitle("Detalle Documentación Requerida")
@Route(value = "detalle-documentacion-requerida/:id?", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S02DocumentacionRequeridaDetalleView extends SotaConfigComponentView {

    Logger logger = LoggerFactory.getLogger(S02DocumentacionRequeridaDetalleView.class);

    private final DocumentacionRequeridaDBServiceImpl dbMainService;

    private final DocumentacionTipoDBServiceImpl documentacionTipoDBService;

    private Long idEntidad;

    private TextField code;

    private TextField descripcion;

    private TextField descripcionCorta;

    private EntitySelectorField<DocumentacionFormatos> documentacionTipoEntitySelectorField;

    private Layout layoutEntidadPrincipal;
    private Button actualizarButton;

    private Binder<DocumentacionRequerida> entidadPpalBinder;
    private DocumentacionRequerida entidadPpal;
    private SolicitudBean solicitudBean;

    /**
     * Navigation targets that beforeLeave lets through without opening the confirmation dialog.
     */
    private ArrayList<Class<? extends Component>> pantallasDeSalidaPermitidaSinAviso = new ArrayList<>(Arrays.asList(
            S02DocumentacionRequeridaView.class,
            InternalServerError.class
    ));


    /**
     * Target reached after a successful save; beforeLeave also lets it through without a dialog.
     */
    private Class<? extends Component> pantallasDeSalidaPermitidaOperacionDone = S02DocumentacionRequeridaView.class;

    public S02DocumentacionRequeridaDetalleView(AuthenticatedUser authenticatedUser, DocumentacionRequeridaDBServiceImpl dbService, DocumentacionTipoDBServiceImpl documentacionTipoDBService, @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        logger.info("ID: {}", "detalle-documentacion-requerida/:id?");
        this.dbMainService = dbService;
        this.documentacionTipoDBService = documentacionTipoDBService;

        this.solicitudBean = solicitudBean;
        // The fields must exist before createBinders binds them and before createProductForm and
        // crearFooter add them to layouts, so these two calls come first.
        createFieldVariables();
        createBinders();

        addClassNames("p-xl");
        addPreview(CommonFormUtil.createTituloFormConVolver("Detalle Documentación Requerida",
                S02DocumentacionRequeridaView.class, FontSize.XLARGE));


        // The format selector and its tabs are not in this form yet; beforeEnter appends them to
        // layoutEntidadPrincipal once the record is known.
        add(createFormPrincipal(), crearFooter());
    }

    private Component createFormPrincipal() {
        Layout layout = new Layout(createProductForm());
        layout.setId("form-principal");
        layout.addClassNames("p-l", "shadow-l", "pt-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setHeightFull();
        return layout;
    }

    private Component createProductForm() {
        // Kept in a field so that beforeEnter can add the tabs below the three text fields.
        layoutEntidadPrincipal = new Layout();
        layoutEntidadPrincipal.setId("entidadPrincipal-form");
        layoutEntidadPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layoutEntidadPrincipal.setSizeFull();

        layoutEntidadPrincipal.add(code, descripcion, descripcionCorta);
        return layoutEntidadPrincipal;
    }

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
        // BeanValidationBinder also applies the bean-validation constraints declared on
        // DocumentacionRequerida, on top of the validators chained here; binding by property name
        // uses that property's getter and setter.
        entidadPpalBinder = new BeanValidationBinder<>(DocumentacionRequerida.class);
        //binder Entidad Principal
        entidadPpalBinder.forField(code)
                .asRequired("El código es obligatorio")
                .withValidator(new StringLengthValidator("El código debe tener máximo 10 caracteres", 1, 20))
                .bind("codigo");

        // The description must be 1 to 100 characters long; asRequired rejects an empty value
        // before the length check runs.
        entidadPpalBinder.forField(descripcion)
                .asRequired("La descripción es obligatoria")
                .withValidator(new StringLengthValidator("La descripción debe tener máximo 100 caracteres", 1, 100))
                .bind("descripcion");
        // The short description must be 1 to 50 characters long.
        entidadPpalBinder.forField(descripcionCorta)
                .asRequired("La descripción corta es obligatoria")
                .withValidator(new StringLengthValidator("La descripción abreviada debe tener máximo 50 caracteres", 1, 50))
                .bind("descripcionCorta");

    }

    private void createFieldVariables() {
        code = new TextField("Código");
        code.setWidthFull();
        code.focus();
        code.setRequired(true);
        code.setRequiredIndicatorVisible(false);
        // The code is shown but cannot be edited; the binder still fills it from the record and
        // writes the same value back on save.
        code.setEnabled(false);
        code.setWidth("200px");


        descripcion = new TextField("Descripción");
        descripcion.setWidthFull();
        descripcion.focus();
        descripcion.setRequired(true);
        descripcion.setRequiredIndicatorVisible(true);
        descripcion.setWidth("500px");

        descripcionCorta = new TextField("Descripción abreviada");
        descripcionCorta.setWidthFull();
        descripcionCorta.focus();
        descripcionCorta.setRequired(true);
        descripcionCorta.setRequiredIndicatorVisible(true);
        descripcionCorta.setWidth("400px");

        actualizarButton = new Button("Actualizar");
        actualizarButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY);
        actualizarButton.addClickListener(event -> processGuardarYSeguir(event));
    }

    /**
     * writeBeanIfValid copies the field values into entidadPpal only when every binding validates.
     * If any binding fails, the record is left untouched, nothing is saved and the error
     * notification shows. After a save the UI navigates to "documentacion-requerida", the list
     * view's route, which beforeLeave lets through without a dialog.
     */
    private void processGuardarYSeguir(ClickEvent<Button> event) {
        try {
            logger.info("Procesando Guardado Entidad ...");
            if (entidadPpalBinder.writeBeanIfValid(entidadPpal)) {
                dbMainService.save(entidadPpal);
                Notification notification = Notification.show("Documentacion requerida actualizado correctamente");
                notification.addThemeVariants(NotificationVariant.LUMO_SUCCESS);
                notification.setPosition(Notification.Position.MIDDLE);
                // Navigation goes through getUI, so it only happens while the view is attached to
                // a UI.
                getUI().ifPresent(ui -> ui.access(() -> ui.navigate("documentacion-requerida")));

            } else {
                Notification notification = Notification.show("No se pudo actualizar Documentacion requerida ");
                notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                notification.setPosition(Notification.Position.MIDDLE);
            }
        } catch (Exception exception) {
            // Any exception from writing or saving ends here; the user stays on the page with the
            // entered values.
            logger.error("Error actualizando la entidad principal", exception);
            Notification notification = Notification.show(String.format("No se pudo actualizar el producto: %s", entidadPpal.getCodigo()));
            notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
            notification.setPosition(Notification.Position.MIDDLE);
        }
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        super.beforeEnter(beforeEnterEvent);
        // The id segment is optional in the route, so it can be absent.
        Optional<String> idParameter = beforeEnterEvent.getRouteParameters().get("id");
        if (idParameter.isPresent()) {
            // A non-numeric id is sent back to the list like an unknown one.
            idEntidad = idDeRuta(idParameter.get());
            //Documentacion requerida si existe
            entidadPpal = idEntidad != null ? dbMainService
                    .findById(idEntidad) : null;
            // Reached both when the id could not be turned into a number and when no record has
            // that id; returning early leaves the selector and tabs unbuilt.
            if (entidadPpal == null) {
                Notification.show("Documentacion requerida no encontrado");
                beforeEnterEvent.forwardTo(S02DocumentacionRequeridaView.class);
                return;
            }


            // A copy of the record's current formats, used as the selector's assigned side.
            List<DocumentacionFormatos> assignedFormatos = new ArrayList<>(entidadPpal.getDocumentacionTipoSet());

            // Every stored format is passed as the available side.
            List<DocumentacionFormatos> unassignedFormatos = documentacionTipoDBService.findAll();

            documentacionTipoEntitySelectorField = new EntitySelectorField<>(DocumentacionFormatos.class, unassignedFormatos,
                    assignedFormatos, "Documentacion Tipo Disponibles", "Documentacion Tipo Asignadas");
            // Bound before readBean at the end, so that read fills the selector too; on save the
            // setter receives the selector's value.
            entidadPpalBinder.forField(documentacionTipoEntitySelectorField)
                    .bind(DocumentacionRequerida::getDocumentacionTipoSet, DocumentacionRequerida::setDocumentacionTipoSet);
            documentacionTipoEntitySelectorField.setSizeFull();


            // Crear Tabs y Pages
            Tab tabDocTipo = new Tab("Documentación Tipo");

            // Crear contenedores para las páginas (ordenados igual que el Tabs)
            VerticalLayout contentDocTipo = new VerticalLayout(documentacionTipoEntitySelectorField);

            // Aplicar la configuración común a todas las páginas
            for (VerticalLayout content : new VerticalLayout[]{contentDocTipo}) {
                content.setSizeFull();
                content.setPadding(true);
                content.setSpacing(true);
                // Every page starts hidden; the first one is made visible just below.
                content.setVisible(false);
            }

            // Inicializar la primera página
            contentDocTipo.setVisible(true);


            // Crear Tabs
            Tabs tabs = new Tabs(tabDocTipo);
            // Tabs share the bar's width evenly.
            tabs.setFlexGrowForEnclosedTabs(1);
            tabs.setWidthFull();

            Div pages = new Div(contentDocTipo);
            pages.setWidthFull();

            // Mapeo de tabs y pages
            Map<Tab, Component> tabsToPages = new HashMap<>();
            tabsToPages.put(tabDocTipo, contentDocTipo);

            // Listener para cambiar entre secciones
            tabs.addSelectedChangeListener(event -> {
                // Hides every page, then shows the one mapped to the newly selected tab, so
                // exactly one page is visible.
                tabsToPages.values().forEach(page -> page.setVisible(false));
                Component selectedPage = tabsToPages.get(tabs.getSelectedTab());
                selectedPage.setVisible(true);
            });


            // Agregar tabs y pages al layout general
            tabs.setWidthFull();
            layoutEntidadPrincipal.add(tabs, pages);
            // A flex-grow of 0 keeps the tab bar from taking extra space in the column.
            layoutEntidadPrincipal.setFlexGrow(0, tabs);


            // Reading last fills all bound fields, the selector included, from the loaded record;
            // edits stay only in the fields until Actualizar writes them back.
            entidadPpalBinder.readBean(entidadPpal);
        } else {
            // Reached for the bare path without an id; the user is forwarded to the list.
            Notification.show("ID de Documentación Requerida no proporcionado");
            beforeEnterEvent.forwardTo(S02DocumentacionRequeridaView.class);
        }
    }


    /**
     * The dialog opens for any target other than the list view or the error view, whether or not a
     * field was edited. For example, leaving for the main configuration view postpones and asks,
     * while the navigation after a save goes straight through.
     */
    @Override
    public void beforeLeave(BeforeLeaveEvent beforeLeaveEvent) {

        if (!beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone) &&
                !pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget())) {
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getName());
            logger.info("Pantalla Operacion Confirmada: {} Es correcto {}", pantallasDeSalidaPermitidaOperacionDone.getName(),
                    beforeLeaveEvent.getNavigationTarget().equals(pantallasDeSalidaPermitidaOperacionDone));
            logger.info("Es pantalla permitida sin aviso: {}", pantallasDeSalidaPermitidaSinAviso.contains(beforeLeaveEvent.getNavigationTarget()));
            // postpone holds the navigation; only action.proceed in the Confirmar handler resumes
            // it.
            BeforeLeaveEvent.ContinueNavigationAction action = beforeLeaveEvent.postpone();
            logger.info("Saliendo a: " + beforeLeaveEvent.getNavigationTarget().getSimpleName());

            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.addClassNames();

            Button cancelButton = new Button("Cancelar");
            cancelButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
            // Cancelar only closes the dialog, so the held navigation never resumes and the user
            // stays on the form.
            cancelButton.addClickListener(event -> {
                confirmDialog.close();
            });

            Button guardarButton = new Button("Confirmar");
            guardarButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
            guardarButton.addClickListener(event -> {
                action.proceed();
                confirmDialog.close();
            });


            confirmDialog.setHeader("Existen cambios en la entidad");
            confirmDialog.setText("Presione Confirmar si desea descartar los cambios y salir.");
            confirmDialog.setCancelable(true);
            confirmDialog.setCancelButton(cancelButton);
            // There is no reject button; the dialog offers only Cancelar and Confirmar.
            confirmDialog.setRejectable(false);
            confirmDialog.setConfirmButton(guardarButton);
            confirmDialog.setWidth(40, Unit.EM);
            confirmDialog.open();
        }

        // Runs whether or not the navigation was postponed.
        super.beforeLeave(beforeLeaveEvent);
    }


}
