/*
 * Configures the "prestador" admin page for Prestador records by overriding BaseCrudView hooks:
 * the title, the view to return to and its label, the entity name and class, the service that
 * persists records, the grid columns and headers, and the form properties shown when editing and
 * when adding. The constructor passes the user to the base class and keeps the service that
 * getDbService returns; the SolicitudBean it receives is not stored.
 */
package com.obsania.application.views.panelConfiguracion.s1entidades;

import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.entidad.PrestadorDBServiceImpl;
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

@PageTitle("Prestador")
@Route(value = "prestador", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S01PrestadorView extends BaseCrudView<Prestador> {
    private final PrestadorDBServiceImpl dbService;

    public S01PrestadorView(AuthenticatedUser authenticatedUser,
                            PrestadorDBServiceImpl dbService,
                            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        this.dbService = dbService;
    }

    @Override
    protected String getPageTitle() {
        return "Prestador";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "ENTIDADES";
    }

    @Override
    protected String getEntidadName() {
        return "Prestador";
    }

    @Override
    protected CrudDBService<Prestador> getDbService() {
        return dbService;  // PrestadorDBServiceImpl implementa CrudDBService<Prestador>
    }

    /**
     * Every key returned by getColumnHeaders must appear in this list.
     */
    @Override
    protected String[] getColumnasGrid() {
        return new String[]{"codigo", "descripcion", "eliminado"};
    }

    /**
     * Full property list for forms other than add, including the "activo" and "eliminado" flags.
     */
    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{
                "codigo", "descripcion", "moneda",
                "backendURI", "georefURI", "requiereAprobacion",
                "activo", "eliminado"
        };
    }

    /**
     * Adding shows neither "activo" nor "eliminado", so a new Prestador cannot set those flags
     * from the form.
     */
    @Override
    protected String[] getPropiedadesAdd() {
        return new String[]{"codigo", "descripcion", "moneda",
                "backendURI", "georefURI", "requiereAprobacion"};
    }

    /**
     * Keys must match getColumnasGrid, whose three columns each get a header here.
     */
    @Override
    protected Map<String, String> getColumnHeaders() {
        return Map.of(
                "codigo", "Código",
                "descripcion", "Descripción",
                "eliminado", "Eliminado");
    }

    /**
     * Entity type that the base view is given for the records on this page.
     */
    @Override
    protected Class<Prestador> getEntidadClass() {
        return Prestador.class;
    }
}
