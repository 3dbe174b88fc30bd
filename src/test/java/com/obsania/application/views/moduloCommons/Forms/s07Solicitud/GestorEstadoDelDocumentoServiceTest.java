/*
 * Parameterized check of GestorEstadoDelDocumentoService.setVisualizacionDocumentoPorEstado. Each
 * row builds an AdjuntoComponent for a required DNI document with the given status and gives it
 * one button per action. It then runs the service with a one-role set and compares both the
 * returned message and the names of the buttons left visible.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent.TipoBotones;
import com.vaadin.flow.component.button.Button;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * What a user may do with one attached document, by solicitud state, document status and role.
 */
class GestorEstadoDelDocumentoServiceTest {

    /**
     * The order here sets the order of the names in the expected column; for example, OBSERVAR,
     * DESCARGAR and REMOVER visible yield "OBSERVAR DESCARGAR REMOVER".
     */
    private static final TipoBotones[] ACCIONES = {TipoBotones.OBSERVAR, TipoBotones.ADJUNTAR, TipoBotones.DESCARGAR,
            TipoBotones.APROBAR, TipoBotones.REMOVER};

    // Columns: user type, role, solicitud state, document status, liquidation document, buttons shown, message
    @ParameterizedTest
    @CsvSource({
            "INTERMEDIARIO, INT_OPER, INT_02_CUR_PEND_DOC, SIN_ADJUNTAR, false, ADJUNTAR, ",
            "INTERMEDIARIO, INT_OPER, INT_03_DOC_PEND_ENV, OBSERVADO, false, OBSERVAR DESCARGAR REMOVER, ",
            "INTERMEDIARIO, INT_MANAGER, INT_04_DOC_PEND_APR, ADJUNTADO, false, OBSERVAR DESCARGAR APROBAR, ",
            "INTERMEDIARIO, INT_OPER, BNC_01_ENV_PEND_REV, ADJUNTADO, false, DESCARGAR, ",
            "BANCO, BNC_OPER, BNC_01_ENV_PEND_REV, ADJUNTADO, false, OBSERVAR DESCARGAR APROBAR, ",
            "BANCO, BNC_OPER, BNC_04_LIQ_PEND, SIN_ADJUNTAR, true, ADJUNTAR, ",
            "BANCO, BNC_OPER, INT_03_DOC_PEND_ENV, ADJUNTADO, false, , ",
            "ADMINISTRADOR, ADMIN, BNC_01_ENV_PEND_REV, ADJUNTADO, false, , Role desconocido"
    })
    void accionesDelDocumento(UserType userType, Role rol, EstadoSolicitud estado, DocumentacionAdjuntaEstado status,
                              boolean liquidacion, String visibles, String mensaje) {
        // Reuses the documento helper from GestorEstadoSolicitudServiceTest, which is visible here
        // because both classes share a package.
        AdjuntoComponent adjunto = new AdjuntoComponent("DNI", GestorEstadoSolicitudServiceTest.documento(status));
        adjunto.setLiquidacion(liquidacion);
        adjunto.setActions(Arrays.stream(ACCIONES).map(tipo -> {
            Button boton = new Button();
            // Ids follow the "ACTION,code" pattern, for example "ADJUNTAR,DNI", the same pattern
            // TrabajoConSolicitudesTest looks up.
            boton.setId(tipo.name() + ",DNI");
            return boton;
        }).toArray(Button[]::new));
        String resultado = GestorEstadoDelDocumentoService.setVisualizacionDocumentoPorEstado(adjunto, estado, status, Set.of(rol), userType);
        // An empty CsvSource cell arrives as null, so null means an empty message here and no
        // visible buttons on the next line. Only the ADMIN row expects a message, "Role
        // desconocido".
        assertEquals(mensaje == null ? "" : mensaje, resultado);
        assertEquals(visibles == null ? "" : visibles, Arrays.stream(ACCIONES).filter(tipo -> adjunto.getActionButton(tipo).isVisible())
                .map(Enum::name).collect(Collectors.joining(" ")));
    }
}
