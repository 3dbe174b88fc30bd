/*
 * Supplies the settings that BaseCrudView needs to list, add and edit GrupoEstados records through
 * GrupoEstadosDBServiceImpl. createFormFactory swaps the default editor for estadoSolicitudList
 * with EstadoSolicitudListField, so the list of states in a group is chosen from a multi-select
 * box. The grid shows the sequence, user type, group name, icon name and deletion flag but not the
 * list of states, which appears only in the add and edit forms. The other overrides return fixed
 * values.
 */
package com.obsania.application.views.panelConfiguracion.s3interfaz;

import com.obsania.application.data.entity.configuracion.GrupoEstados;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.configuracion.GrupoEstadosDBServiceImpl;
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
import org.vaadin.crudui.form.CrudFormFactory;
import org.vaadin.crudui.form.impl.form.factory.DefaultCrudFormFactory;

/**
 * S00GrupoEstadosView - Vista para gestión de los grupos de estados de solicitud por tipo de usuario
 */
@PageTitle("Grupo de Estados")
@Route(value = "grupo-estados", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S00GrupoEstadosView extends BaseCrudView<GrupoEstados> {

    private final GrupoEstadosDBServiceImpl dbService;

    public S00GrupoEstadosView(AuthenticatedUser authenticatedUser,
            GrupoEstadosDBServiceImpl dbService,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        this.dbService = dbService;
    }

    @Override
    protected CrudFormFactory<GrupoEstados> createFormFactory() {
        // The plain factory is enough here because no detail page is linked; it builds the form
        // fields from the properties of GrupoEstados.
        DefaultCrudFormFactory<GrupoEstados> factory = new DefaultCrudFormFactory<>(GrupoEstados.class);
        // The property holds a list of enum values, so it gets the custom field whose value is a
        // List<EstadoSolicitud>.
        factory.setFieldType("estadoSolicitudList", EstadoSolicitudListField.class);
        return factory;
    }

    @Override
    protected String getPageTitle() {
        return "Grupo de Estados";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        // The text passed together with MainConfiguracionSubView as the return target.
        return "INTERFAZ";
    }

    @Override
    protected String getEntidadName() {
        return "GrupoEstados";
    }

    @Override
    protected CrudDBService<GrupoEstados> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // estadoSolicitudList is not a grid column, so it needs no header in getColumnHeaders.
        return new String[]{"secuencia", "userType", "groupName", "groupIconName", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{"secuencia", "userType", "groupName", "groupIconName", "estadoSolicitudList", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // Unlike the other views here, the add form includes every editable property except
        // eliminado, so the states of a group can be chosen when it is created.
        return new String[]{"secuencia", "userType", "groupName", "groupIconName", "estadoSolicitudList"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // Gives one header for each of the five grid columns; Map.of rejects a repeated key.
        return Map.of(
            "secuencia", "Secuencia",
            "userType", "Tipo de Usuario",
            "groupName", "Grupo",
            "groupIconName", "Icono",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<GrupoEstados> getEntidadClass() {
        return GrupoEstados.class;
    }
}
