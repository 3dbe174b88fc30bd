/*
 * Runs one catalogue screen as an administrator, with the grid filtered on a description unique to
 * this run. It adds an entry, then expects a second add with the same codigo to end in
 * IllegalArgumentException and a single notification. It marks the entry as eliminado so the
 * default listing drops it, ticks the box to see it again, and deletes it. The agregar helper
 * fills and saves the add form and serves both the first add and the duplicate.
 */
package com.obsania.application.views.panelConfiguracion.s2datosfiscales;

import static com.github.mvysny.kaributesting.v10.GridKt._selectRow;
import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.getNotifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.TextField;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A catalogue screen adds through its service, refuses a taken codigo, hides a row marked
 * eliminado until "Mostrar eliminados" is ticked, and deletes.
 */
class S00ActividadFiscalViewTest extends KaribuSpringTest {

    @Test
    void agregaRechazaDuplicadoOcultaEliminadoYBorra() {
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(S00ActividadFiscalView.class);
        String codigo = "K" + System.nanoTime() % 100_000_000;
        Grid<?> grid = _get(Grid.class);
        // The filter is set before anything is added, so the grid holds only this run's entry and
        // the expected sizes are exactly 1 or 0.
        _setValue(_get(TextField.class, spec -> spec.withPlaceholder("Descripción")), "Actividad " + codigo);

        agregar(codigo);
        assertEquals(1, _size(grid));
        // The refused save is expected to come out of the Guardar click as an exception, with one
        // notification shown for it.
        assertThrows(IllegalArgumentException.class, () -> agregar(codigo));
        assertEquals(1, getNotifications().size());

        _selectRow(grid, 0);
        _click(_get(Button.class, spec -> spec.withText("Editar")));
        _setValue(_get(Checkbox.class, spec -> spec.withLabel("Eliminado")), true);
        // Saving with Eliminado ticked keeps the row but hides it under the current filter until
        // Mostrar eliminados is ticked.
        _click(_get(Button.class, spec -> spec.withText("Guardar")));
        assertEquals(0, _size(grid));
        _setValue(_get(Checkbox.class, spec -> spec.withLabel("Mostrar eliminados")), true);
        assertEquals(1, _size(grid));

        _selectRow(grid, 0);
        _click(_get(Button.class, spec -> spec.withText("Eliminar").withEnabled(true)));
        List<Button> eliminar = _find(Button.class, spec -> spec.withText("Eliminar"));
        // The last Eliminar found is the one added by the first click, and it is clicked as the
        // confirmation.
        _click(eliminar.get(eliminar.size() - 1));
        assertEquals(0, _size(grid));
    }

    /**
     * Opens the add form, fills Codigo and a description that matches the active filter so the new
     * row shows, then saves.
     */
    private void agregar(String codigo) {
        _click(_get(Button.class, spec -> spec.withText("Agregar")));
        _setValue(_get(TextField.class, spec -> spec.withLabel("Codigo")), codigo);
        _setValue(_get(TextField.class, spec -> spec.withLabel("Descripcion")), "Actividad " + codigo);
        _click(_get(Button.class, spec -> spec.withText("Guardar")));
    }
}
