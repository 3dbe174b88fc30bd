/*
 * Signs in through KaribuSpringTest's login helper with a given role, navigates to the users view
 * and checks what the UI ends up showing. An INT_OPER user is kept off that view, while an ADMIN
 * user reaches it and finds the admin and operador users in its grid.
 */
package com.obsania.application.security;

import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.GridKt;
import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.service.restServices.s00Usuario.UserDTO;
import com.obsania.application.views.panelConfiguracion.s0usuario.S00UsuariosView;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.grid.Grid;

import java.util.List;

import org.junit.jupiter.api.Test;

class RoleAccessTest extends KaribuSpringTest {

    @Test
    void operadorNoEntraAVistaDeAdministrador() {
        login("operador", Role.INT_OPER);
        UI.getCurrent().navigate(S00UsuariosView.class);
        // Navigating to a denied view does not throw here; the check is that the current view
        // ended up being something else.
        assertFalse(UI.getCurrent().getCurrentView() instanceof S00UsuariosView);
    }

    /**
     * Under the vaadin profiles the users screen lists the database users.
     */
    @Test
    @SuppressWarnings("unchecked")
    void administradorVeLosUsuariosDeLaBase() {
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(S00UsuariosView.class);
        // _get fails unless exactly one Grid is on screen, and _findAll returns every item that
        // the grid's data provider holds.
        List<UserDTO> usuarios = GridKt._findAll(_get(Grid.class));
        assertTrue(usuarios.stream().map(UserDTO::getUsername).toList().containsAll(List.of("admin", "operador")));
    }
}
