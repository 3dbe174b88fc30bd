/*
 * Renders one admin configuration submenu, chosen by the optional opcionId route parameter.
 * beforeEnter maps the parameter to an Opcion, ignoring case. obtenerMenuSections turns that
 * Opcion into a title and a list of ConfigMenuItem entries. configurarVista then adds a title with
 * a back link to StartConfiguracionView and a grid of icon buttons, each of which navigates to its
 * item's route. The view's content is built during beforeEnter, not in the constructor. A missing
 * or unrecognized parameter shows a notification and forwards to StartConfiguracionView instead.
 */
package com.obsania.application.views.panelConfiguracion;

import com.obsania.application.block.MainMenu;
import com.obsania.application.block.MainMenus;
import com.obsania.application.data.service.UserService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.moduloCommons.Forms.SotaMainComponentView;
import com.obsania.application.views.moduloCommons.Utils.CommonFormUtil;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuItem;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuSection;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;

import jakarta.annotation.security.RolesAllowed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.lineawesome.LineAwesomeIcon;

@PageTitle("Configuración")
@Route(value = "configuracion-sub/:opcionId?", layout = MainLayout.class)
@RolesAllowed("ROLE_ADMIN")
@Uses(Icon.class)
public class MainConfiguracionSubView extends SotaMainComponentView {

    /**
     * CSS lengths: each item's icon is sized to 6em inside a square button of 9em per side.
     */
    public static final String ICON_SIZE = "6em";
    public static final String BUTTON_SIZE = "9em";

    Logger logger = LoggerFactory.getLogger(MainConfiguracionSubView.class);

    private final UserService userService;
    private final AuthenticatedUser authenticatedUser;
    /**
     * Set from the route on each entry; it is null when the parameter matches no Opcion.
     */
    private Opcion opcionSeleccionada = null;

    public MainConfiguracionSubView(UserService userService, AuthenticatedUser authenticatedUser) {
        super(authenticatedUser);
        this.userService = userService;
        this.authenticatedUser = authenticatedUser;

        addClassName("main-config-view");
        setId("main-config-view");
        addClassNames("p-xl");
    }

    /**
     * Constant names double as route parameter values, compared without case, so "datos_fiscales"
     * selects DATOS_FISCALES.
     */
    public enum Opcion {
        USUARIO,
        ENTIDADES,
        DATOS_FISCALES,
        INTERFAZ,
        DOCUMENTACION,
        PRODUCTO,
        SIMULACION,
        SOLICITUDES;

        /**
         * Linear scan over all constants that returns the first name match. For example,
         * "Entidades" gives ENTIDADES and "usuarios" gives null. A null argument also gives null,
         * since equalsIgnoreCase(null) is false.
         */
        public static Opcion fromString(String opcionId) {
            for (Opcion opcion : Opcion.values()) {
                if (opcion.name().equalsIgnoreCase(opcionId)) {
                    return opcion;
                }
            }
            return null;
        }
    }

    /**
     * beforeEnter calls this only with a non-null Opcion; a null one would make the switch in
     * obtenerMenuSections throw.
     */
    private void configurarVista(Opcion opcion) {
        ConfigMenuSection menuSections = obtenerMenuSections(opcion);
        addPreview(CommonFormUtil.createTituloFormConVolver(menuSections.getTitle(), StartConfiguracionView.class, FontSize.XXLARGE));

        ArrayList<MainMenu> opciones = new ArrayList<>();
        for (ConfigMenuItem menuItem : menuSections.getItems()) {
            Button button = createMenuButton(menuItem);
            // Each item becomes a MainMenu pairing its button with the item title as the label,
            // styled at the XLARGE font class.
            opciones.add(new MainMenu(button, menuItem.getTitle(), FontSize.XLARGE.getClassName()));
        }
        // The collected entries are converted to an array and passed to MainMenus together with
        // the width string "33.33%".
        MainMenus mainM = new MainMenus("33.33%", opciones.toArray(new MainMenu[0]));
        add(mainM);
    }

    private ConfigMenuSection obtenerMenuSections(Opcion opcion) {
        // seq numbers the items of the chosen section 1, 2, 3 and so on, in list order, because
        // arguments are evaluated left to right. In PRODUCTO, for example, the amortization codes
        // get 1 and Producto gets 6. These numbers become the buttons' tab index and id.
        int seq = 1;
        // Every current Opcion constant has a case. Any new constant needs one here too, because
        // configurarVista reads the returned section's title directly.
        switch (opcion) {
            case USUARIO -> {
                return new ConfigMenuSection("Gestión de Usuarios", Arrays.asList(
                        new ConfigMenuItem("ABM de Usuarios", LineAwesomeIcon.USER_SOLID.create(), "gestion-usuarios", seq++)
                ));
            }

            case ENTIDADES -> {
                return new ConfigMenuSection("Gestión de Entidades", Arrays.asList(
                        new ConfigMenuItem("Prestador", LineAwesomeIcon.BUILDING_SOLID.create(), "prestador", seq++),
                        new ConfigMenuItem("Intermediario", LineAwesomeIcon.BUILDING_SOLID.create(), "intermediario", seq++),
                        new ConfigMenuItem("Gestión de Términos y Condiciones", LineAwesomeIcon.FILE_CONTRACT_SOLID.create(), "gestion-terminos-condiciones", seq++)
                ));
            }

            case DATOS_FISCALES -> {
                return new ConfigMenuSection("Información Fiscal", Arrays.asList(
                        new ConfigMenuItem("Actividad Fiscal - AFIP", LineAwesomeIcon.FILE_INVOICE_DOLLAR_SOLID.create(), "actividad-fiscal-afip", seq++),
                        new ConfigMenuItem("Exención de Sellos", LineAwesomeIcon.STAMP_SOLID.create(), "exencion-sellos", seq++)
                ));
            }

            case INTERFAZ -> {
                return new ConfigMenuSection("Interfaz", Arrays.asList(
                        new ConfigMenuItem("Grupo de Estados", LineAwesomeIcon.COG_SOLID.create(), "grupo-estados", seq++)
                ));
            }

            case DOCUMENTACION -> {
                return new ConfigMenuSection("Gestión de Documentos", Arrays.asList(
                        new ConfigMenuItem("Tipos de Documentación", LineAwesomeIcon.FILE_UPLOAD_SOLID.create(), "tipos-documentacion", seq++),
                        new ConfigMenuItem("Documentación Requerida", LineAwesomeIcon.FILE_ARCHIVE_SOLID.create(), "documentacion-requerida", seq++)
                ));
            }

            case PRODUCTO -> {
                return new ConfigMenuSection("Gestión de Productos", Arrays.asList(
                        new ConfigMenuItem("Códigos de Amortización", LineAwesomeIcon.CODE_SOLID.create(), "codigos-amortizacion", seq++),
                        new ConfigMenuItem("Códigos de Destino de Fondos", LineAwesomeIcon.MONEY_BILL_SOLID.create(), "codigos-destino-fondos", seq++),
                        new ConfigMenuItem("Códigos de Periodicidad", LineAwesomeIcon.CALENDAR_ALT_SOLID.create(), "codigos-periodicidad", seq++),
                        new ConfigMenuItem("Códigos de Período de Gracia", LineAwesomeIcon.HOURGLASS_HALF_SOLID.create(), "codigos-periodo-gracia", seq++),
                        new ConfigMenuItem("Códigos de Plazos", LineAwesomeIcon.CLOCK_SOLID.create(), "codigos-plazos", seq++),
                        new ConfigMenuItem("Producto", LineAwesomeIcon.PRODUCT_HUNT.create(), "producto", seq++)
                ));
            }

            case SIMULACION -> {
                return new ConfigMenuSection("Simulador", Arrays.asList(
                        new ConfigMenuItem("Curva de Tasas", LineAwesomeIcon.CHART_LINE_SOLID.create(), "curva-tasas", seq++),
                        new ConfigMenuItem("Gestión de Disclaimer", LineAwesomeIcon.FILE_SIGNATURE_SOLID.create(), "gestion-disclaimer", seq++)
                ));
            }

            case SOLICITUDES -> {
                return new ConfigMenuSection("Solicitudes", Arrays.asList(
                        new ConfigMenuItem("Tipos de Solicitud", LineAwesomeIcon.FILE_ALT_SOLID.create(), "tipos-solicitud", seq++)
                ));
            }

            default -> {
                return null;
            }
        }
    }


    /**
     * Builds a square icon-only button for one item, identified by that item's sequence number.
     */
    private Button createMenuButton(ConfigMenuItem menuItem) {
        SvgIcon icon = menuItem.getIcon();
        // Resizes the item's own icon. Each call to obtenerMenuSections creates fresh icons, so no
        // icon is shared between buttons.
        icon.setSize(ICON_SIZE);

        Button button = new Button(icon);
        button.addClassName("crud-svg-button");
        button.setWidth(BUTTON_SIZE);
        button.setHeight(BUTTON_SIZE);
        // Keyboard tab order follows the item's position in its section.
        button.setTabIndex(menuItem.getTabSeq());
        // The id is zero-padded to two digits: seq 3 gives "buton-03" and seq 12 gives "buton-12".
        button.setId("buton-" + String.format("%02d", menuItem.getTabSeq()));

        button.addClickListener((ComponentEventListener<ClickEvent<Button>>) event -> {
            // Navigates to the item's route string, for example "codigos-plazos". Nothing happens
            // if the button is not attached to a UI.
            getUI().ifPresent(ui -> ui.navigate(menuItem.getRoute()));
        });

        return button;
    }

    @Override
    public void beforeEnter(BeforeEnterEvent beforeEnterEvent) {
        // The parameter is optional: "configuracion-sub/producto" yields "producto", while a bare
        // "configuracion-sub" yields an empty Optional.
        Optional<String> opcionIdStr = beforeEnterEvent.getRouteParameters().get("opcionId");
        if (opcionIdStr.isPresent()) {
            opcionSeleccionada = Opcion.fromString(opcionIdStr.get());
            // An unknown value and a missing value are handled the same way: a notification, then
            // a forward to the configuration start view, with no menu built.
            if(opcionSeleccionada != null) {
                configurarVista(opcionSeleccionada);
            }else{
                Notification.show("Opción no proporcionado");
                beforeEnterEvent.forwardTo(StartConfiguracionView.class);
            }
        } else {
            Notification.show("Opción no proporcionado");
            beforeEnterEvent.forwardTo(StartConfiguracionView.class);
        }
    }

}
