/*
 * Sets up an admin-only CRUD screen for request types at the route tipos-solicitud. It does this
 * by overriding hooks of BaseCrudView to supply the database service, the entity class, the
 * property lists for the grid, the form and the add form, Spanish column headers, and the view and
 * label for going back to the configuration panel. The form factory is the only part with
 * behaviour of its own: it widens the first three form fields to two columns.
 */
package com.obsania.application.views.panelConfiguracion.s6solicitudes;

import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.data.service.localServices.solicitud.TipoSolicitudDBServiceImpl;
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

/**
 * Vista CRUD para gestionar Tipos de Solicitud.
 * 
 * Permite:
 * - Ver todos los tipos de solicitud en un grid
 * - Crear nuevos tipos de solicitud
 * - Editar tipos de solicitud existentes
 * - Eliminar tipos de solicitud
 * 
 * Campos gestionados: código, descripción, prefijo de secuencia, activo, eliminado
 */
@PageTitle("Tipos de Solicitud")
@Route(value = "tipos-solicitud", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S01TipoSolicitudView extends BaseCrudView<TipoSolicitud> {

    /**
     * The service is held as its concrete type from injection and handed to the base class through
     * getDbService as the generic CrudDBService interface.
     */
    private final TipoSolicitudDBServiceImpl dbService;

    public S01TipoSolicitudView(AuthenticatedUser authenticatedUser,
                                TipoSolicitudDBServiceImpl dbService,
                                @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        // Only the authenticated user goes to the base constructor; the service is stored here and
        // reaches the base class only through getDbService.
        super(authenticatedUser);
        this.dbService = dbService;
    }

    @Override
    protected CrudFormFactory<TipoSolicitud> createFormFactory() {
        // Uses DetailCrudFormFactory, given the entity class and a path prefix string, instead of
        // the plain crudui DefaultCrudFormFactory used for documentation types, so any form
        // behaviour beyond the column spans comes from that subclass.
        return new DetailCrudFormFactory<TipoSolicitud>(TipoSolicitud.class, "detalle-tipos-solicitud/") {
            @Override
            protected void configureForm(FormLayout formLayout, List<HasValueAndElement> fields) {
                // Each of the first three fields gets a colspan of 2 in the FormLayout; with fewer
                // than three fields, fields.get(2) throws IndexOutOfBoundsException, and any field
                // after the third keeps the default span.
                formLayout.setColspan((Component) fields.get(0), 2);
                formLayout.setColspan((Component) fields.get(1), 2);
                formLayout.setColspan((Component) fields.get(2), 2);
            }
        };
    }

    @Override
    protected String getPageTitle() {
        return "Tipos de Solicitud";
    }

    @Override
    protected Class<? extends com.vaadin.flow.component.Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "SOLICITUDES";
    }

    @Override
    protected String getEntidadName() {
        return "TipoSolicitud";
    }

    @Override
    protected CrudDBService<TipoSolicitud> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // The grid gets three of the five visible properties, leaving out
        // prefijoSecuenciaSolicitud and activo.
        return new String[]{"codigo", "descripcion", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{"codigo", "descripcion", "prefijoSecuenciaSolicitud", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // Compared with the visible list, the add properties leave out activo and eliminado.
        return new String[]{"codigo", "descripcion", "prefijoSecuenciaSolicitud"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // Map.of gives an unmodifiable map and throws on a duplicate key; its keys are exactly the
        // three grid columns.
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<TipoSolicitud> getEntidadClass() {
        return TipoSolicitud.class;
    }
}
