/*
 * Defines the admin-only Vaadin screen for PeriodoDeGracia records as a BaseCrudView subclass
 * whose overrides supply fixed settings. The constructor forwards the authenticated user to the
 * base class and saves the PeriodoDeGraciaDBServiceImpl that getDbService returns as a
 * CrudDBService. The remaining methods return constants: title, return view and label, entity name
 * and class, the property names for the grid, visible and add lists, and the header text for each
 * property.
 */
package com.obsania.application.views.panelConfiguracion.s4producto;

import com.obsania.application.data.entity.producto.PeriodoDeGracia;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.data.service.localServices.producto.PeriodoDeGraciaDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * S03PeriodoDeGraciaView - Vista para gestión de códigos de período de gracia
 */
@PageTitle("Códigos de Período de Gracia")
@Route(value = "codigos-periodo-gracia", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S03PeriodoDeGraciaView extends BaseCrudView<PeriodoDeGracia> {

    /**
     * Holds the injected PeriodoDeGraciaDBServiceImpl so getDbService can return it; final,
     * assigned once.
     */
    private final PeriodoDeGraciaDBServiceImpl dbService;

    public S03PeriodoDeGraciaView(
            AuthenticatedUser authenticatedUser,
            PeriodoDeGraciaDBServiceImpl dbService,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        
        super(authenticatedUser);
        // Only reached once the base constructor is done, so dbService reads as null inside that
        // constructor.
        this.dbService = dbService;
    }

    @Override
    protected String getPageTitle() {
        return "Códigos de Período de Gracia";
    }

    @Override
    protected Class<? extends com.vaadin.flow.component.Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "PRODUCTO";
    }

    /**
     * Equals the simple name of PeriodoDeGracia, the class getEntidadClass returns.
     */
    @Override
    protected String getEntidadName() {
        return "PeriodoDeGracia";
    }

    @Override
    protected CrudDBService<PeriodoDeGracia> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        return new String[]{"codigo", "descripcion", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{"codigo", "descripcion", "eliminado"};
    }

    /**
     * Two of the three properties: eliminado, shown in the grid and visible arrays, is not part of
     * this list.
     */
    @Override
    protected String[] getPropiedadesAdd() {
        return new String[]{"codigo", "descripcion"};
    }

    /**
     * Labels keyed by the property names above; Map.of makes the map immutable and throws on a
     * duplicate or null key.
     */
    @Override
    protected Map<String, String> getColumnHeaders() {
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<PeriodoDeGracia> getEntidadClass() {
        return PeriodoDeGracia.class;
    }
}
