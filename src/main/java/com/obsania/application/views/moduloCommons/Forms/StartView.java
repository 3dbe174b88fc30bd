/*
 * Landing page of the application, served both at mainMenu and at the empty root path for the
 * listed roles. The constructor builds a fixed list with one section of four loan-type items. Each
 * item becomes a large icon button through createMenuButton, is wrapped as a menu entry, and is
 * grouped into a menu block under the section header inside a padded vertical layout. Clicking a
 * button navigates the UI to the item's route.
 */
package com.obsania.application.views.moduloCommons.Forms;

import com.obsania.application.block.MainMenu;
import com.obsania.application.block.MainMenus;
import com.obsania.application.components.Header;
import com.obsania.application.data.service.UserService;
import com.obsania.application.security.user.AuthenticatedUser;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.views.MainLayout;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuItem;
import com.obsania.application.views.panelConfiguracion.common.ConfigMenuSection;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dependency.Uses;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.PageTitle;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouteAlias;

import jakarta.annotation.security.RolesAllowed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PageTitle("Menú Principal")
@Route(value = "mainMenu", layout = MainLayout.class)
@RouteAlias(value = "", layout = MainLayout.class)
@RolesAllowed({ "ROLE_INT_OPER", "ROLE_INT_MANAGER", "ROLE_BNC_OPER", "ROLE_BNC_MANAGER", "ROLE_ADMIN"})
@Uses(Icon.class)
public class StartView extends SotaMainComponentView {

    Logger logger = LoggerFactory.getLogger(StartView.class);
    // Icon and button share the same size, so each button is square and the icon fills it.
    public static final String ICON_SIZE = "10em";
    public static final String BUTTON_SIZE = "10em";

    private final UserService userService;

    private Button prestamoSGRButton;
    private Button prestamoPrendarioButton;
    private Button prestamoHipotecarioButton;
    private Button prestamoPersonalButton;
    public StartView(UserService userService,
                     AuthenticatedUser authenticatedUser
    ) {
        // Hands the user lookup to the base class, which uses it to tag the leave log with the
        // username.
        super(authenticatedUser);
        this.userService = userService;
        addClassName("start-view");
        setId("start-view");
        // Genera la lista de menús principales, con subítems
        // Estas son los items de Menu Principal de SOTA
        int seq = 1;
        // seq++ is evaluated left to right while the list is built, so the four items get 1, 2, 3
        // and 4 in display order; these values become tab order and button ids.
        List<ConfigMenuSection> menuSections = Arrays.asList(
                new ConfigMenuSection("Seleccione el tipo de servicio", Arrays.asList(
                        new ConfigMenuItem("Préstamo SGR", new SvgIcon("images/sgr-icon.svg"), "mainModulo-sgr",seq++),
                        new ConfigMenuItem("Préstamo Prendario", new SvgIcon("images/prendar-icon.svg"), "mainModulo-pre",seq++),
                        new ConfigMenuItem("Préstamo Hipotecario", new SvgIcon("images/hipotecario-icon.svg"), "mainModulo-hip",seq++),
                        new ConfigMenuItem("Préstamo Personal", new SvgIcon("images/personal-icon.svg"), "mainModulo-per",seq++)
                ))
        );
        // MENU PRINCIPAL DE SOTA
        // Contenedor principal con espaciado
        VerticalLayout mainLayout = new VerticalLayout();
        mainLayout.setSpacing(true);

        // Relleno para el contenedor principal
        mainLayout.setPadding(true);

        // Iterar por cada sección y agregar al layout principal
        for (ConfigMenuSection section : menuSections) {
            // Encabezado de la sección
            Header sectionHeader = new Header(section.getTitle(), HeadingLevel.H2, FontSize.XLARGE);

            ArrayList<MainMenu>opciones = new ArrayList<>();
                // Each item yields a button plus a MainMenu entry carrying the item title and the
                // large font class.
                for (ConfigMenuItem menuItem : section.getItems()) {

                    Button button = createMenuButton(menuItem);
                    opciones.add(new MainMenu(button, menuItem.getTitle(), FontSize.LARGE.getClassName()));

                }
                // All options of a section become one MainMenus block with a 33.33% width value;
                // passing a zero-length array lets toArray allocate one of the list's size.
                MainMenus mainM = new MainMenus("33.33%",opciones.toArray(new MainMenu[0]));
                // Header first, then its block, so sections stack in list order.
                mainLayout.add(sectionHeader,mainM);
        }
        // Agregar el layout principal al contenedor
        add(mainLayout);
    }

    private void udpateContain() {
    }
    /**
     * Crear un botón con un ícono SVG.
     */
    private Button createMenuButton(ConfigMenuItem menuItem) {
        // Configurar el ícono ajustando el tamaño
        SvgIcon icon = menuItem.getIcon();
        // Resizes the icon object held by the menu item itself, before it is put in the button.
        icon.setSize(ICON_SIZE);

        // Crear el botón y añadir el ícono
        Button button = new Button(icon);
        button.addClassName("crud-svg-button");
        button.setWidth(BUTTON_SIZE);
        button.setHeight(BUTTON_SIZE);
        // The tab index equals the item sequence, so keyboard focus moves through the buttons from
        // 1 to 4.
        button.setTabIndex(menuItem.getTabSeq());
        // Zero-pads to two digits: sequence 3 gives the id buton-03, while a sequence of 100 would
        // give three digits.
        button.setId("buton-"+String.format("%02d", menuItem.getTabSeq()));

        // Asignar evento de clic para navegar a la ruta del ítem
        button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
            // getUI() is empty when the button is not attached, and in that case the click does
            // nothing.
            getUI().ifPresent(ui -> ui.navigate(menuItem.getRoute()));
        });
        return button;
    }
}
