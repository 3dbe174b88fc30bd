/*
 * A route view that only ROLE_ADMIN users can open and that lists and edits users through the
 * generic BaseCrudView. It adds no behaviour of its own. It feeds the base class a page title, the
 * view and label to return to, the REST-backed data service and the UserDTO class. It also
 * supplies the property names used for the grid, the edit form and the add form, plus a header
 * text for each column.
 */
package com.obsania.application.views.panelConfiguracion.s0usuario;

import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.data.service.restServices.s00Usuario.UserDTO;
import com.obsania.application.data.service.restServices.s00Usuario.UsuarioRCGetServiceImpl;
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

@PageTitle("ABM de Usuarios")
@Route(value = "gestion-usuarios", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S00UsuariosView extends BaseCrudView<UserDTO> {

    /**
     * The user service, handed to the base class as its CrudDBService.
     */
    private final UsuarioRCGetServiceImpl dbService;

    public S00UsuariosView(AuthenticatedUser authenticatedUser,
                           UsuarioRCGetServiceImpl dbService,
                           @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean
    ) {
        super(authenticatedUser);
        this.dbService = dbService;
    }

    @Override
    protected String getPageTitle() {
        return "ABM de Usuarios";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "USUARIO";
    }

    @Override
    protected String getEntidadName() {
        return "UserDTO";
    }

    @Override
    protected CrudDBService<UserDTO> getDbService() {
        return dbService;
    }

    /**
     * Each name must match a UserDTO property. The same three names are used for the grid, the
     * edit form and the add form, so adding a field means updating all three arrays and
     * getColumnHeaders.
     */
    @Override
    protected String[] getColumnasGrid() {
        // Columnas mostradas en la grilla
        return new String[]{ "username", "email", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        // Propiedades visibles en el formulario
        return new String[]{ "username", "email", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesAdd() {
        //Propiedades para el form de add
        return new String[]{ "username", "email", "eliminado"};

    }

    /**
     * Map.of gives an immutable map and throws on duplicate keys. Its keys are the property names
     * used in the arrays above.
     */
    @Override
    protected Map<String, String> getColumnHeaders() {
        // Cabeceras de las columnas
        return Map.of(
                "username", "Usuario",
                "email", "Email",
                "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<UserDTO> getEntidadClass() {
        // The class token that lets the base class work with UserDTO instances by type.
        return UserDTO.class;
    }
}
