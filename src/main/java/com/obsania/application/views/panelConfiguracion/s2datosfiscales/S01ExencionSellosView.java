/*
 * Supplies the settings that BaseCrudView needs to list, add and edit ExcencionDeSellos records
 * through ExcencionDeSellosDBServiceImpl. Each override returns a fixed value; the only state the
 * view keeps is the injected service, which getDbService hands back. The grid and the edit form
 * show codigo, descripcion and eliminado, while the add form shows only the first two.
 */
package com.obsania.application.views.panelConfiguracion.s2datosfiscales;

import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.informacionFiscal.ExcencionDeSellosDBServiceImpl;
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
 * S01ExencionSellosView - Vista para gestión de exenciones de sellos
 */
@PageTitle("Exención de Sellos")
@Route(value = "exencion-sellos", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S01ExencionSellosView extends BaseCrudView<ExcencionDeSellos> {

    private final ExcencionDeSellosDBServiceImpl dbService;

    public S01ExencionSellosView(AuthenticatedUser authenticatedUser,
            ExcencionDeSellosDBServiceImpl dbService,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        // Stored so that each call to getDbService returns this same service instance.
        this.dbService = dbService;
    }

    @Override
    protected String getPageTitle() {
        return "Exención de Sellos";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        // The same text that S00ActividadFiscalView passes, paired here with
        // MainConfiguracionSubView as the return target.
        return "DATOS_FISCALES";
    }

    @Override
    protected String getEntidadName() {
        // Spelled exactly as the simple name of the entity class, while the route and the title
        // use "Exención".
        return "ExcencionDeSellos";
    }

    @Override
    protected CrudDBService<ExcencionDeSellos> getDbService() {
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
        // A new exemption is created with only its code and description; eliminado can be set only
        // by editing an existing record.
        return new String[]{"codigo", "descripcion"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // Has one header for each of the three grid columns; Map.of throws on a repeated key.
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<ExcencionDeSellos> getEntidadClass() {
        return ExcencionDeSellos.class;
    }
}
