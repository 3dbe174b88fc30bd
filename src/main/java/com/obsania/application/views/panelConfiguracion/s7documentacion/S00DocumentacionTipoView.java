/*
 * Sets up an admin-only CRUD screen for documentation formats at the route tipos-documentacion. It
 * overrides hooks of BaseCrudView to supply the DocumentacionTipoDBServiceImpl service typed as
 * CrudDBService, the DocumentacionFormatos entity class, the property lists for the grid, the form
 * and the add form, Spanish headers, and the return target. Its form factory is the crudui
 * DefaultCrudFormFactory built from getEntidadClass, with the first three fields widened to two
 * columns.
 */
package com.obsania.application.views.panelConfiguracion.s7documentacion;

import com.obsania.application.data.entity.documentacion.DocumentacionFormatos;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.data.service.localServices.solicitud.DocumentacionTipoDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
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
import org.vaadin.crudui.form.impl.form.factory.DefaultCrudFormFactory;

/**
 * Vista CRUD para gestionar Tipos de Documentación.
 * 
 * Permite:
 * - Ver todos los tipos de documentación en un grid
 * - Crear nuevos tipos de documentación
 * - Editar tipos de documentación existentes
 * - Eliminar tipos de documentación
 * 
 * Campos gestionados: código, descripción, mimeTypes, activo, eliminado
 */
@PageTitle("Tipos de Documentación")
@Route(value = "tipos-documentacion", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S00DocumentacionTipoView extends BaseCrudView<DocumentacionFormatos> {

    /**
     * The service is held as its concrete injected type and returned unchanged by getDbService
     * under the generic CrudDBService interface.
     */
    private final DocumentacionTipoDBServiceImpl dbService;

    public S00DocumentacionTipoView(AuthenticatedUser authenticatedUser,
                                DocumentacionTipoDBServiceImpl dbService,
                                @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        this.dbService = dbService;
    }

    @Override
    protected CrudFormFactory<DocumentacionFormatos> createFormFactory() {
        // The entity class comes from getEntidadClass rather than a literal, so the form is always
        // built for the same class that the rest of the view reports.
        return new DefaultCrudFormFactory<DocumentacionFormatos>(getEntidadClass()) {
            @Override
            protected void configureForm(FormLayout formLayout, List<HasValueAndElement> fields) {
                // Sets colspan 2 on fields 0, 1 and 2; the list must hold at least three fields or
                // get(2) throws IndexOutOfBoundsException, and any later field keeps the default
                // span.
                formLayout.setColspan((Component) fields.get(0), 2);
                formLayout.setColspan((Component) fields.get(1), 2);
                formLayout.setColspan((Component) fields.get(2), 2);
            }
        };
    }

    @Override
    protected String getPageTitle() {
        return "Tipos de Documentación";
    }

    @Override
    protected Class<? extends com.vaadin.flow.component.Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "DOCUMENTACION";
    }

    @Override
    protected String getEntidadName() {
        // Returns a fixed name string that is not taken from getEntidadClass and differs from its
        // simple name, DocumentacionFormatos.
        return "DocumentacionTipo";
    }

    @Override
    protected CrudDBService<DocumentacionFormatos> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // Grid columns and visible properties are the same five, so activo and eliminado both
        // appear as grid columns here, while the request-type view leaves activo out of its grid.
        return new String[]{"codigo", "descripcion", "mimeTypes", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{"codigo", "descripcion", "mimeTypes", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // Of the five visible properties, activo and eliminado are left out of the add properties.
        return new String[]{"codigo", "descripcion", "mimeTypes"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // The keys cover all five grid columns; Map.of returns an unmodifiable map and throws
        // IllegalArgumentException on a duplicate key, so each property can appear only once.
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "mimeTypes", "Mime Types",
            "activo", "Activo",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<DocumentacionFormatos> getEntidadClass() {
        return DocumentacionFormatos.class;
    }
}
