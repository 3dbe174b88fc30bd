/*
 * Shared base for UI flow tests that run in Karibu's mocked Vaadin with Spring. Before the tests
 * of a subclass, it starts an HTTP server through BackendStub and repoints the prestador with code
 * PRE1 at it, refreshing both web clients. After those tests, it restores the saved URIs and stops
 * the server. The helpers find components by label, text or id, then set values and click as an
 * operator would. esperar drains the UI queue until a condition holds, so results that
 * asynchronous services queue reach the UI before assertions run. solicitudPersonal chains alta,
 * solicitante, calificacion, simulacion and resumen into one run that ends on the
 * generated-solicitud view.
 */
package com.obsania.application.views.moduloCommons;

import static com.github.mvysny.kaributesting.v10.BasicUtilsKt._blur;
import static com.github.mvysny.kaributesting.v10.ComboBoxKt.getSuggestionItems;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.obsania.application.KaribuSpringTest;
import com.obsania.application.componentes.FaceTecComponent;
import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.PhoneNumber;
import com.obsania.application.data.service.localServices.entidad.PrestadorDBServiceImpl;
import com.obsania.application.data.service.localServices.solicitud.SolicitudDBServiceImpl;
import com.obsania.application.data.service.restServices.WebAPIConfig;
import com.obsania.application.views.moduloCommons.Components.PhoneNumberField;
import com.obsania.application.views.moduloCommons.Forms.S01Solicitud.S00SeleccionCategoria;
import com.obsania.application.views.moduloCommons.Sections.Sidebar;
import com.obsania.application.views.modulosPersonal.s00Main.MainViewPer;
import com.obsania.application.views.moduloCommons.Forms.s05SolicitudGenerada.S05SolicitudGeneradaRequestView;
import com.obsania.stubs.backend.BackendStub;
import com.sun.net.httpserver.HttpServer;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.server.VaadinSession;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * Base for the loan-flow tests: points the seeded prestador at the backend stand-in (stubs/backend)
 * on a free port, and drives the steps the flows share as the operator would.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class FlujoSolicitudTest extends KaribuSpringTest {

    /**
     * Used only by apuntarPrestador to read and save the PRE1 prestador.
     */
    @Autowired
    private PrestadorDBServiceImpl prestadorDBService;
    /**
     * Both of its refresh methods are called right after the prestador is saved, in setup and in
     * teardown alike.
     */
    @Autowired
    private WebAPIConfig webAPIConfig;
    /**
     * Protected so subclasses can read solicitudes back from the database and check their state.
     */
    @Autowired
    protected SolicitudDBServiceImpl solicitudDBService;

    private HttpServer backend;
    /**
     * Backend URI at index 0 and georef URI at index 1, as they were before setup, in the order
     * apuntarPrestador returns them.
     */
    private String[] urisOriginales;

    @BeforeAll
    void iniciarBackend() throws Exception {
        // Port 0 lets the system pick any free port, so the real port has to be read back from the
        // server's address.
        backend = BackendStub.start(0);
        String uri = "http://localhost:" + backend.getAddress().getPort();
        urisOriginales = apuntarPrestador(uri, uri + "/georef");
    }

    @AfterAll
    void detenerBackend() throws Exception {
        // Restores the values in the same index order they were captured in.
        apuntarPrestador(urisOriginales[0], urisOriginales[1]);
        // A delay of 0 makes HttpServer stop at once, without waiting for open exchanges to
        // finish.
        backend.stop(0);
    }

    /**
     * Scans every prestador for code PRE1; orElseThrow fails setup early if it is absent. Returns
     * the previous URIs so the caller can restore them.
     */
    private String[] apuntarPrestador(String backendURI, String georefURI) throws Exception {
        Prestador prestador = prestadorDBService.findAll().stream().filter(p -> p.getCodigo().equals("PRE1")).findFirst().orElseThrow();
        String[] anteriores = {prestador.getBackendURI(), prestador.getGeorefURI()};
        prestador.setBackendURI(backendURI);
        prestador.setGeorefURI(georefURI);
        prestadorDBService.save(prestador);
        // Both clients are refreshed after the save, in setup and in teardown alike.
        webAPIConfig.refreshBackendWebClient();
        webAPIConfig.refreshGeoRefWebClient();
        return anteriores;
    }

    /** Runs the UI tasks the async services queue until the condition holds (20 s at most). */
    protected static void esperar(BooleanSupplier condicion) {
        // Deadline 20 seconds from now; the loop polls every 50 ms, so about 400 checks at most.
        long limite = System.currentTimeMillis() + 20_000;
        while (true) {
            // Draining the queue before each check lets the condition see the UI changes that
            // background work has scheduled.
            MockVaadin.runUIQueue(false, VaadinSession.getCurrent());
            if (condicion.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that already holds
            // returns without ever sleeping or failing.
            assertTrue(System.currentTimeMillis() < limite, "Tiempo de espera agotado");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so helpers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Button boton(String texto) {
        // _get fails unless exactly one button carries this text.
        return _get(Button.class, spec -> spec.withText(texto));
    }

    protected static void clickCuandoHabilitado(String texto) {
        // Several buttons can share a text, and some may be disabled, so this waits until at least
        // one match is enabled and then clicks the first enabled one.
        esperar(() -> _find(Button.class, spec -> spec.withText(texto)).stream().anyMatch(Button::isEnabled));
        _click(_find(Button.class, spec -> spec.withText(texto)).stream().filter(Button::isEnabled).findFirst().orElseThrow());
    }

    /** The field with this label, in the codeudor sidebar while it is open, else outside it. */
    protected static <T extends Component> T campo(Class<T> tipo, String label) {
        // Fields inside a disabled Sidebar are dropped. Comparing on "has no Sidebar ancestor"
        // sorts false before true, so when a label appears both inside the open sidebar and
        // outside it, the sidebar field wins. orElseThrow fails when nothing matches.
        return _find(tipo, spec -> spec.withLabel(label)).stream()
                .filter(c -> c.findAncestor(Sidebar.class) == null || c.findAncestor(Sidebar.class).isEnabled())
                .min(Comparator.comparing(c -> c.findAncestor(Sidebar.class) == null)).orElseThrow();
    }

    protected static void escribir(String label, String valor) {
        _setValue(campo(TextField.class, label), valor);
    }

    /** Picks the first item of the combo with this label. */
    @SuppressWarnings("unchecked")
    protected static void elegir(String label) {
        // The raw ComboBox class is passed, hence the unchecked cast to ComboBox<Object>.
        ComboBox<Object> combo = campo(ComboBox.class, label);
        // get(0) throws if the combo offers no suggestions yet, which is why simular waits for
        // Plazo to fill first.
        _setValue(combo, getSuggestionItems(combo).get(0));
    }

    /** Operator starts a solicitud for the CUIT from the module dashboard, as a person when asked. */
    protected void alta(Class<? extends Component> modulo, String cuit) {
        // Defaults to the buton-01 category.
        alta(modulo, cuit, "buton-01");
    }

    /** As above, picking the category button with this id when asked (buton-02: a legal entity). */
    protected void alta(Class<? extends Component> modulo, String cuit, String categoria) {
        // Every flow starts as an INT_OPER operator.
        login("operador", Role.INT_OPER);
        UI.getCurrent().navigate(modulo);
        TextField identificador = _get(TextField.class, spec -> spec.withId("identificado_fiscal"));
        _setValue(identificador, cuit);
        // The CUIT field is blurred before alta_solicitud is clicked, as a browser user leaving
        // the field would do.
        _blur(identificador);
        _click(_get(Button.class, spec -> spec.withId("alta_solicitud")));
        clickCuandoHabilitado("Continuar");
        // The category screen is optional: the click happens only when S00SeleccionCategoria is
        // present.
        if (!_find(S00SeleccionCategoria.class).isEmpty()) {
            _click(_get(Button.class, spec -> spec.withId(categoria)));
        }
    }

    /** Personal data of the applicant, or of a codeudor in the open sidebar. */
    protected void datosPersonales() {
        // Each of these combos gets its first suggestion.
        for (String combo : List.of("Estado civil", "Género", "Nacionalidad", "Situación tributaria")) {
            elegir(combo);
        }
        // Fixed birth date and income, so every run submits the same applicant.
        _setValue(campo(DatePicker.class, "Fecha de nacimiento"), LocalDate.of(1980, 5, 12));
        escribir("Ingresos mensuales promedio", "900000");
    }

    /** Applicant (a person) with the first fiscal activity, then Validar. */
    protected void solicitante() {
        // Actividad is chosen before the personal data, and Validar is pressed only after both.
        elegir("Actividad");
        datosPersonales();
        clickCuandoHabilitado("Validar");
    }

    /** Asks for the amount and goes on once it is fully financed. */
    protected void calificacion(String monto) {
        // Validar submits the amount, and Continuar is clicked once it becomes enabled.
        escribir("Monto", monto);
        clickCuandoHabilitado("Validar");
        clickCuandoHabilitado("Continuar");
    }

    /** Simulates the first product with its first options. */
    protected void simular() {
        elegir("Tipo de producto");
        // The Plazo items appear only after a product type is chosen, so this waits for them
        // before elegir, whose get(0) would otherwise fail. It looks the combo up directly rather
        // than through campo.
        esperar(() -> !getSuggestionItems(_get(ComboBox.class, spec -> spec.withLabel("Plazo"))).isEmpty());
        for (String combo : List.of("Plazo", "Amortización", "Periodicidad", "Destino de fondos", "Periodo de gracia")) {
            elegir(combo);
        }
        clickCuandoHabilitado("Simular");
    }

    protected void simulacion() {
        simular();
        // Siguiente moves past the simulation once it is enabled.
        clickCuandoHabilitado("Siguiente");
    }

    /** A personal loan taken to "solicitud generada". */
    protected Solicitud solicitudPersonal() {
        // Fixed CUIT and amount of 500000 for every personal solicitud.
        alta(MainViewPer.class, "20-12345678-6");
        solicitante();
        calificacion("500000");
        simulacion();
        return resumen();
    }

    /** Contact data, each person identified, terms accepted; returns the solicitud saved on "show_solicitud-*". */
    protected Solicitud resumen() {
        List<Button> pendientes;
        // The buttons are searched again on each pass, so the loop runs once per person still
        // showing Identificar and stops when none remain.
        while (!(pendientes = _find(Button.class, spec -> spec.withText("Identificar"))).isEmpty()) {
            _click(pendientes.get(0));
            // Fixed JSON payloads, both with status 0, are fed straight to the component's
            // callback in place of a capture.
            _get(FaceTecComponent.class).onIdProcesado("{\"status\":0,\"sessionId\":\"sesion-1\",\"auditTrail\":[\"AAEC\"]}",
                    "{\"status\":0,\"frontImages\":[\"AAEC\"],\"backImages\":[\"AAEC\"]}");
        }
        escribir("Nombre y Apellido", "Juan Carlos Pérez");
        escribir("Correo electrónico", "juan.perez@example.com");
        HasValue<?, PhoneNumber> telefono = _get(PhoneNumberField.class);
        // Country code 54, area 11 and number 45678901.
        _setValue(telefono, new PhoneNumber("54", "11", "45678901"));
        elegir("Cuenta bancaria");
        _click(boton("Finalizar Solicitud"));
        _click(boton("Aceptar"));
        // Waits until the generated-solicitud view is present before reading the database.
        esperar(() -> !_find(S05SolicitudGeneradaRequestView.class).isEmpty());
        // Takes the row with the highest id (page 0, size 1, id descending) as the solicitud just
        // created, then reloads it by id.
        Long id = solicitudDBService.list(PageRequest.of(0, 1, Sort.by(Sort.Direction.DESC, "id"))).getContent().get(0).getId();
        Solicitud solicitud = solicitudDBService.getById(id);
        // _get acts as an assertion: it throws unless a heading with this exact text and number
        // exists.
        _get(H2.class, spec -> spec.withText("Solicitud Nro. " + solicitud.getNumeroDeSolicitud() + " cargada existosamente"));
        return solicitud;
    }
}
