/*
 * Unit tests of the static methods of GestorEstadoSolicitudService, run without Spring or a UI.
 * estadoSiguiente feeds determinarEstadoDeSolicitud an action, user type, current state and two
 * approval flags over a solicitud whose one document is APROBADO, then compares the next state.
 * Two single tests check the exceptions thrown for an observed document and for a bank sending.
 * botonesDelEstado gives setButtonsAccionForStates one required document and six labelled buttons,
 * then compares the visible labels in order.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.documentacion.DocumentacionRequerida;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjunta;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.exceptions.ProcessException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;
import com.obsania.application.views.moduloCommons.Forms.s07Solicitud.S07SolicitudRequestView.AccionSobreSolitud;
import com.vaadin.flow.component.button.Button;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The workflow of a solicitud: the next state for each action, and the action buttons each state
 * offers.
 */
class GestorEstadoSolicitudServiceTest {

    /**
     * Package-private so GestorEstadoDelDocumentoServiceTest can build its document the same way:
     * a required document with an empty DocumentacionRequerida and the given status.
     */
    static DocumentacionAdjunta documento(DocumentacionAdjuntaEstado estado) {
        DocumentacionAdjunta documento = new DocumentacionAdjunta();
        documento.setDocumentacionRequerida(new DocumentacionRequerida());
        documento.setRequerida(true);
        documento.setStatus(estado);
        return documento;
    }

    // Columns: user type, action, current state, lender approval, intermediary approval, next state (empty: none)
    @ParameterizedTest
    @CsvSource({
            "INTERMEDIARIO, ENVIAR_CONFIRMAR, INT_03_DOC_PEND_ENV, false, false, BNC_01_ENV_PEND_REV",
            "INTERMEDIARIO, ENVIAR_CONFIRMAR, INT_06_DEV_OBS_BNC, false, true, INT_04_DOC_PEND_APR",
            "INTERMEDIARIO, APROBAR_CONFIRMAR, INT_04_DOC_PEND_APR, false, true, BNC_01_ENV_PEND_REV",
            "INTERMEDIARIO, CANCELAR_CONFIRMAR, INT_02_CUR_PEND_DOC, false, false, INT_00_CANCELADA",
            "INTERMEDIARIO, CANCELAR_CONFIRMAR, INT_01_CUR_PEND_INF, false, false, ",
            "INTERMEDIARIO, DEVOLVER_CONFIRMAR, INT_04_DOC_PEND_APR, false, true, INT_07_DEV_OBS_SUP",
            "BANCO, APROBAR_CONFIRMAR, BNC_01_ENV_PEND_REV, true, false, BNC_02_ENV_PEND_APR",
            "BANCO, APROBAR_CONFIRMAR, BNC_01_ENV_PEND_REV, false, false, BNC_03_APR_PEND_LIQ",
            "BANCO, APROBAR_CONFIRMAR, BNC_02_ENV_PEND_APR, true, false, BNC_03_APR_PEND_LIQ",
            "BANCO, DEVOLVER_CONFIRMAR, BNC_01_ENV_PEND_REV, false, false, INT_06_DEV_OBS_BNC",
            "BANCO, DEVOLVER_CONFIRMAR, BNC_03_APR_PEND_LIQ, false, false, BNC_01_ENV_PEND_REV",
            "BANCO, RECHAZAR_CONFIRMAR, BNC_01_ENV_PEND_REV, false, false, BNC_00_RECHAZADO",
            "BANCO, RECHAZAR_CONFIRMAR, BNC_04_LIQ_PEND, false, false, BNC_06_LIQ_RECH",
            "BANCO, LIQUIDAR_CONFIRMAR, BNC_03_APR_PEND_LIQ, false, false, BNC_04_LIQ_PEND",
            "BANCO, LIQUIDAR_CONFIRMAR, BNC_04_LIQ_PEND, false, false, BNC_05_LIQ_OK",
            "ADMINISTRADOR, APROBAR_CONFIRMAR, BNC_01_ENV_PEND_REV, false, false, "
    })
    void estadoSiguiente(UserType userType, AccionSobreSolitud accion, EstadoSolicitud actual, boolean aprobacionPrestador,
                         boolean aprobacionIntermediario, EstadoSolicitud siguiente) {
        // The flags pick the branch. ENVIAR_CONFIRMAR from INT_06_DEV_OBS_BNC with intermediary
        // approval goes to INT_04_DOC_PEND_APR, not to the bank. APROBAR_CONFIRMAR from
        // BNC_01_ENV_PEND_REV goes to BNC_02_ENV_PEND_APR with lender approval and skips to
        // BNC_03_APR_PEND_LIQ without it. An empty last cell arrives as null and means no
        // transition, as for CANCELAR_CONFIRMAR from INT_01_CUR_PEND_INF and for ADMINISTRADOR.
        Solicitud solicitud = new Solicitud();
        // A single APROBADO document keeps the document checks from blocking the transitions in
        // the table.
        solicitud.getDocumentacionesAdjunta().add(documento(DocumentacionAdjuntaEstado.APROBADO));
        assertEquals(siguiente, GestorEstadoSolicitudService.determinarEstadoDeSolicitud(accion, userType, actual,
                aprobacionPrestador, aprobacionIntermediario, solicitud));
    }

    /**
     * The same ENVIAR_CONFIRMAR from INT_03_DOC_PEND_ENV that reaches BNC_01_ENV_PEND_REV in the
     * table must fail here, because the one required document is OBSERVADO.
     */
    @Test
    void noSeEnviaConDocumentosRequeridosSinAdjuntar() {
        Solicitud solicitud = new Solicitud();
        solicitud.getDocumentacionesAdjunta().add(documento(DocumentacionAdjuntaEstado.OBSERVADO));
        // The document problem surfaces as ProcessException.
        assertThrows(ProcessException.class, () -> GestorEstadoSolicitudService.determinarEstadoDeSolicitud(
                AccionSobreSolitud.ENVIAR_CONFIRMAR, UserType.INTERMEDIARIO, EstadoSolicitud.INT_03_DOC_PEND_ENV, false, false, solicitud));
    }

    @Test
    void elBancoNoEnvia() {
        // Sending as BANCO fails with ServiceException instead, even on an empty solicitud.
        assertThrows(ServiceException.class, () -> GestorEstadoSolicitudService.determinarEstadoDeSolicitud(
                AccionSobreSolitud.ENVIAR_CONFIRMAR, UserType.BANCO, EstadoSolicitud.BNC_01_ENV_PEND_REV, false, false, new Solicitud()));
    }

    // Columns: user type, role, state, status of the one required document, buttons shown
    @ParameterizedTest
    @CsvSource({
            "INTERMEDIARIO, INT_OPER, INT_03_DOC_PEND_ENV, ADJUNTADO, Cancelar Enviar",
            "INTERMEDIARIO, INT_MANAGER, INT_04_DOC_PEND_APR, APROBADO, Cancelar Aprobar Devolver",
            "INTERMEDIARIO, INT_MANAGER, INT_04_DOC_PEND_APR, ADJUNTADO, Cancelar Devolver",
            "BANCO, BNC_OPER, BNC_01_ENV_PEND_REV, APROBADO, Aprobar Devolver Rechazar",
            "BANCO, BNC_OPER, BNC_01_ENV_PEND_REV, ADJUNTADO, Devolver Rechazar",
            "BANCO, BNC_MANAGER, BNC_03_APR_PEND_LIQ, APROBADO, Rechazar Liquidar"
    })
    void botonesDelEstado(UserType userType, Role rol, EstadoSolicitud estado, DocumentacionAdjuntaEstado documento, String visibles) {
        // The component is marked required as well as its document.
        AdjuntoComponent adjunto = new AdjuntoComponent("DNI", documento(documento));
        adjunto.setRequerida(true);
        HashMap<String, AdjuntoComponent> adjuntos = new HashMap<>();
        adjuntos.put("DNI", adjunto);
        // Buttons are created in this fixed order, which is the order the expected labels are
        // listed in.
        List<Button> botones = Stream.of("Cancelar", "Enviar", "Aprobar", "Devolver", "Rechazar", "Liquidar").map(Button::new).toList();
        // Arguments are positional: cancel, send, approve, return, reject, liquidate.
        GestorEstadoSolicitudService.setButtonsAccionForStates(adjuntos, estado, Set.of(rol), userType,
                botones.get(0), botones.get(1), botones.get(2), botones.get(3), botones.get(4), botones.get(5));
        // Joins the labels of the visible buttons. Pairs of rows show the effect of the document:
        // in BNC_01_ENV_PEND_REV, APROBADO gives "Aprobar Devolver Rechazar" while ADJUNTADO drops
        // Aprobar.
        assertEquals(visibles, String.join(" ", botones.stream().filter(Button::isVisible).map(Button::getText).toList()));
    }
}
