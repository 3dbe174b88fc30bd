/*
 * Drives the request wizard end to end through Karibu for each loan module, using step helpers
 * inherited from FlujoSolicitudTest such as alta, solicitante, calificacion, simulacion and
 * resumen. The Solicitud returned by resumen is then checked. assertGenerada holds the checks the
 * full flows share: type code, the INT_02_CUR_PEND_DOC state, contact email, at least one attached
 * document and biometric data. Other tests cover a persona jurídica SGR flow without the biometric
 * section, and a partial grant whose amount must be lowered. They also cover a refused client who
 * leaves back to the module, and the mortgage and pledge flows with their extra steps.
 */
package com.obsania.application.views.moduloCommons;

import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.application.componentes.GoogleCustomAutoComplete;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.enums.BienCondicion;
import com.obsania.application.data.model.enums.DestinoDeFondos;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.views.moduloCommons.Forms.s03Simulacion.S03Simulacion;
import com.obsania.application.views.moduloHipotecario.s00Main.MainViewHip;
import com.obsania.application.views.moduloPrendario.s00Main.MainViewPre;
import com.obsania.application.views.moduloSGR.S00Main.MainViewSGR;
import com.obsania.application.views.modulosPersonal.s00Main.MainViewPer;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.radiobutton.RadioButtonGroup;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.internal.nodefeature.ElementListenerMap;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * Each of the four loan types, from the module dashboard to "solicitud generada".
 */
class AltaDeSolicitudTest extends FlujoSolicitudTest {

    /**
     * Shared by the sgr, hipotecario and prendario flows; the other tests pass CUITs of their own.
     */
    private static final String CUIT = "20-12345678-6";

    private static void assertGenerada(Solicitud solicitud, String tipo) {
        assertEquals(tipo, solicitud.getTipoSolicitud().getCodigo());
        assertEquals(EstadoSolicitud.INT_02_CUR_PEND_DOC, solicitud.getEstadoSolicitud());
        assertEquals("juan.perez@example.com", solicitud.getContacto().getEmail());
        assertFalse(solicitud.getDocumentacionesAdjunta().isEmpty());
        assertNotNull(solicitud.getContacto().getInformacionBiometrica());
    }

    @Test
    void sgr() {
        alta(MainViewSGR.class, CUIT);
        solicitante();
        calificacion("1000000");
        simulacion();
        assertGenerada(resumen(), "SGR");
    }

    @Test
    void sgrPersonaJuridicaSinIdentificacionBiometrica() {
        // Only this flow passes buton-02 to alta, and it fills the Actividad, Patrimonio neto,
        // Resultado and Ventas fields by hand instead of calling solicitante.
        alta(MainViewSGR.class, "30-71234567-1", "buton-02");
        elegir("Actividad");
        for (String campo : new String[]{"Patrimonio neto", "Resultado (Despúes de impuestos)"}) {
            escribir(campo, "90000000");
        }
        escribir("Ventas", "3000000000");
        clickCuandoHabilitado("Validar");
        calificacion("1000000");
        simulacion();
        // The contact step is reached, yet no biometric heading appears for this CUIT.
        _get(H2.class, spec -> spec.withText("Datos de contacto"));
        assertTrue(_find(H2.class, spec -> spec.withText("Identificación biométrica")).isEmpty());
    }

    @Test
    void personal() {
        assertGenerada(solicitudPersonal(), "PER");
    }

    @Test
    void financiacionParcialPideModificarElMonto() {
        alta(MainViewPer.class, "27-23456789-1");
        solicitante();
        escribir("Monto", "1000000");
        clickCuandoHabilitado("Validar");
        // The test waits until Modificar shows up after validation, then checks that Continuar
        // stays disabled.
        esperar(() -> !_find(Button.class, spec -> spec.withText("Modificar")).isEmpty());
        assertFalse(boton("Continuar").isEnabled());
        _click(boton("Modificar"));
        // After Modificar, the lower amount of 800000 is entered, and the flow then reaches the
        // simulation step.
        calificacion("800000");
        _get(S03Simulacion.class);
    }

    @Test
    void sinFinanciacionSaleAlModulo() {
        alta(MainViewPer.class, "20-98765432-6");
        solicitante();
        escribir("Monto", "100000");
        clickCuandoHabilitado("Validar");
        // Descartar in the exit path returns to the personal loan module, which the final _get
        // asserts.
        clickCuandoHabilitado("Salir");
        _click(boton("Descartar"));
        _get(MainViewPer.class);
    }

    @Test
    void hipotecarioConCodeudorInmuebleYSeguro() {
        alta(MainViewHip.class, CUIT);
        elegir("Actividad");
        datosPersonales();
        // The co-debtor form reuses datosPersonales for its own fields before Confirmar.
        _click(boton("Agregar Codeudor"));
        escribir("Nombre completo", "María Laura Gómez");
        _setValue(campo(ComboBox.class, "Tipo de Documento"), TipoDeDocumento.DNI);
        escribir("DNI/CUIT/CUIL", "23456789");
        datosPersonales();
        elegir("Parentesco");
        _click(boton("Confirmar"));
        clickCuandoHabilitado("Validar");
        _setValue(_get(RadioButtonGroup.class), DestinoDeFondos.values()[0]);
        calificacion("3000000");
        simulacion();
        escribir("Cotización", "https://inmuebles.example.com/propiedad/1");
        escribir("Código Propiedad (Inmobiliaria)", "P-1");
        escribir("Precio de Compra", "90000000");
        elegirDireccion();
        clickCuandoHabilitado("Validar");
        clickCuandoHabilitado("Validar");
        Solicitud solicitud = resumen();
        assertGenerada(solicitud, "HIP");
        assertEquals("23456789", solicitud.getCodeudores().get(0).getCodTaxIdNumber());
        assertNotNull(solicitud.getCodeudores().get(0).getInformacionBiometrica());
        assertEquals("INMUEBLES", solicitud.getInmueble().getInmobiliaria().getCodigo());
        // La Plata is the locality part that elegirDireccion fires in the place-selected event.
        assertEquals("La Plata", solicitud.getInmueble().getLocalidad());
    }

    @Test
    void prendarioConBien() {
        alta(MainViewPre.class, CUIT);
        solicitante();
        calificacion("2000000");
        simulacion();
        _setValue(_get(RadioButtonGroup.class), BienCondicion.values()[0]);
        elegir("Moneda");
        escribir("Cotización", "https://vehiculos.example.com/auto/1");
        escribir("Código Del Bien (Portal)", "A-1");
        for (String combo : new String[]{"Marca", "Tipo", "Accesorios", "Modelo", "Patentable"}) {
            elegir(combo);
        }
        escribir("Precio de Compra", "15000000");
        clickCuandoHabilitado("Validar");
        clickCuandoHabilitado("Validar");
        Solicitud solicitud = resumen();
        assertGenerada(solicitud, "PRE");
        assertEquals("VEHICULOS", solicitud.getMueble().getPortal().getCodigo());
    }

    /** The address autocomplete reports a chosen place, as the browser element does, and focus moves on. */
    private static void elegirDireccion() {
        // Each address part becomes an object holding a one-element types array and a long_name.
        // It is appended at the array's current length, so the parts keep their order.
        JsonArray componentes = Json.createArray();
        String[][] partes = {{"route", "Calle 7"}, {"street_number", "1234"}, {"locality", "La Plata"},
                {"administrative_area_level_2", "La Plata"}, {"administrative_area_level_1", "Buenos Aires"}, {"postal_code", "1900"}};
        for (String[] parte : partes) {
            JsonObject componente = Json.createObject();
            JsonArray tipos = Json.createArray();
            tipos.set(0, parte[0]);
            componente.put("types", tipos);
            componente.put("long_name", parte[1]);
            componentes.set(componentes.length(), componente);
        }
        JsonObject datos = Json.createObject();
        // The keys are the event.detail expressions the component's listener asks for, so its
        // server-side handler finds the place data under them.
        datos.put("event.detail.addressFormatted", "Calle 7 1234, La Plata, Buenos Aires");
        datos.put("event.detail.addressComponents", componentes);
        datos.put("event.detail.lat", -34.92);
        datos.put("event.detail.lng", -57.95);
        Element element = _get(GoogleCustomAutoComplete.class).getElement();
        // Fired through the node's ElementListenerMap, which runs the server-side listeners
        // registered for this event type.
        element.getNode().getFeature(ElementListenerMap.class).fireEvent(new DomEvent(element, "place-selected", datos));
        // Sent after place-selected, so the place data is already set when the blur handler runs.
        element.getNode().getFeature(ElementListenerMap.class).fireEvent(new DomEvent(element, "field-blurred", Json.createObject()));
    }
}
