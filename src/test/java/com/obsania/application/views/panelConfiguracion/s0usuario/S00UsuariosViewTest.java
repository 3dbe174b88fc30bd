/*
 * Runs the users screen through Karibu as an administrator, and each step depends on the grid
 * state the step before it left behind. It reads the title and the Home link, then narrows the
 * grid with the filter field to one known user. It adds a user with a generated name through the
 * form, finds that user again with the same filter field, and deletes it in two clicks.
 */
package com.obsania.application.views.panelConfiguracion.s0usuario;

import static com.github.mvysny.kaributesting.v10.GridKt._get;
import static com.github.mvysny.kaributesting.v10.GridKt._selectRow;
import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.service.restServices.s00Usuario.UserDTO;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.router.RouterLink;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Under the vaadin profile the users screen lists, searches, adds and deletes the database users,
 * under its own title and returning to the USUARIO menu.
 */
class S00UsuariosViewTest extends KaribuSpringTest {

    @Test
    void administradorBuscaAgregaYBorraUsuarios() {
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(S00UsuariosView.class);
        _get(H2.class, spec -> spec.withText("ABM de Usuarios"));
        assertEquals("configuracion-sub/USUARIO", _get(RouterLink.class, spec -> spec.withAttribute("title", "Home")).getHref());
        @SuppressWarnings("unchecked")
        Grid<UserDTO> grid = _get(Grid.class);
        // The filter field is looked up once and reused for both searches; setting its value
        // refilters the grid, so the size and row checks that follow read only matching users.
        TextField filtro = _get(TextField.class, spec -> spec.withPlaceholder("Descripción"));
        _setValue(filtro, "operador");
        assertEquals(1, _size(grid));
        assertEquals("operador", _get(grid, 0).getUsername());

        // The last eight digits of nanoTime keep the name apart from earlier runs on the same
        // database; for example, 1234567890123 gives k67890123.
        String username = "k" + System.nanoTime() % 100_000_000;
        _click(_get(Button.class, spec -> spec.withText("Agregar")));
        _setValue(_get(TextField.class, spec -> spec.withLabel("Username")), username);
        _setValue(_get(TextField.class, spec -> spec.withLabel("Email")), username + "@example.com");
        _click(_get(Button.class, spec -> spec.withText("Guardar")));
        // Filtering on the new name leaves it alone in row 0, so the email check reads the user
        // just saved.
        _setValue(filtro, username);
        assertEquals(username + "@example.com", _get(grid, 0).getEmail());

        _selectRow(grid, 0);
        // _get fails unless exactly one button matches, so only the enabled Eliminar is asked for.
        _click(_get(Button.class, spec -> spec.withText("Eliminar").withEnabled(true)));
        List<Button> eliminar = _find(Button.class, spec -> spec.withText("Eliminar"));
        // After the first click there is more than one Eliminar; the last one found is clicked as
        // the confirmation, and then nothing matches the filter.
        _click(eliminar.get(eliminar.size() - 1));
        assertEquals(0, _size(grid));
    }
}
