/*
 * Supplies the settings that BaseCrudView needs to list, add and edit ActividadFiscal records
 * through ActividadesFiscalesDBServiceImpl. Every override returns a fixed value; getDbService
 * returns the injected service, which is the only state the view keeps. The grid and the edit form
 * show the same three properties, and the add form leaves out eliminado.
 */
package com.obsania.application.views.panelConfiguracion.s2datosfiscales;

import com.obsania.application.data.entity.impuestos.ActividadFiscal;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.informacionFiscal.ActividadesFiscalesDBServiceImpl;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * S00ActividadFiscalView - Vista para gestión de actividades fiscales (AFIP)
 */
@PageTitle("Actividad Fiscal - AFIP")
@Route(value = "actividad-fiscal-afip", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S00ActividadFiscalView extends BaseCrudView<ActividadFiscal> {

    private final ActividadesFiscalesDBServiceImpl dbService;

    public S00ActividadFiscalView(AuthenticatedUser authenticatedUser,
            ActividadesFiscalesDBServiceImpl dbService,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        // Kept so that getDbService can return the same service on every call for reading and
        // saving records.
        this.dbService = dbService;
    }

    @Override
    protected String getPageTitle() {
        return "Actividad Fiscal - AFIP";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        // The text passed together with MainConfiguracionSubView as the return target;
        // S01ExencionSellosView uses the same text.
        return "DATOS_FISCALES";
    }

    @Override
    protected String getEntidadName() {
        // Matches the simple name of the entity class returned by getEntidadClass.
        return "ActividadFiscal";
    }

    @Override
    protected CrudDBService<ActividadFiscal> getDbService() {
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

    @Override
    protected String[] getPropiedadesAdd() {
        // eliminado is left out, so it can be changed only when editing an existing record.
        return new String[]{"codigo", "descripcion"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // Has one header for each of the three grid columns; Map.of rejects a repeated key.
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<ActividadFiscal> getEntidadClass() {
        return ActividadFiscal.class;
    }
}
