/*
 * Builds a routed Vaadin admin screen for listing, filtering, creating, editing and deleting
 * Disclamer records through a crudui GridCrud backed by DisclamerDBServiceImpl. The constructor
 * loads the Quill script and stylesheet, builds the grid and form in createCRUD, then adds a
 * title, the grid's layout and a footer. The grid loads pages lazily: the fetch and count
 * callbacks read the current description filter and "show deleted" checkbox on every call, and a
 * change to either calls refreshGrid so both callbacks run again. Add, update and delete go to the
 * service, and failures raise an error notification and a log entry.
 */
package com.obsania.application.views.panelConfiguracion.s5simulacion;

import com.obsania.application.componentes.QuillEditorComponent;
import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.simulacion.Disclamer;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.simulacion.DisclamerDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.SotaConfigComponentView;
import com.obsania.application.views.panelConfiguracion.common.CustomHorizontalSplitCrudLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValueAndElement;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.LazyDataView;
import com.vaadin.flow.data.renderer.TextRenderer;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.vaadin.crudui.crud.CrudOperation;
import org.vaadin.crudui.crud.LazyCrudListener;
import org.vaadin.crudui.crud.impl.GridCrud;
import org.vaadin.crudui.form.impl.form.factory.DefaultCrudFormFactory;

@PageTitle("Gestión de Disclaimer")
@Route(value = "gestion-disclaimer", layout = MainLayout.class)
@RolesAllowed({"ROLE_INT_OPER", "ROLE_INT_MANAGER", "ROLE_ADMIN"})
@Uses(Icon.class)
public class S01DisclamerView extends SotaConfigComponentView {

    // Every key in COLUMN_HEADERS must also be listed here, because headers are set through
    // getColumnByKey and a key with no column would give null.
    public static final String[] COLUMNAS_GRID = {"codigo", "descripcion", "eliminado"};
    // Form properties for operations other than ADD; "contenido" appears in the form but not in
    // the grid.
    public static final String[] PROPIEDADES_VISIBLES = {"codigo", "descripcion", "contenido", "eliminado"};
    // ADD uses this shorter list, so the "eliminado" flag is not offered when creating a record.
    public static final String[] PROPIEDADES_ADD = {"codigo", "descripcion", "contenido"};
    public static final String PLACEHOLDER_FILTER = "Descripción";
    private static final Map<String, String> COLUMN_HEADERS = Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado"
    );

    Logger logger = LoggerFactory.getLogger(S01DisclamerView.class);
    private final DisclamerDBServiceImpl dbService;
    @SuppressWarnings("unused")
    QuillEditorComponent quillEditor;
    @SuppressWarnings("unused")
    private SolicitudBean solicitudBean;

    // Assigned in createCRUD and read later by the filter listeners and createFormPrincipal.
    GridCrud<Disclamer> crud;

    public S01DisclamerView(
      AuthenticatedUser authenticatedUser,
      DisclamerDBServiceImpl dbService,
      @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean
    ) {
        super(authenticatedUser);

        // UI.getCurrent() needs the constructor to run on a UI request thread; the assets are
        // added before createCRUD sets QuillEditorComponent as the field type for "contenido".
        UI.getCurrent().getPage().addJavaScript("frontend/quilljs/1.3.6/quill.js");
        UI.getCurrent().getPage().addStyleSheet("frontend/quilljs/1.3.6/quill.snow.css");

        this.dbService = dbService;
        this.solicitudBean = solicitudBean;

        // Must run before createFormPrincipal, which wraps the crud field and would otherwise
        // receive null.
        createCRUD();

        addClassNames("p-xl");

        addPreview(CommonFormUtil.createTituloFormConVolver("Gestión de Disclaimer", MainConfiguracionSubView.class, FontSize.XLARGE, "SIMULACION"));
        add(createFormPrincipal(),crearFooter());

    }

    private Component createFormPrincipal(){
        // The crud grid and form are the only child of this layout.
        Layout layout = new Layout(crud);
        layout.setId("form-principal");
        layout.addClassNames("p-l", "shadow-l", "pt-xl");
        layout.setBoxSizing(BoxSizing.BORDER);
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        
        return layout;
    }

    private Component crearFooter(){
        // No children are added, so the footer is an empty flex column.
        Layout layout = new Layout();
		layout.setId("sota-footer");
		layout.addClassNames("mb-s", "mt-xl", "items-center");
		layout.setColumnGap(Gap.MEDIUM);
		layout.setDisplay(Breakpoint.LARGE, Display.FLEX);	
		layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return layout;
    }

    private void createCRUD() {
        DefaultCrudFormFactory<Disclamer> formFactory = new DefaultCrudFormFactory<Disclamer>(Disclamer.class) {

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            protected void configureForm(FormLayout formLayout, List<HasValueAndElement> fields) {
                
                // Index 2 is "contenido" in both PROPIEDADES_VISIBLES and PROPIEDADES_ADD, so that
                // field spans two form columns; reordering either array changes which field is
                // widened.
                Component nameField = (Component) fields.get(2);

                formLayout.setColspan(nameField, 2);

                // Aplica 'margin-bottom' usando CSS
                for (HasValueAndElement field : fields) {
                    Component component = (Component) field;
                    // Inline style on each field's root element, so it applies whatever the field
                    // type.
                    component.getElement().getStyle().set("margin-bottom", "15px");
                }
            }
        };
        // Bean validation constraints declared on Disclamer are checked when the form is
        // submitted.
        formFactory.setUseBeanValidation(true);
        formFactory.setVisibleProperties(PROPIEDADES_VISIBLES);
        // Overrides the list from the previous line only for ADD; other operations keep
        // PROPIEDADES_VISIBLES.
        formFactory.setVisibleProperties(CrudOperation.ADD, PROPIEDADES_ADD);
        formFactory.setFieldType("contenido", QuillEditorComponent.class);
        crud = new GridCrud<>(Disclamer.class, new CustomHorizontalSplitCrudLayout(40), formFactory);

        TextField filtroDescripcion = new TextField();
        filtroDescripcion.setPlaceholder(PLACEHOLDER_FILTER);
        filtroDescripcion.setClearButtonVisible(true);
        // The listener passes no value, because the data provider reads the text field's value
        // itself when the grid refreshes.
        filtroDescripcion.addValueChangeListener(e -> crud.refreshGrid());

        crud.getCrudLayout().addFilterComponent(filtroDescripcion);
        Checkbox filtroEliminados = new Checkbox("Mostrar eliminados");
        filtroEliminados.addValueChangeListener(e -> crud.refreshGrid());
        crud.getCrudLayout().addFilterComponent(filtroEliminados);

        // Limits the grid to these three columns in this order, dropping any others generated for
        // Disclamer's properties.
        crud.getGrid().setColumns(COLUMNAS_GRID);

        COLUMN_HEADERS.forEach((field, header) -> crud.getGrid().getColumnByKey(field).setHeader(header));
        // Shows the boolean as "Si" or "No" in place of its default text.
        crud.getGrid().getColumnByKey("eliminado").setRenderer(
                new TextRenderer<>(actividad -> actividad.isEliminado() ? "Si" : "No")
        );

        // With 20 items per page, the fetch callback gets queries such as offset 40 and limit 20.
        crud.getGrid().setPageSize(20);
        crud.getGrid().setColumnReorderingAllowed(true);

        // Configurar ItemIndexProvider para LazyDataView con paginación
        LazyDataView<Disclamer> lazyDataView = crud.getGrid().getLazyDataView();
        // The index comes from the service using only the item, so the active filters do not
        // affect it.
        lazyDataView.setItemIndexProvider((item, query) -> {
            return dbService.findIndexOfItem(item);
        });

        crud.setCrudFormFactory(formFactory);
        crud.setCrudListener(new LazyCrudListener<>() {
            @Override
            public DataProvider<Disclamer, Void> getDataProvider() {
                return DataProvider.fromCallbacks(
                        query -> {
                            String filterText = filtroDescripcion.getValue();
                            boolean mostrarEliminados = filtroEliminados.getValue();

                            // getPage divides offset by limit, e.g. offset 40 and limit 20 give
                            // page 2, so PageRequest.of(2, 20) asks for items 40 to 59.
                            int page = query.getPage();
                            int pageSize = query.getPageSize();
                            Pageable pageable = PageRequest.of(page, pageSize);

                            // Only null or empty text skips the filter; text made only of spaces
                            // is still sent as a description filter.
                            if (filterText == null || filterText.isEmpty()) {
                                return dbService.findAll(pageable, mostrarEliminados).stream();
                            } else {
                                return dbService.findByDescripcionContainingIgnoreCase(filterText, pageable, mostrarEliminados).stream();
                            }
                        },
                        query -> {
                            // The count must branch exactly like the fetch callback, or the grid's
                            // total row count would not match the rows it can load.
                            String filterText = filtroDescripcion.getValue();
                            boolean mostrarEliminados = filtroEliminados.getValue();

                            if (filterText == null || filterText.isEmpty()) {
                                return dbService.countAll(mostrarEliminados);
                            } else {
                                return dbService.countByDescripcionContainingIgnoreCase(filterText, mostrarEliminados);
                            }
                        }
                );
            }

            @Override
            public Disclamer add(Disclamer entidad) {
                // The exception is rethrown after the notification, so GridCrud sees the save as
                // failed.
                try {
                    return dbService.save(entidad);
                } catch (Exception e) {
                    // The error notification stays for 5000 ms in the middle of the screen.
                    Notification notification = Notification.show("Error al guardar Disclamer: " + e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al guardar el prestador: " + e.getMessage());
                    throw e;
                }
            }

            @Override
            public Disclamer update(Disclamer entidad) {
                try {
                    // Update uses the same save call as add, so the service decides between insert
                    // and update.
                    return dbService.save(entidad);
                } catch (Exception e) {
                    Notification notification = Notification.show("Error al actualizar Disclamer: " + e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al actualizar el prestador: " + e.getMessage());
                    throw e;
                }
            }

            @Override
            public void delete(Disclamer entidad) {
                try {
                    // An IllegalStateException is shown with its own message and not rethrown, so
                    // delete returns normally; any other exception is shown with a prefix and then
                    // rethrown.
                    dbService.delete(entidad);
                } catch (IllegalStateException e) {
                    Notification notification = Notification.show(e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al eliminar Prestado: " + e.getMessage());
                } catch (Exception e) {
                    Notification notification = Notification.show("Error al eliminar Disclamer: " + e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al eliminar Prestador: " + e.getMessage());
                    throw e;
                }
            }
        });
    }
}
