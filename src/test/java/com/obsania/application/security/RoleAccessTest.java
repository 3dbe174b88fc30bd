package com.obsania.application.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.obsania.application.views.panelConfiguracion.s0usuario.S00UsuariosView;
import com.vaadin.flow.component.UI;

import org.junit.jupiter.api.Test;

class RoleAccessTest extends KaribuSpringTest {

    @Test
    void operadorNoEntraAVistaDeAdministrador() {
        login("operador", Role.INT_OPER);
        UI.getCurrent().navigate(S00UsuariosView.class);
        assertFalse(UI.getCurrent().getCurrentView() instanceof S00UsuariosView);
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(S00UsuariosView.class);
        assertInstanceOf(S00UsuariosView.class, UI.getCurrent().getCurrentView());
    }
}
