/*
 * Supplies the settings that BaseCrudView needs to list, add and edit CurvaDeTasas records through
 * CurvaDeTasasDBServiceImpl. createFormFactory assigns BigDecimalField to the two percentage
 * properties and CurvaDeTasasDetalleListField to the rows of the curve, so one form edits a curve
 * together with its installment rows. When the curve is saved, that field returns new detail
 * objects that take the id and version of the row read with the same installment number. The grid
 * shows five summary columns, and the add form includes everything except activo and eliminado.
 */
package com.obsania.application.views.panelConfiguracion.s5simulacion;

import com.obsania.application.data.entity.simulacion.CurvaDeTasas;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.simulacion.CurvaDeTasasDBServiceImpl;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.textfield.BigDecimalField;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.crudui.form.CrudFormFactory;
import org.vaadin.crudui.form.impl.form.factory.DefaultCrudFormFactory;

/**
 * S00CurvaDeTasasView - Vista para gestión de curvas de tasas
 */
@PageTitle("Curva de Tasas")
@Route(value = "curva-tasas", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S00CurvaDeTasasView extends BaseCrudView<CurvaDeTasas> {

    private final CurvaDeTasasDBServiceImpl dbService;

    public S00CurvaDeTasasView(AuthenticatedUser authenticatedUser,
            CurvaDeTasasDBServiceImpl dbService,
            @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        // Stored so that each call to getDbService returns this same service instance.
        this.dbService = dbService;
    }

    @Override
    protected CrudFormFactory<CurvaDeTasas> createFormFactory() {
        DefaultCrudFormFactory<CurvaDeTasas> factory = new DefaultCrudFormFactory<>(CurvaDeTasas.class);
        // The percentages are BigDecimal properties, edited in a field whose value is a BigDecimal.
        factory.setFieldType("porcentajeIva", BigDecimalField.class);
        factory.setFieldType("porcentajeCostoOtorgamiento", BigDecimalField.class);
        // The list field matches rows by installment number. For example, if a curve is read with
        // cuotas 6 and 12, and the user deletes row 12 and then adds a new row 12, the new detail
        // takes the old row's id and version, so saving updates that row instead of inserting a
        // duplicate.
        factory.setFieldType("curvaDeTasasDetalles", CurvaDeTasasDetalleListField.class);
        return factory;
    }

    @Override
    protected String getPageTitle() {
        return "Curva de Tasas";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        // The text passed together with MainConfiguracionSubView as the return target.
        return "SIMULACION";
    }

    @Override
    protected String getEntidadName() {
        return "CurvaDeTasas";
    }

    @Override
    protected CrudDBService<CurvaDeTasas> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // The rates, the percentages and motorPrestamoType are left out of the grid and appear
        // only in the forms.
        return new String[]{"codigo", "descripcion", "moneda", "tasaType", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{
                "codigo", "descripcion", "moneda", "porcentajeIva", "porcentajeCostoOtorgamiento",
                "tasaType", "motorPrestamoType", "curvaDeTasasDetalles", "activo", "eliminado"
        };
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // The rows are part of the add form, so a curve can be saved with its installment rows in
        // the same step.
        return new String[]{"codigo", "descripcion", "moneda", "porcentajeIva", "porcentajeCostoOtorgamiento",
                "tasaType", "motorPrestamoType", "curvaDeTasasDetalles"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // One header for each of the five grid columns; Map.of rejects a repeated key.
        return Map.of(
            "codigo", "Código",
            "descripcion", "Descripción",
            "moneda", "Moneda",
            "tasaType", "Tipo de Tasa",
            "eliminado", "Eliminado"
        );
    }

    @Override
    protected Class<CurvaDeTasas> getEntidadClass() {
        return CurvaDeTasas.class;
    }
}
