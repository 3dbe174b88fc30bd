/*
 * Supplies the settings that the BaseCrudView subclass needs to list, add and edit Intermediario
 * records. The constructor keeps the injected service, and getDbService hands it to the base view.
 * createFormFactory builds the form through DetailCrudFormFactory with the route prefix
 * "detalle-intermediario/", which links each record to its detail page. The remaining overrides
 * return fixed values: the page title, the return target and its label, the entity name and class,
 * the grid columns, the form properties and the column headers.
 */
package com.obsania.application.views.panelConfiguracion.s1entidades;

import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.service.localServices.entidad.IntermediarioDBServiceImpl;
import com.obsania.application.data.service.localServices.interfaces.CrudDBService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.MainConfiguracionSubView;
import com.obsania.application.views.panelConfiguracion.common.BaseCrudView;
import com.obsania.application.views.panelConfiguracion.common.DetailCrudFormFactory;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.spring.annotation.RouteScopeOwner;

import jakarta.annotation.security.RolesAllowed;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.crudui.form.CrudFormFactory;

/**
 * Intermediario CRUD screen. Terms, rate curve and assigned products are edited in
 * S02IntermediarioDetalleView, reached through "Gestionar Detalle".
 */
@PageTitle("Intermediario")
@Route(value = "intermediario", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class S02IntermediarioView extends BaseCrudView<Intermediario> {
    private final IntermediarioDBServiceImpl dbService;

    public S02IntermediarioView(AuthenticatedUser authenticatedUser,
                                IntermediarioDBServiceImpl dbService,
                                @Autowired @RouteScopeOwner(MainLayout.class) SolicitudBean solicitudBean) {
        super(authenticatedUser);
        this.dbService = dbService;
    }

    @Override
    protected CrudFormFactory<Intermediario> createFormFactory() {
        // The prefix ends in a slash, so a record key appended to it forms the detail route; the
        // entity class lets the factory read the properties named below.
        DetailCrudFormFactory<Intermediario> factory = new DetailCrudFormFactory<>(Intermediario.class, "detalle-intermediario/");
        // The Integer properties get a field whose value is an Integer.
        factory.setFieldType("edadMinimaSolicitante", IntegerField.class);
        // Both codeudor limits are Integer properties like edadMinimaSolicitante, so each gets an
        // IntegerField and no text-to-number conversion.
        factory.setFieldType("hipotecarioMinCodeudores", IntegerField.class);
        factory.setFieldType("hipotecarioMaxCodeudores", IntegerField.class);
        return factory;
    }

    @Override
    protected String getPageTitle() {
        return "Intermediario";
    }

    @Override
    protected Class<? extends Component> getReturnViewClass() {
        // Paired with getReturnViewText: this class is the target and "ENTIDADES" is the text
        // passed with it.
        return MainConfiguracionSubView.class;
    }

    @Override
    protected String getReturnViewText() {
        return "ENTIDADES";
    }

    @Override
    protected String getEntidadName() {
        return "Intermediario";
    }

    @Override
    protected CrudDBService<Intermediario> getDbService() {
        return dbService;
    }

    @Override
    protected String[] getColumnasGrid() {
        // The grid shows four of the seventeen editable properties; each of the four has a header
        // in getColumnHeaders.
        return new String[]{"codigo", "descripcion", "activo", "eliminado"};
    }

    @Override
    protected String[] getPropiedadesVisibles() {
        return new String[]{
                "codigo", "descripcion", "prefijoSecuenciaSolicitud", "tipoDeIntermediario",
                "taxIdType", "taxIdNumber", "tipoCta", "numeroCta",
                "requiereAprobacion", "validarDatosBiometricos", "edadMinimaSolicitante",
                "hipotecarioMinCodeudores", "hipotecarioMaxCodeudores",
                "hipotecarioActivarSeguros", "prendarioActivarSeguros",
                "activo", "eliminado"
        };
    }

    @Override
    protected String[] getPropiedadesAdd() {
        // A new record is entered with only these six properties; the flags, limits and account
        // data are filled in later by editing it, since they appear only in
        // getPropiedadesVisibles.
        return new String[]{"codigo", "descripcion", "prefijoSecuenciaSolicitud", "tipoDeIntermediario",
                "taxIdType", "taxIdNumber"};
    }

    @Override
    protected Map<String, String> getColumnHeaders() {
        // Map.of gives an immutable map and fails at call time on a repeated key, so each column
        // name may appear only once.
        return Map.of(
                "codigo", "Código",
                "descripcion", "Descripción",
                "activo", "Activo",
                "eliminado", "Eliminado");
    }

    @Override
    protected Class<Intermediario> getEntidadClass() {
        return Intermediario.class;
    }
}
