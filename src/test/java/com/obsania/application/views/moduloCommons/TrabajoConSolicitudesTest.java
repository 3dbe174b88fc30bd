/*
 * UI tests built on FlujoSolicitudTest, each running against the server its setup starts. One
 * simulates an instalment without a solicitud and reads the PDF behind the window.open call. Two
 * create a personal solicitud and find it again, by number and by a date range in the En curso
 * list. The last attaches every required non-liquidation document, removes and re-attaches one
 * with a comment, then sends the solicitud and checks its state and documents in the database.
 */
package com.obsania.application.views.moduloCommons;

import static com.github.mvysny.kaributesting.v10.BasicUtilsKt._blur;
import static com.github.mvysny.kaributesting.v10.GridKt._get;
import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.UploadKt._upload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.views.moduloCommons.Forms.s07Solicitud.S07SolicitudRequestView;
import com.obsania.application.views.modulosPersonal.s00Main.MainViewPer;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.datepicker.DatePicker;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.internal.PendingJavaScriptInvocation;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.TabSheet;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.RouterLink;
import com.vaadin.flow.server.StreamResource;
import com.vaadin.flow.server.VaadinSession;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * The jobs done on solicitudes: a stand-alone simulation and its PDF, finding one by number, and
 * documenting and sending it from its page.
 */
class TrabajoConSolicitudesTest extends FlujoSolicitudTest {

    @Test
    void simulacionStandAloneAbreSuPdf() throws Exception {
        login("operador", Role.INT_OPER);
        UI.getCurrent().navigate(MainViewPer.class);
        // The stand-alone simulation needs no CUIT; the amount is written straight into its form.
        _click(_get(Button.class, spec -> spec.withId("simulacion_cuota")));
        escribir("Monto", "300000");
        simular();
        clickCuandoHabilitado("Detalle de Cuotas");
        _click(boton("Descargar PDF"));
        List<String> abiertos = new ArrayList<>();
        // The PDF is opened through a pending JavaScript invocation. Each pass collects the first
        // argument of every window.open expression and retries until at least one URL has been
        // seen.
        esperar(() -> {
            for (PendingJavaScriptInvocation js : UI.getCurrent().getInternals().dumpPendingJavaScriptInvocations()) {
                if (js.getInvocation().getExpression().contains("window.open")) {
                    abiertos.add(js.getInvocation().getParameters().get(0).toString());
                }
            }
            return !abiertos.isEmpty();
        });
        // The opened URL is resolved in the session's resource registry; orElseThrow fails if
        // nothing is registered under it.
        StreamResource pdf = (StreamResource) VaadinSession.getCurrent().getResourceRegistry().getResource(new URI(abiertos.get(0))).orElseThrow();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes the resource into memory so its content can be checked without a browser.
        pdf.getWriter().accept(bytes, VaadinSession.getCurrent());
        assertTrue(pdf.getName().startsWith("Simulacion_"));
        // "%PDF" is the header every PDF file starts with.
        assertTrue(bytes.toString().startsWith("%PDF"));
    }

    @Test
    void consultaPorNumeroAbreLaSolicitud() {
        // solicitudPersonal leaves the UI on the generated view, so the test navigates back to the
        // dashboard first.
        Solicitud solicitud = solicitudPersonal();
        UI.getCurrent().navigate(MainViewPer.class);
        TextField dato = _get(TextField.class, spec -> spec.withId("dato_solicitud"));
        _setValue(dato, solicitud.getNumeroDeSolicitud());
        // Blurred before the search button is clicked, as in alta.
        _blur(dato);
        _click(_get(Button.class, spec -> spec.withId("consulta_solicitud")));
        esperar(() -> !_find(S07SolicitudRequestView.class).isEmpty());
        // The heading on the solicitud page carries the number without the "cargada" suffix.
        _get(H2.class, spec -> spec.withText("Solicitud Nro. " + solicitud.getNumeroDeSolicitud()));
    }

    @Test
    void consultaDesdeYHastaHoyListaLaSolicitudDeHoy() {
        Solicitud solicitud = solicitudPersonal();
        UI.getCurrent().navigate(MainViewPer.class);
        // The href is split at "?" into route and query string, because navigate takes the path
        // and QueryParameters separately.
        String[] enCurso = _get(RouterLink.class, spec -> spec.withId("link-En curso")).getHref().split("\\?");
        UI.getCurrent().navigate(enCurso[0], QueryParameters.fromString(enCurso[1]));
        // From and to are both today, so the range covers the solicitud just created.
        _setValue(_get(DatePicker.class, spec -> spec.withPlaceholder("Desde")), LocalDate.now());
        _setValue(_get(DatePicker.class, spec -> spec.withPlaceholder("Hasta")), LocalDate.now());
        _click(boton("Buscar"));
        Grid<Solicitud> grid = _get(Grid.class);
        // Scans every grid row, since the list may hold other solicitudes created today.
        assertTrue(IntStream.range(0, _size(grid)).anyMatch(fila -> _get(grid, fila).getId().equals(solicitud.getId())));
    }

    @Test
    void adjuntaLaDocumentacionYEnviaLaSolicitudAlBanco() {
        Solicitud solicitud = solicitudPersonal();
        // The loop uses the solicitud as loaded when it was generated, to learn which documents it
        // expects.
        _click(boton("Cargar documentación"));
        for (DocumentacionAdjunta documento : solicitud.getDocumentacionesAdjunta()) {
            String codigo = documento.getDocumentacionRequerida().getCodigo();
            // Only required, non-liquidation documents are attached; liquidation documents are
            // left for a later state.
            if (documento.isRequerida() && !documento.isLiquidacion()) {
                String pestania = documento.getDocumentacionOrigen().getDescripcion();
                // Selects the tab whose text contains the document's origin description before
                // using its buttons, as an operator would.
                _get(TabSheet.class).setSelectedTab(_get(Tab.class, spec -> spec.withPredicate(tab -> tab.getElement().getTextRecursively().contains(pestania))));
                _click(_get(Button.class, spec -> spec.withId("ADJUNTAR," + codigo)));
                // A tiny upload named after the code, with just a PDF header as content.
                _upload(_get(Upload.class, spec -> spec.withId(codigo)), codigo + ".pdf", "application/pdf", "%PDF-1.4".getBytes());
                _click(_get(Button.class, spec -> spec.withId("ADJUNTAR_CONFIRMAR," + codigo)));
                // The attach counts as done once its confirm button is gone.
                esperar(() -> _find(Button.class, spec -> spec.withId("ADJUNTAR_CONFIRMAR," + codigo)).isEmpty());
            }
        }
        // The first required non-liquidation document is the one removed and attached again.
        DocumentacionAdjunta removido = solicitud.getDocumentacionesAdjunta().stream().filter(d -> d.isRequerida() && !d.isLiquidacion()).findFirst().orElseThrow();
        String codigo = removido.getDocumentacionRequerida().getCodigo();
        _get(TabSheet.class).setSelectedTab(_get(Tab.class, spec -> spec.withPredicate(tab -> tab.getElement().getTextRecursively().contains(removido.getDocumentacionOrigen().getDescripcion()))));
        _click(_get(Button.class, spec -> spec.withId("REMOVER," + codigo)));
        // Only the visible text area is filled, in case several are present.
        _setValue(_get(TextArea.class, spec -> spec.withPredicate(TextArea::isVisible)), "Archivo equivocado");
        _click(_get(Button.class, spec -> spec.withId("REMOVER_CONFIRMAR," + codigo)));
        // Waits until the removal comment is stored on that document in the database.
        esperar(() -> "Archivo equivocado".equals(solicitudDBService.getById(solicitud.getId()).getDocumentacionesAdjunta().stream()
                .filter(d -> d.getId().equals(removido.getId())).findFirst().orElseThrow().getComentario()));
        _click(_get(Button.class, spec -> spec.withId("ADJUNTAR," + codigo)));
        _upload(_get(Upload.class, spec -> spec.withId(codigo)), codigo + ".pdf", "application/pdf", "%PDF-1.4".getBytes());
        _click(_get(Button.class, spec -> spec.withId("ADJUNTAR_CONFIRMAR," + codigo)));
        esperar(() -> _find(Button.class, spec -> spec.withId("ADJUNTAR_CONFIRMAR," + codigo)).isEmpty());
        // After the re-attach, the solicitud is still waiting to be sent, which is the state where
        // the service test shows Enviar to an INT_OPER.
        assertEquals(EstadoSolicitud.INT_03_DOC_PEND_ENV, solicitudDBService.getById(solicitud.getId()).getEstadoSolicitud());
        clickCuandoHabilitado("Enviar");
        _click(boton("Aceptar"));
        // Confirming moves the solicitud to BNC_01_ENV_PEND_REV, the same transition the service
        // test expects for ENVIAR_CONFIRMAR.
        esperar(() -> solicitudDBService.getById(solicitud.getId()).getEstadoSolicitud() == EstadoSolicitud.BNC_01_ENV_PEND_REV);
        // Every document that is not for liquidation must be ADJUNTADO after the send.
        assertTrue(solicitudDBService.getById(solicitud.getId()).getDocumentacionesAdjunta().stream()
                .allMatch(d -> d.isLiquidacion() || d.getStatus() == DocumentacionAdjuntaEstado.ADJUNTADO));
    }
}
