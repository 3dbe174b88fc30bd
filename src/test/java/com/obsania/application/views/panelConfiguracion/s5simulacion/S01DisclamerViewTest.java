/*
 * Adds a disclaimer through its screen as an administrator and checks what was stored. Codigo and
 * Descripcion are typed into their fields, while the HTML contenido reaches the
 * QuillEditorComponent as a simulated content-changed DOM event. After Guardar the record is
 * looked up through the service by this run's codigo and its contenido is compared.
 */
package com.obsania.application.views.panelConfiguracion.s5simulacion;

import static com.github.mvysny.kaributesting.v10.BasicUtilsKt._fireDomEvent;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obsania.application.KaribuSpringTest;
import com.obsania.application.componentes.QuillEditorComponent;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.simulacion.Disclamer;
import com.obsania.application.data.service.localServices.simulacion.DisclamerDBServiceImpl;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.textfield.TextField;

import elemental.json.Json;
import elemental.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The administrator opens the disclaimer screen from the Simulador menu and adds one whose
 * contenido comes from the Quill editor.
 */
class S01DisclamerViewTest extends KaribuSpringTest {

    @Autowired
    private DisclamerDBServiceImpl service;

    @Test
    void administradorAgregaDisclaimerConContenido() {
        login("admin", Role.ADMIN);
        UI.getCurrent().navigate(S01DisclamerView.class);
        String codigo = "K" + System.nanoTime() % 100_000_000;

        _click(_get(Button.class, spec -> spec.withText("Agregar")));
        _setValue(_get(TextField.class, spec -> spec.withLabel("Codigo")), codigo);
        _setValue(_get(TextField.class, spec -> spec.withLabel("Descripcion")), "Disclaimer " + codigo);
        JsonObject contenido = Json.createObject();
        // The payload is keyed by the event-data expression event.detail.content, which a listener
        // on the component must request to receive the HTML.
        contenido.put("event.detail.content", "<p><b>Tasa</b> sujeta a aprobación</p>");
        // The event is fired before Guardar, so the contenido is already in the form when it is
        // saved.
        _fireDomEvent(_get(QuillEditorComponent.class), "content-changed", contenido);
        _click(_get(Button.class, spec -> spec.withText("Guardar")));

        // Disclaimers from earlier runs may exist, so the record is picked by this run's codigo;
        // orElseThrow fails the test if nothing was saved.
        Disclamer guardado = service.findAll().stream().filter(d -> codigo.equals(d.getCodigo())).findFirst().orElseThrow();
        assertEquals("<p><b>Tasa</b> sujeta a aprobación</p>", guardado.getContenido());
    }
}
