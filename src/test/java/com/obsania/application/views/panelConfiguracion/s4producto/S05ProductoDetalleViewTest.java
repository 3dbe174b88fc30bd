/*
 * Seeds an amortización, a disclaimer and a product that carries that disclaimer through the local
 * services, then opens the product's detail route by its id as an administrator. It finds the
 * seeded amortización among the selector's available items and double-clicks it to assign it, then
 * presses Actualizar. It reads the product back through the service to check that its list holds
 * exactly that amortización, and that the UI has moved on to the product list view.
 */
package com.obsania.application.views.panelConfiguracion.s4producto;

import static com.github.mvysny.kaributesting.v10.GridKt._doubleClickItem;
import static com.github.mvysny.kaributesting.v10.GridKt._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.obsania.application.KaribuSpringTest;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.producto.Amortizacion;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.simulacion.Disclamer;
import com.obsania.application.data.service.localServices.producto.AmortizacionDBServiceImpl;
import com.obsania.application.data.service.localServices.producto.ProductoDBServiceImpl;
import com.obsania.application.data.service.localServices.simulacion.DisclamerDBServiceImpl;
import com.obsania.application.views.panelConfiguracion.common.EntitySelectorField;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The product detail loads a product with its disclaimer, assigns an amortización by double click
 * and saves, then returns to the product list.
 */
class S05ProductoDetalleViewTest extends KaribuSpringTest {

    @Autowired
    private ProductoDBServiceImpl productoService;
    @Autowired
    private AmortizacionDBServiceImpl amortizacionService;
    @Autowired
    private DisclamerDBServiceImpl disclamerService;

    @Test
    void asignaAmortizacionYGuarda() {
        String codigo = "K" + System.nanoTime() % 100_000_000;
        Amortizacion amortizacion = new Amortizacion();
        amortizacion.setCodigo(codigo);
        amortizacion.setDescripcion("Amortización " + codigo);
        // The value returned by save is kept because it carries the stored id, and it is the
        // object the grid rows are compared against below.
        amortizacion = amortizacionService.save(amortizacion);
        Producto producto = new Producto(codigo, "Producto " + codigo);
        producto.setDisclamer(disclamerService.save(new Disclamer(codigo, "Disclaimer " + codigo, "<p>Texto</p>")));
        // The product id from this save builds the detail route that is navigated to after login.
        producto = productoService.save(producto);

        login("admin", Role.ADMIN);
        UI.getCurrent().navigate("detalle-producto/" + producto.getId());
        @SuppressWarnings("unchecked")
        Grid<Amortizacion> disponibles = _find(_get(EntitySelectorField.class), Grid.class).get(0);
        int fila = 0;
        // Rows are scanned until one equals the seeded amortización, because others from earlier
        // runs may come first; if none matches, _get fails once the index passes the last row.
        while (!_get(disponibles, fila).equals(amortizacion)) {
            fila++;
        }
        _doubleClickItem(disponibles, fila);
        _click(_get(Button.class, spec -> spec.withText("Actualizar")));
        // clientRoundtrip runs work queued for the next client response, such as a navigation
        // triggered by the save, before the current view is checked.
        MockVaadin.clientRoundtrip();

        assertEquals(List.of(amortizacion), productoService.getById(producto.getId()).getAmortizacionesList());
        assertInstanceOf(S05ProductoView.class, UI.getCurrent().getCurrentView());
    }
}
