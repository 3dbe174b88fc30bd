/*
 * Signs in with a role through KaribuSpringTest, opens a view inside the main layout, and reads
 * what the navigation drawer and the avatar menu offer. drawer returns the SideNav's item labels
 * in order. menuDelAvatar fires a click on the avatar and collects the button texts of the
 * UserDialog. An ADMIN sees the four loan modules, then Configuración, and a status entry before
 * sign-out. An INT_OPER sees only the modules and sign-out. The last test checks that the SGR
 * module's dashboard holds each of its four portlets.
 */
package com.obsania.application.views;

import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.mvysny.kaributesting.v10.ElementUtilsKt;
import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.obsania.application.views.moduloCommons.Dialogs.UserDialog;
import com.obsania.application.views.moduloCommons.Forms.StartView;
import com.obsania.application.views.moduloCommons.Portlets.MainViewAltaSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Portlets.MainViewConsultaSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Portlets.MainViewEstadosSolicitudPortlet;
import com.obsania.application.views.moduloCommons.Portlets.MainViewSimulacionSolicitudPortlet;
import com.obsania.application.views.moduloSGR.S00Main.MainViewSGR;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.avatar.Avatar;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.sidenav.SideNav;
import com.vaadin.flow.component.sidenav.SideNavItem;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;

import elemental.json.Json;

import java.util.List;

import org.junit.jupiter.api.Test;

class MainLayoutTest extends KaribuSpringTest {

    /**
     * Compared as a list, so both the labels and their order must match.
     */
    private static final List<String> MODULOS = List.of(
            "Préstamo SGR", "Préstamo Prendario", "Préstamo Hipotecario", "Préstamo Personal");

    @Test
    void administradorVeModulosConfiguracionYEstado() {
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(StartView.class);
        List<String> drawer = drawer();
        assertEquals(MODULOS, drawer.subList(0, 4));
        // The subList from index 4 to the end must hold exactly one label, so any extra admin
        // entry fails.
        assertEquals(List.of("Configuración"), drawer.subList(4, drawer.size()));
        assertEquals(List.of("Estado del sistema", "Cerrar sesión"), menuDelAvatar());
    }

    @Test
    void operadorNoVeConfiguracionNiEstado() {
        login("operador", Role.INT_OPER);
        UI.getCurrent().navigate(StartView.class);
        assertEquals(MODULOS, drawer());
        assertEquals(List.of("Cerrar sesión"), menuDelAvatar());
    }

    @Test
    void tableroDelModuloMuestraSusPortlets() {
        login("operador", Role.INT_OPER);
        UI.getCurrent().navigate(MainViewSGR.class);
        // _get throws unless exactly one component of the class is found, so each call is itself
        // the assertion.
        _get(MainViewAltaSolicitudPortlet.class);
        _get(MainViewConsultaSolicitudPortlet.class);
        _get(MainViewSimulacionSolicitudPortlet.class);
        _get(MainViewEstadosSolicitudPortlet.class);
    }

    private List<String> drawer() {
        return _get(SideNav.class).getItems().stream().map(SideNavItem::getLabel).toList();
    }

    private List<String> menuDelAvatar() {
        Element avatar = _get(Avatar.class).getElement();
        // The click is fired as a DOM event on the avatar element, which reaches the listeners
        // registered on that element.
        ElementUtilsKt._fireDomEvent(avatar, new DomEvent(avatar, "click", Json.createObject()));
        // Buttons are searched only inside the dialog, so buttons elsewhere on the page are not
        // counted.
        return _find(_get(UserDialog.class), Button.class).stream().map(Button::getText).toList();
    }
}
