/*
 * Lists required-documentation records through the shared CRUD base view, which this class feeds
 * with configuration through overrides. That configuration covers the entity class, the database
 * service, grid columns and headers, visible and addable properties, titles, and the view to
 * return to. The form factory is given a route prefix that matches the detail view's route up to
 * its :id parameter.
 */
package com.obsania.application.views.panelConfiguracion.s7documentacion;

import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionRequeridaDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
import com.obsania.application.views.panelConfiguracion.common.DetailCrudFormFactory;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValueAndElement;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.crudui.form.CrudFormFactory;

@PageTitle("Documentación Requerida")
@Route(value = "documentacion-requerida", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S02DocumentacionRequeridaView extends BaseCrudView<DocumentacionRequerida> {

    private final DocumentacionRequeridaDBServiceImpl dbService;

    public S02DocumentacionRequeridaView(AuthenticatedUser authenticatedUser,
                                         DocumentacionRequeridaDBServiceImpl dbService,
                                         @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {

        super(authenticatedUser);
        this.dbService = dbService;
    }


    @Override
    protected CrudFormFactory<DocumentacionRequerida> createFormFactory() {
        return new DetailCrudFormFactory<DocumentacionRequerida>(DocumentacionRequerida.class, "detalle-documentacion-requerida/") {
            @Override
            protected void configureForm(FormLayout formLayout, List<HasValueAndElement> fields) {
                // Each of the first three form fields spans two columns; the list must hold at
                // least three fields, or get throws IndexOutOfBoundsException.
                formLayout.setColspan((Component) fields.get(0), 2);
                formLayout.setColspan((Component) fields.get(1), 2);
                formLayout.setColspan((Component) fields.get(2), 2);
            }
        };
    }

    @Override
    protected String getPageTitle() {
        return "Documentación Requerida";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "DOCUMENTACION";
    }

    @Override
    protected String getEntidadName() {
        return "DocumentacionRequerida";
    }

    @Override
    protected CrudDBService<DocumentacionRequerida> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // The grid shows the same five properties as getPropiedadesVisibles, including the activo
        // and eliminado flags.
        return new String[]{"codigo", "descripcion", "descripcionCorta", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{"codigo", "descripcion", "descripcionCorta", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // Adding leaves out activo and eliminado, so a new record is entered with only its code
        // and both descriptions.
        return new String[]{"codigo", "descripcion", "descripcionCorta"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // Every column from getColumnasGrid has a header here. Map.of returns an immutable map and
        // throws IllegalArgumentException on a duplicate key when called.
        return Map.of("codigo", "Código",
                "descripcion", "Descripción",
                "descripcionCorta", "Descripción abreviada",
                "activo", "Activo",
                "eliminado", "Eliminado");
    }

    @Override
    protected Class<DocumentacionRequerida> getEntidadClass() {
        return DocumentacionRequerida.class;
    }
}
