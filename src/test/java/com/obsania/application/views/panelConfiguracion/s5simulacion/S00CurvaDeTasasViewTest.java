/*
 * Drives the curve screen as an administrator through three saves of one curve. The first save
 * stores two cuota rows. The second changes one row's interest and removes the other. The third
 * removes the remaining row and enters it again with the same N° de cuota. After each save the
 * detail rows are read straight from the database with JdbcTemplate, so the checks see what was
 * stored rather than what the grid shows. The cuota helper fills the row editors by position, and
 * cuotas turns each stored row into one comparable string.
 */
package com.obsania.application.views.panelConfiguracion.s5simulacion;

import static com.github.mvysny.kaributesting.v10.GridKt._selectRow;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.textfield.BigDecimalField;
import com.vaadin.flow.component.textfield.IntegerField;
import com.vaadin.flow.component.textfield.TextField;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The administrator saves a curve with its rows from the curve screen, then edits one row and
 * removes another, and enters a removed row again; the detail table follows.
 */
class S00CurvaDeTasasViewTest extends KaribuSpringTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void administradorGuardaCurvaConSusCuotas() {
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(S00CurvaDeTasasView.class);
        String codigo = "K" + System.nanoTime() % 100_000_000;

        _click(_get(Button.class, spec -> spec.withText("Agregar")));
        _setValue(_get(TextField.class, spec -> spec.withLabel("Codigo")), codigo);
        _setValue(_get(TextField.class, spec -> spec.withLabel("Descripcion")), "Curva " + codigo);
        _click(_get(Button.class, spec -> spec.withText("Agregar cuota")));
        // Two clicks create two empty rows, which cuota then fills by index 0 and 1.
        _click(_get(Button.class, spec -> spec.withText("Agregar cuota")));
        cuota(0, 12, "40.5", "0.1");
        cuota(1, 24, "45", "0.2");
        _click(_get(Button.class, spec -> spec.withText("Guardar")));
        // Values come back at two decimal places, so 40.5 and 0.1 are expected as 40.50 and 0.10.
        assertEquals(List.of("12 40.50 0.10", "24 45.00 0.20"), cuotas(codigo));

        _setValue(_get(TextField.class, spec -> spec.withPlaceholder("Descripción")), "Curva " + codigo);
        // With the filter on this curve's unique description, row 0 is the curve just saved.
        _selectRow(_get(Grid.class), 0);
        _click(_get(Button.class, spec -> spec.withText("Editar")));
        cuota(0, 12, "42", "0.1");
        // Index 1 is the second Quitar cuota button, the row holding cuota 24, so only cuota 12 is
        // left.
        _click(_find(Button.class, spec -> spec.withAttribute("aria-label", "Quitar cuota")).get(1));
        _click(_get(Button.class, spec -> spec.withText("Guardar")));
        assertEquals(List.of("12 42.00 0.10"), cuotas(codigo));

        // A row removed and entered again with the same N° de cuota replaces the old one.
        _selectRow(_get(Grid.class), 0);
        _click(_get(Button.class, spec -> spec.withText("Editar")));
        // Only one row is left, so _get finds a single Quitar cuota button.
        _click(_get(Button.class, spec -> spec.withAttribute("aria-label", "Quitar cuota")));
        _click(_get(Button.class, spec -> spec.withText("Agregar cuota")));
        cuota(0, 12, "43", "0.1");
        _click(_get(Button.class, spec -> spec.withText("Guardar")));
        assertEquals(List.of("12 43.00 0.10"), cuotas(codigo));
    }

    private void cuota(int fila, int cuotaNro, String interes, String seguro) {
        // fila picks one field among those sharing a label, one per row, in the order _find
        // returns them.
        _setValue(_find(IntegerField.class, spec -> spec.withLabel("N° de cuota")).get(fila), cuotaNro);
        _setValue(_find(BigDecimalField.class, spec -> spec.withLabel("% interés")).get(fila), new BigDecimal(interes));
        _setValue(_find(BigDecimalField.class, spec -> spec.withLabel("% seguro")).get(fila), new BigDecimal(seguro));
    }

    private List<String> cuotas(String codigo) {
        // Each detail row is joined to its curve by id, filtered on this run's codigo and ordered
        // by cuota_nro, which gives strings such as 12 42.00 0.10 that compare directly with the
        // expected lists.
        return jdbcTemplate.queryForList("SELECT CONCAT(d.cuota_nro, ' ', d.porcentaje_interes, ' ', d.porcentaje_seguro)"
                + " FROM simulacion_curva_tasas_detalle d JOIN simulacion_curva_tasas c ON c.id = d.curva_de_tasas_id"
                + " WHERE c.codigo = ? ORDER BY d.cuota_nro", String.class, codigo);
    }
}
