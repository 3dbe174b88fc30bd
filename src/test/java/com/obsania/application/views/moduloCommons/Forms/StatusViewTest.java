/*
 * Logs in as admin and checks which state tiles the SGR dashboard shows, first as is and then
 * after the status view switches the user type and role. tiles does the switching and navigation,
 * waits for the portlet's future of solicitudes, drains the UI queue and reads each tile's id in
 * order.
 */
package com.obsania.application.views.moduloCommons.Forms;

import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.obsania.application.views.moduloCommons.Components.MainViewEstadosSolicitudComponent;
import com.obsania.application.views.moduloCommons.Portlets.MainViewEstadosSolicitudPortlet;
import com.obsania.application.views.moduloSGR.S00Main.MainViewSGR;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.server.VaadinSession;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The administrator switches the working user's type on the status view, and the module
 * dashboard's state tiles follow it, with their counts.
 */
class StatusViewTest extends KaribuSpringTest {

    @Test
    void cambioDeRolCambiaLosGruposDeEstados() {
        login("admin", Role.ADMIN);
        // With no switch made, the admin's dashboard starts with the En curso tile.
        assertEquals("En curso", tiles(null, null).getFirst());
        // As a Banco Operario, exactly these six tiles appear, in this order.
        assertEquals(List.of("Pendientes de revisión", "Pendientes de aprobación", "Pendientes de liquidación",
                "Liquidadas", "En el intermediario", "Rechazadas y canceladas"), tiles("Banco", "Banco Operario"));
        assertEquals("En curso", tiles("Intermediario", "Intermediario Operario").getFirst());
    }

    /** Picks the type and role on the status view, then lists the SGR dashboard's tiles once their counts are in. */
    @SuppressWarnings("unchecked")
    private static List<String> tiles(String tipo, String rol) {
        // A null tipo skips the status view and shows the dashboard for the current settings.
        if (tipo != null) {
            UI.getCurrent().navigate(StatusView.class);
            _setValue(_get(RadioButtonGroup.class, spec -> spec.withLabel("Seleccione el tipo de usuario")), tipo);
            _setValue(_get(RadioButtonGroup.class, spec -> spec.withLabel("Seleccione roles")), rol);
        }
        UI.getCurrent().navigate(MainViewSGR.class);
        // join blocks until the counts are loaded. Running the UI queue afterwards applies the
        // updates the loading queued, so the tiles exist before they are listed.
        _get(MainViewEstadosSolicitudPortlet.class).getFutureSolicitudes().join();
        MockVaadin.runUIQueue(true, VaadinSession.getCurrent());
        // orElseThrow fails the test if any tile lacks an id.
        return _find(MainViewEstadosSolicitudComponent.class).stream().map(tile -> tile.getId().orElseThrow()).toList();
    }
}
