/*
 * Admin-only page for keeping terms and conditions records, built on a crudui GridCrud that pairs
 * a lazily loaded, filterable grid with an edit form whose "contenido" field is a Quill rich-text
 * editor. The constructor loads the Quill assets, builds the crud, then puts it under a title with
 * a way back to the configuration view and above an empty footer. Grid rows come from a
 * LazyCrudListener whose fetch and count callbacks read the description text field and the
 * show-deleted checkbox on every call and page through TerminosDBServiceImpl. Changing either
 * filter calls refreshGrid, and add, update and delete go to the same service, showing an error
 * notification when they fail.
 */
package com.obsania.application.views.panelConfiguracion.s1entidades;

import com.obsania.application.componentes.QuillEditorComponent;
import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.entidad.TerminosYCondiciones;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.entidad.TerminosDBServiceImpl;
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
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.HasValueAndElement;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.notification.NotificationVariant;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.CallbackDataProvider;
import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.ItemIndexProvider;
import com.vaadin.flow.data.provider.LazyDataView;
import com.vaadin.flow.data.renderer.TextRenderer;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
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

@PageTitle("Gestión de Términos y Condiciones")
@Route(value = "gestion-terminos-condiciones", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S00TerminosView extends SotaConfigComponentView {

    /**
     * Keys of the grid columns; every key in COLUMN_HEADERS must be one of them, because
     * getColumnByKey returns null for a missing key and setting its header would then throw.
     */
    public static final String [] COLUMNAS_GRID = { "codigo", "descripcion",   "eliminado" };
    /**
     * Form properties for the operations other than add; "contenido" must stay third here and in
     * PROPIEDADES_ADD, because configureForm widens the field at index 2.
     */
    public static final String[] PROPIEDADES_VISIBLES = {
            "codigo", "descripcion",
            "contenido",
            "eliminado"};
    /**
     * Adding leaves out "eliminado", so a new record cannot be marked deleted from the form.
     */
    public static final String[] PROPIEDADES_ADD = {
        "codigo", "descripcion",
        "contenido"
};
    public static final String PLACEHOLDER_FILTER="Descripción";
    private static final Map<String, String> COLUMN_HEADERS = Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado");



    Logger logger = LoggerFactory.getLogger(S00TerminosView.class);
    private final TerminosDBServiceImpl dbService;
    QuillEditorComponent quillEditor;
    private SolicitudBean solicitudBean;

    GridCrud<TerminosYCondiciones> crud;

    public S00TerminosView(
            AuthenticatedUser authenticatedUser,
            TerminosDBServiceImpl dbService,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean
    ) {
        super( authenticatedUser);
        // Quill's script and stylesheet go on the current page before the form uses
        // QuillEditorComponent; UI.getCurrent() is null outside a UI thread, so the view must be
        // built during a UI request.
        UI.getCurrent().getPage().addJavaScript("frontend/quilljs/1.3.6/quill.js");
        UI.getCurrent().getPage().addStyleSheet("frontend/quilljs/1.3.6/quill.snow.css");
        this.dbService = dbService  ;
        this.solicitudBean= solicitudBean;

        // Must run before createFormPrincipal, which wraps the crud field and would otherwise get
        // null.
        createCRUD();

        addClassNames( "p-xl");
        // Title row built from the page title, the view class to return to, a font size and a
        // label.
        addPreview(CommonFormUtil.createTituloFormConVolver("Gestión de Términos y Condiciones", MainConfiguracionSubView.class,FontSize.XLARGE,"ENTIDADES"));

        Component formPrincipal = createFormPrincipal();

        add(formPrincipal, crearFooter());

    }

 



    /**
     * Wraps the crud in a bordered, shadowed column layout with the id "form-principal".
     */
    private Component createFormPrincipal() {
        Layout formPrincipal = new Layout(crud);
        formPrincipal.setId("form-principal");
        formPrincipal.addClassNames( "p-l", "shadow-l", "pt-xl");
        formPrincipal.setBoxSizing(BoxSizing.BORDER);
        formPrincipal.setFlexDirection(FlexLayout.FlexDirection.COLUMN);

        return formPrincipal;
    }


    /**
     * Returns an empty footer laid out as a column, with flex display from the LARGE breakpoint
     * up.
     */
    private Component crearFooter() {
        Layout footer = new Layout();
        footer.setId( "sota-footer");
        footer.addClassNames( "mb-s", "mt-xl", "items-center");
        footer.setColumnGap(Gap.MEDIUM);
        footer.setDisplay(Breakpoint.LARGE, Display.FLEX);
        footer.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        return footer;
    }
 

    private void createCRUD() {
        DefaultCrudFormFactory<TerminosYCondiciones> formFactory = new DefaultCrudFormFactory<TerminosYCondiciones>(TerminosYCondiciones.class) {
            @Override
            protected void configureForm(FormLayout formLayout, List<HasValueAndElement> fields) {
                // Takes the third form field, which is "contenido" in both property arrays given
                // the field order follows them, and lets it span two form columns.
                Component nameField = (Component) fields.get(2);
                formLayout.setColspan(nameField, 2); // Expande el campo "contenido" a 2 columnas
            }
        };

        // Bean Validation constraints on TerminosYCondiciones are checked before the form hands an
        // item to add or update.
        formFactory.setUseBeanValidation(true);
        formFactory.setVisibleProperties(PROPIEDADES_VISIBLES);
        formFactory.setVisibleProperties(CrudOperation.ADD, PROPIEDADES_ADD);
        // Only "contenido" gets the rich-text editor; the other properties get the factory's
        // default field types.
        formFactory.setFieldType("contenido",QuillEditorComponent.class);

        // The form factory is passed in here and set again further down.
        crud = new GridCrud<>(TerminosYCondiciones.class, new CustomHorizontalSplitCrudLayout(40),  formFactory);

        TextField filtroDescripcion = new TextField();
        filtroDescripcion.setPlaceholder(PLACEHOLDER_FILTER);
        filtroDescripcion.setClearButtonVisible(true);
        // Filters do no filtering by themselves: refreshGrid makes the grid run the fetch and
        // count callbacks again, and those read this field's value. With Vaadin's default change
        // mode, this fires on blur or Enter, not on every key press.
        filtroDescripcion.addValueChangeListener((HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<TextField, String>>) event -> crud.refreshGrid());
        crud.getCrudLayout().addFilterComponent(filtroDescripcion);

        Checkbox filtroEliminados = new Checkbox("Mostrar eliminados");
        filtroEliminados.addValueChangeListener((HasValue.ValueChangeListener<? super AbstractField.ComponentValueChangeEvent<Checkbox, Boolean>>) event -> crud.refreshGrid());
        crud.getCrudLayout().addFilterComponent(filtroEliminados);



        // Replaces any columns the crud generated with just these three keyed columns.
        crud.getGrid().setColumns(COLUMNAS_GRID);
        COLUMN_HEADERS.forEach((field, header) ->
                crud.getGrid().getColumnByKey(field).setHeader(header)
        );

        // Shows the flag as "Si" or "No" instead of true or false.
        crud.getGrid().getColumnByKey("eliminado")
                .setRenderer(new TextRenderer<TerminosYCondiciones>((ItemLabelGenerator<TerminosYCondiciones> & Serializable) actividad ->
                                actividad.isEliminado() ? "Si" : "No"));
        //configuro el número de filas por pagina
        crud.getGrid().setPageSize(20);

        crud.getGrid().setColumnReorderingAllowed(true);


        LazyDataView<TerminosYCondiciones> lazyDataView = crud.getGrid().getLazyDataView();

        // The grid asks for an item's position when it needs to scroll to that item. The service
        // works this out from the item alone; the second lambda argument is not used, so the
        // filters play no part.
        lazyDataView.setItemIndexProvider((ItemIndexProvider<TerminosYCondiciones, Void> & Serializable) (item, index) ->
                dbService.findIndexOfItem(item)
        );


        // Configurar crudFormFactory para esta vista
        crud.setCrudFormFactory(formFactory);


        // Fetch and count use the same filter test, so the count matches the rows the pages can
        // return. A null or empty description means no text filter, and the checkbox value decides
        // whether deleted rows are included in both cases.
        crud.setCrudListener(new LazyCrudListener<TerminosYCondiciones>() {
            @Override
            public DataProvider<TerminosYCondiciones, Void> getDataProvider() {
                return DataProvider.fromCallbacks((CallbackDataProvider.FetchCallback<TerminosYCondiciones, Void> & Serializable) query -> {
                            String filterText = filtroDescripcion.getValue();
                            boolean mostrarEliminados = filtroEliminados.getValue();
                            int page = query.getPage();
                            int pageSize = query.getPageSize();
                            Pageable pageable = PageRequest.of(page, pageSize);
                            // Filled text, for example "pago", pages through descriptions that
                            // contain it with case ignored; otherwise every row is paged, subject
                            // to the deleted flag.
                            if (filterText != null && !filterText.isEmpty()) {
                                return dbService.findByDescripcionContainingIgnoreCase(filterText, pageable, mostrarEliminados).stream();
                            } else {
                                return dbService.findAll(pageable, mostrarEliminados).stream();
                            }
                        },
                        (CallbackDataProvider.CountCallback<TerminosYCondiciones, Void> & Serializable) query -> {
                            String filterText = filtroDescripcion.getValue();
                            boolean mostrarEliminados = filtroEliminados.getValue();
                            if (filterText != null && !filterText.isEmpty()) {
                                return dbService.countByDescripcionContainingIgnoreCase(filterText, mostrarEliminados);
                            } else {
                                return dbService.countAll(mostrarEliminados);
                            }
                        });
            }


            // On failure the error appears in the middle of the screen for 5000 ms, is logged, and
            // the exception is thrown again so the crud does not treat the save as successful.
            @Override
            public TerminosYCondiciones add(TerminosYCondiciones entidad) {
                try {

                    return dbService.save(entidad);
                } catch (Exception e) {
                    Notification notification = Notification.show("Error al guardar Terminos y Condiciones: " + e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al guardar el prestador: " + e.getMessage());
                    throw e;
                }
            }

            @Override
            public TerminosYCondiciones update(TerminosYCondiciones entidad) {
                try {
                    return dbService.save(entidad);
                } catch (Exception e) {
                    Notification notification = Notification.show("Error al actualizar Terminos y Condiciones: " + e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al actualizar el prestador: " + e.getMessage());
                    throw e;
                }
            }

            // Catch order matters: IllegalStateException has to come before the wider Exception.
            // Its message is shown as-is and it is not rethrown, so delete returns normally; any
            // other exception is shown with a prefix and thrown again.
            @Override
            public void delete(TerminosYCondiciones entidad) {
                try {
                    dbService.delete(entidad);
                } catch (IllegalStateException e) {
                    Notification notification = Notification.show(e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al eliminar Prestado: " + e.getMessage());
                } catch (Exception e) {
                    Notification notification = Notification.show("Error al eliminar Actividad Fiscal: " + e.getMessage(), 5000, Notification.Position.MIDDLE);
                    notification.addThemeVariants(NotificationVariant.LUMO_ERROR);
                    logger.error("Error al eliminar Prestador: " + e.getMessage());
                    throw e;
                }
            }
        });
    }



}
