/*
 * Calls each proxy service as the application does and joins the returned futures, against an HTTP
 * server from BackendStub that runs on a free port. startBackend reuses the prestador with codigo
 * TST7 if present, or builds it otherwise. It points that prestador's backend URI and the /georef
 * URI at the server, saves it on the shared user, and only then calls the WebAPIConfig refresh
 * methods. stopBackend deletes the prestador, refreshes again and stops the server. The per-class
 * lifecycle lets these non-static hooks share one server, user and session across all tests.
 * Failures are read from the CompletionException that join throws.
 */
package com.obsania.application.data.service.proxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.entidad.Prestador;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.Calificacion;
import com.obsania.application.data.model.SessionInformation;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.model.enums.TipoVerificacion;
import com.obsania.application.data.service.localServices.entidad.PrestadorDBServiceImpl;
import com.obsania.application.data.service.proxi.calificacion.CalificacionProxiServiceImpl;
import com.obsania.application.data.service.proxi.cliente.ClienteProxiServiceImpl;
import com.obsania.application.data.service.proxi.cotizacion.CotizacionProxiServiceImpl;
import com.obsania.application.data.service.proxi.georef.GeoRefProxiServiceImpl;
import com.obsania.application.data.service.proxi.simulacion.SimuladorProxiServiceImpl;
import com.obsania.application.data.service.proxi.verificacion.VerificacionProxiServiceImpl;
import com.obsania.application.data.service.restServices.WebAPIConfig;
import com.obsania.application.data.service.restServices.s00Status.StatusRCGetDTORequest;
import com.obsania.application.data.service.restServices.s00Status.StatusRCGetServiceImpl;
import com.obsania.application.exceptions.RestServiceException;
import com.obsania.stubs.backend.BackendStub;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The proxies, called as the views call them, reach the lender's backend and GeoRef through the
 * stand-in (stubs/backend), started here on a free port for a prestador of its own. The client
 * registry's activity codes are seeded by data.sql.
 */
@SpringBootTest
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RemoteProxiServicesTest {

    @Autowired
    private SimuladorProxiServiceImpl simuladorProxiService;
    @Autowired
    private CalificacionProxiServiceImpl calificacionProxiService;
    @Autowired
    private ClienteProxiServiceImpl clienteProxiService;
    @Autowired
    private CotizacionProxiServiceImpl cotizacionProxiService;
    @Autowired
    private GeoRefProxiServiceImpl geoRefProxiService;
    @Autowired
    private VerificacionProxiServiceImpl verificacionProxiService;
    @Autowired
    private StatusRCGetServiceImpl statusRCGetService;
    @Autowired
    private PrestadorDBServiceImpl prestadorDBService;
    @Autowired
    private WebAPIConfig webAPIConfig;

    private HttpServer backend;
    private final User user = new User();
    private final SessionInformation session = new SessionInformation();

    @BeforeAll
    void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back from the server's
        // address.
        backend = BackendStub.start(0);
        String uri = "http://localhost:" + backend.getAddress().getPort();
        // Looks up TST7 first and builds one only when none is found, so the save below updates
        // the existing row instead of adding a second one with the same codigo.
        Prestador prestador = prestadorDBService.findAll().stream().filter(p -> p.getCodigo().equals("TST7")).findFirst()
                .orElse(new Prestador("TST7", "Prestador de prueba", Moneda.PES, ""));
        prestador.setBackendURI(uri);
        prestador.setGeorefURI(uri + "/georef");
        user.setPrestador(prestadorDBService.save(prestador));
        // Runs after the save, once the prestador holds the server's URIs.
        webAPIConfig.refreshBackendWebClient();
        webAPIConfig.refreshGeoRefWebClient();
        // Set once and shared by every test through the per-class instance.
        session.setJwtToken("9999");
        session.setSessionId("test");
    }

    @AfterAll
    void stopBackend() throws Exception {
        // The delete runs first, then the refreshes, and the server stops last.
        prestadorDBService.delete(user.getPrestador());
        webAPIConfig.refreshBackendWebClient();
        webAPIConfig.refreshGeoRefWebClient();
        backend.stop(0);
    }

    /**
     * Builds an unsaved request for the simulator, varying only the type code and the amount. The
     * fixed plazo code 12 is what the simulation test expects back as 12 installments, and the
     * dollar rate of 1000 is what the HIP test divides by.
     */
    private Solicitud solicitud(String tipo, String monto) {
        Solicitud solicitud = new Solicitud();
        solicitud.setTipoSolicitud(new TipoSolicitud(tipo, "Prueba", "Z"));
        solicitud.setPrestador(user.getPrestador());
        solicitud.setMoneda(Moneda.PES);
        solicitud.setMontoSolicitado(new BigDecimal(monto));
        solicitud.setCotizacionDolar(new BigDecimal("1000"));
        DetalleSimulacion detalle = solicitud.getDetalleSimulacion();
        detalle.getPlazo().setCodigo("12");
        detalle.getAmortizacion().setCodigo("FRA");
        detalle.getPeriocidad().setCodigo("1");
        detalle.getPeriodoDeGracia().setCodigo("0");
        detalle.setTasaDeInteres(new BigDecimal("45"));
        return solicitud;
    }

    /**
     * Asserts that join fails and unwraps the cause, because join wraps the exception from the
     * async work in a CompletionException.
     */
    private Throwable causa(CompletableFuture<?> future) {
        return assertThrows(CompletionException.class, future::join).getCause();
    }

    @Test
    void simulationPutsOneCuotaPerInstallmentAndTheTotalsOnTheDetalle() {
        Solicitud solicitud = solicitud("PER", "100000");
        // simularCuotasAsync fills the request's own detail and returns that same instance, as
        // assertSame checks next.
        DetalleSimulacion detalle = simuladorProxiService.simularCuotasAsync(user, session, solicitud).join();

        assertSame(solicitud.getDetalleSimulacion(), detalle);
        List<CuotaSimulacion> cuotas = detalle.getCuotasSimulacion();
        assertEquals(12, cuotas.size());
        assertEquals(12, cuotas.get(11).getNumeroCuota());
        // Each installment must point back at this very detail object, compared by identity.
        assertTrue(cuotas.stream().allMatch(cuota -> cuota.getDetalleSimulacion() == detalle));
        assertEquals(cuotas.get(0).getCuotaTotal(), detalle.getPrimeraCuota());
        assertEquals(cuotas.get(11).getCuotaTotal(), detalle.getUltimaCuota());
        assertEquals(cuotas.get(0).getVencimientoCuota(), detalle.getFechaVencimientoPrimerCuota());
        // compareTo is used instead of equals, so a scale difference such as 100000.00 does not
        // fail the check. Total capital equals the amount asked, and the total paid exceeds it.
        assertEquals(0, detalle.getTotalCapital().compareTo(new BigDecimal("100000")));
        assertTrue(detalle.getTotalCuotaTotal().compareTo(detalle.getTotalCapital()) > 0);
    }

    @Test
    void aHipSolicitudInTheLendersCurrencyIsSimulatedInUva() {
        DetalleSimulacion detalle = simuladorProxiService.simularCuotasAsync(user, session, solicitud("HIP", "1000000")).join();
        // The capital comes back as 1000, which is the 1000000 asked divided by the
        // cotizacionDolar of 1000 that solicitud sets.
        assertEquals(0, detalle.getTotalCapital().compareTo(new BigDecimal("1000")));
    }

    @Test
    void theReportOfASimulationIsAPdf() {
        Solicitud solicitud = solicitud("PER", "100000");
        // The simulation runs first on the same request, so the report call receives it with its
        // installments filled in.
        simuladorProxiService.simularCuotasAsync(user, session, solicitud).join();
        byte[] pdf = simuladorProxiService.reporteSimulacionDePrestamoAsync(user, session, solicitud).join();
        // A PDF document begins with the bytes %PDF, so decoding the first four bytes as text
        // identifies it.
        assertEquals("%PDF", new String(pdf, 0, 4));
    }

    private Calificacion calificar(Cliente cliente, String monto) {
        // Only the client and the amount vary between calls; the other arguments are fixed.
        return calificacionProxiService.calificarSolicitudAsync(user, session, cliente, "Servicios", "620100", "PES", new BigDecimal(monto)).join();
    }

    @Test
    void aQualificationComesBackCompletePartialOrRefused() {
        Cliente cliente = new Cliente();
        cliente.setTaxIdNumber("20123456786");
        // With this tax id, 100000 is granted in full and 90000000 only in part; the second tax id
        // below is refused even for 1000.
        Calificacion completa = calificar(cliente, "100000");
        assertTrue(completa.isFinanciable());
        assertEquals(0, completa.getMontoOtorgado().compareTo(new BigDecimal("100000")));
        assertEquals("CA", completa.getCuentaBancarias().get(0).getTipoCta());
        // The returned accounts are linked back to the same Cliente object that was passed in.
        assertSame(cliente, completa.getCuentaBancarias().get(0).getCliente());

        Calificacion parcial = calificar(cliente, "90000000");
        assertTrue(parcial.isFinanciable());
        assertTrue(parcial.getMontoOtorgado().compareTo(new BigDecimal("90000000")) < 0);

        cliente.setTaxIdNumber("20987654326");
        assertFalse(calificar(cliente, "1000").isFinanciable());
    }

    @Test
    void aClientIsFoundByItsHyphenatedCuitWithItsFiscalActivities() {
        // The CUIT goes in with hyphens, and the tax id comes back without them.
        Cliente cliente = clienteProxiService.obtenerClienteySolicitudesByTaxIdAsync(user, session, TipoDeDocumento.CUIT, "20-12345678-6", new TipoSolicitud()).join();
        assertEquals("20123456786", cliente.getTaxIdNumber());
        assertEquals(CategoriaCliente.FIS, cliente.getCategoriaCliente());
        assertEquals("620100", cliente.getActividadesFiscales().get(0).getCodigo());
    }

    @Test
    void anUnknownCuitReachesTheCallerAsRestServiceException() {
        Throwable causa = causa(clienteProxiService.obtenerClienteySolicitudesByTaxIdAsync(user, session, TipoDeDocumento.CUIT, "20-00000000-1", new TipoSolicitud()));
        assertInstanceOf(RestServiceException.class, causa);
        assertTrue(causa.getMessage().startsWith("No se encontró"));
    }

    @Test
    void anExchangeRateComesBackForTheAskedPair() {
        var cotizacion = cotizacionProxiService.getCotizacionByMonedaAsync(user, session, "USD", "PES").join();
        assertEquals("USD", cotizacion.getMonedaOrigen());
        // Any positive rate passes, so the check does not depend on the value the server returns.
        assertTrue(cotizacion.getCotizacion().signum() > 0);
    }

    @Test
    void provincesAndTheMunicipalitiesOfOneNamedComeFromGeoRef() {
        assertTrue(geoRefProxiService.getProvinciasAsync(user, session).join().getProvincias().contains("Córdoba"));
        assertTrue(geoRefProxiService.getMunicipalidadesAsync(user, session, "Córdoba").join().getMunicipalidades().contains("Río Cuarto"));
        assertInstanceOf(RestServiceException.class, causa(geoRefProxiService.getMunicipalidadesAsync(user, session, "Atlántida")));
    }

    @Test
    void aVerificationReturnsTheSixDigitCodeSent() {
        String codigo = verificacionProxiService.sendVerification(user, session, TipoVerificacion.EMAIL, "Ana", "mail", "ana@example.com", "Código").join();
        // Only the shape is checked: six digits.
        assertTrue(codigo.matches("\\d{6}"));
    }

    @Test
    void statusAnswersWithoutASessionId() throws Exception {
        // Called directly with the prestador, without the user or the session.
        assertEquals("UP", statusRCGetService.getStatus(user.getPrestador(), new StatusRCGetDTORequest()).getStatus());
    }
}
