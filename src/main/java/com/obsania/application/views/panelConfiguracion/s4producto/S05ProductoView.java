/*
 * Supplies the settings that BaseCrudView needs to list, add and edit Producto records through
 * ProductoDBServiceImpl. createFormFactory uses DetailCrudFormFactory with the prefix
 * "detalle-producto/", as S02IntermediarioView does, to link each record to its detail page. The
 * grid shows only the code, description and deletion flag, and new products are created with just
 * a code and a description. The other overrides return fixed values.
 */
package com.obsania.application.views.panelConfiguracion.s4producto;

import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.data.service.localServices.producto.ProductoDBServiceImpl;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
import com.obsania.application.views.panelConfiguracion.common.DetailCrudFormFactory;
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

/**
 * S05ProductoView - Vista de listado de Productos. Las asignaciones de catálogos se editan en
 * S05ProductoDetalleView ("Gestionar Detalle").
 */
@PageTitle("Producto")
@Route(value = "producto", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S05ProductoView extends BaseCrudView<Producto> {

    private final ProductoDBServiceImpl dbService;

    public S05ProductoView(AuthenticatedUser authenticatedUser,
                           ProductoDBServiceImpl dbService,
                           @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        // Stored so that each call to getDbService returns this same service instance.
        this.dbService = dbService;
    }

    @Override
    protected CrudFormFactory<Producto> createFormFactory() {
        // No field types are overridden, so every form property uses the factory's default field.
        return new DetailCrudFormFactory<>(Producto.class, "detalle-producto/");
    }

    @Override
    protected String getPageTitle() {
        return "Producto";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        // The text passed together with MainConfiguracionSubView as the return target.
        return "PRODUCTO";
    }

    @Override
    protected String getEntidadName() {
        // Matches the simple name of the class returned by getEntidadClass.
        return "Producto";
    }

    @Override
    protected CrudDBService<Producto> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // Producto is not Activable, so an "activo" column would always read "No".
        return new String[]{"codigo", "descripcion", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{"codigo", "descripcion", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // Only code and description are asked for on creation; the detail data is edited on the
        // linked detail page.
        return new String[]{"codigo", "descripcion"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // One header for each of the three grid columns; Map.of throws on a repeated key.
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<Producto> getEntidadClass() {
        // Ties the view's generic type to the concrete class that the form factory also receives.
        return Producto.class;
    }
}
