/*
 * Computes the next EstadoSolicitud of a solicitud from the user type, the confirmed action and
 * the current state, and sets which of six action buttons are visible for a given state, user type
 * and role set. Both methods are static and share no state. determinarEstadoDeSolicitud walks
 * nested switches over user type, action and current state, and checks the statuses of attached
 * documents before an intermediary send. setButtonsAccionForStates first hides every button and
 * afterwards only turns buttons on, so the buttons a user sees are the union of what each of their
 * roles allows. The document checks in both methods skip optional documents, and an empty set of
 * required documents counts as satisfied, because allMatch on an empty stream is true.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.exceptions.ProcessException;
import com.obsania.application.exceptions.ServiceException;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;
import com.vaadin.flow.component.button.Button;

import java.util.HashMap;
import java.util.Set;

public class GestorEstadoSolicitudService {
    /**
     * Message of the ServiceException thrown when the user type is none of INTERMEDIARIO, BANCO or
     * ADMINISTRADOR.
     */
    public static final String ESTADO_SOLICITUD_Y_NO_ESTÁ_DEFINIDO =
            "Se está determinando el estado de una solicitud y el Role no está definido";


    /**
     * Message of the ServiceException thrown when a BANCO user confirms an action other than
     * approve, return, reject or settle.
     */
    public static final String ESTADO_DE_UNA_SOLICITUD_Y_LA_ACCION_ES_INVALIDA =
            "Se está determinando el estado de una solicitud y la accion es invalida";


    /**
     * Returns the state the solicitud moves to, or null when the combination of user type, action
     * and current state has no transition, so callers must handle null; for example, an
     * INTERMEDIARIO cancelling from INT_01_CUR_PEND_INF gets null. The two approval flags choose
     * between the one-step and two-step paths, and solicitud is used only to read its attached
     * documents during an intermediary send.
     */
    public static EstadoSolicitud determinarEstadoDeSolicitud(S07SolicitudRequestView.AccionSobreSolitud accionSobreSolitud,
                                                              UserType currentUserType,
                                                              EstadoSolicitud currentEstadoSolicitud,
                                                              boolean requiereAprobacionPrestador,
                                                              boolean requiereAprobacionIntermediario, Solicitud solicitud) throws ServiceException {
        EstadoSolicitud returnValue = null;


        switch (currentUserType) {
            case INTERMEDIARIO:
                switch (accionSobreSolitud) {
                    case CANCELAR_CONFIRMAR:
                        // Cancelling is accepted only from these four intermediary states; from
                        // any other state the result stays null.
                        switch (currentEstadoSolicitud) {
                            case INT_03_DOC_PEND_ENV:
                            case INT_02_CUR_PEND_DOC:
                            case INT_04_DOC_PEND_APR:
                            case INT_06_DEV_OBS_BNC:
                                returnValue = EstadoSolicitud.INT_00_CANCELADA;
                                break;
                        }
                        break;
                    case ENVIAR_CONFIRMAR:
                        switch (currentEstadoSolicitud) {
                            case INT_03_DOC_PEND_ENV:
                            case INT_02_CUR_PEND_DOC:
                            case INT_06_DEV_OBS_BNC:
                            case INT_07_DEV_OBS_SUP:
                                // Only required, non-liquidation documents are checked, and each
                                // must be ADJUNTADO or APROBADO; for example, three required
                                // documents with two ADJUNTADO and one APROBADO pass, while any
                                // other status on one of them fails. With no required documents
                                // the check passes.
                                boolean cambiarEstado = solicitud.getDocumentacionesAdjunta().stream().filter(documento -> {
                                    return !documento.isLiquidacion() && documento.isRequerida();
                                }).allMatch(documento -> {
                                    return documento.getStatus() == DocumentacionAdjuntaEstado.ADJUNTADO || documento.getStatus() == DocumentacionAdjuntaEstado.APROBADO;
                                });

                                if (cambiarEstado) {
                                    // INT_02_CUR_PEND_DOC passed the outer case but has no case
                                    // here, so a send from that state with complete documents
                                    // leaves the result null.
                                    switch (currentEstadoSolicitud) {
                                        case INT_03_DOC_PEND_ENV:
                                        case INT_06_DEV_OBS_BNC:
                                        case INT_07_DEV_OBS_SUP:
                                            // When intermediary approval is required, the send
                                            // waits in INT_04_DOC_PEND_APR for a manager;
                                            // otherwise it goes straight to bank review as
                                            // BNC_01_ENV_PEND_REV.
                                            if (requiereAprobacionIntermediario) {
                                                returnValue = EstadoSolicitud.INT_04_DOC_PEND_APR;
                                            } else {
                                                returnValue = EstadoSolicitud.BNC_01_ENV_PEND_REV;
                                            }
                                            break;
                                    }
                                } else {
                                    // Incomplete documentation aborts the transition with an
                                    // exception instead of returning a state.
                                    throw new ProcessException("Los documentos no están adjuntados o aprobados");
                                }
                                break;
                        }
                        break;
                    case APROBAR_CONFIRMAR:
                        switch (currentEstadoSolicitud) {
                            // Only a solicitud awaiting intermediary approval is forwarded to the
                            // bank; in every other state the result stays null.
                            case INT_04_DOC_PEND_APR:
                                returnValue = EstadoSolicitud.BNC_01_ENV_PEND_REV;
                            default:
                        }
                        break;
                    // A return is accepted from any current state and always yields
                    // INT_07_DEV_OBS_SUP, with no document check.
                    case DEVOLVER_CONFIRMAR:
                        //Si la solicitud es devuelta
                        returnValue = EstadoSolicitud.INT_07_DEV_OBS_SUP;
                        break;
                }
                break;
            case BANCO:
                switch (accionSobreSolitud) {
                    case APROBAR_CONFIRMAR:
                        //Cambia el estado actual de la solicitud
                        switch (currentEstadoSolicitud) {
                            case BNC_01_ENV_PEND_REV:
                                // Without prestador approval, the solicitud goes straight to
                                // BNC_03_APR_PEND_LIQ.
                                if (requiereAprobacionPrestador) {
                                    //Cambia el estado actual de la solicitud a pendiente de aprobación
                                    returnValue = EstadoSolicitud.BNC_02_ENV_PEND_APR;
                                } else {
                                    returnValue = EstadoSolicitud.BNC_03_APR_PEND_LIQ;
                                }
                                break;
                            // The second approval, reached only when prestador approval was
                            // required, moves the solicitud on to settlement.
                            case BNC_02_ENV_PEND_APR:
                                returnValue = EstadoSolicitud.BNC_03_APR_PEND_LIQ;
                                break;
                        }
                        break;
                    case DEVOLVER_CONFIRMAR:
                        // A return from BNC_01_ENV_PEND_REV goes back to the intermediary as
                        // INT_06_DEV_OBS_BNC. Returns from BNC_02_ENV_PEND_APR or
                        // BNC_03_APR_PEND_LIQ go back to bank review BNC_01_ENV_PEND_REV, and
                        // other states give null.
                        switch (currentEstadoSolicitud) {
                            case BNC_01_ENV_PEND_REV:
                                returnValue = EstadoSolicitud.INT_06_DEV_OBS_BNC;
                                break;
                            case BNC_02_ENV_PEND_APR:
                                returnValue = EstadoSolicitud.BNC_01_ENV_PEND_REV;
                                break;
                            case BNC_03_APR_PEND_LIQ:
                                returnValue = EstadoSolicitud.BNC_01_ENV_PEND_REV;
                                break;
                        }
                        break;
                    case RECHAZAR_CONFIRMAR:
                        // Rejection applies from any current state: the default is
                        // BNC_00_RECHAZADO, replaced by BNC_06_LIQ_RECH only when the solicitud is
                        // already in BNC_04_LIQ_PEND.
                        returnValue = EstadoSolicitud.BNC_00_RECHAZADO;
                        switch (currentEstadoSolicitud) {
                            case BNC_04_LIQ_PEND: {
                                returnValue = EstadoSolicitud.BNC_06_LIQ_RECH;
                                break;
                            }
                        }
                        break;
                    case LIQUIDAR_CONFIRMAR:
                        // Settlement takes two confirmations: BNC_03_APR_PEND_LIQ becomes
                        // BNC_04_LIQ_PEND, and a second confirmation there gives BNC_05_LIQ_OK.
                        switch (currentEstadoSolicitud) {
                            case BNC_03_APR_PEND_LIQ:
                                returnValue = EstadoSolicitud.BNC_04_LIQ_PEND;
                                break;
                            case BNC_04_LIQ_PEND:
                                returnValue = EstadoSolicitud.BNC_05_LIQ_OK;
                                break;
                        }
                        break;
                    // Any other action from a BANCO user, such as cancel or send, throws instead
                    // of returning null.
                    default:
                        throw new ServiceException(ESTADO_DE_UNA_SOLICITUD_Y_LA_ACCION_ES_INVALIDA);
                }
                break;
            // ADMINISTRADOR never changes the state: the result is null for every action.
            case ADMINISTRADOR:
                break;
            // Reached for any other user type; a null user type fails earlier, in the switch
            // itself, with a NullPointerException.
            default:
                throw new ServiceException(ESTADO_SOLICITUD_Y_NO_ESTÁ_DEFINIDO);
        }


        return returnValue;
    }


    /**
     * Muestra los botones de acción según el estado de la solicitud, el tipo de usuario y sus roles.
     *
     * @return una cadena vacía
     */
    public static String setButtonsAccionForStates(HashMap<String, AdjuntoComponent> documentoNewComponentHashMap,
                                                   EstadoSolicitud estadoSolicitudNueva, Set<Role> rolesDelUsuario,
                                                    UserType userType, Button cancelarSolicitud, Button enviarSolicitud,
                                                    Button aprobarSolicitud, Button devolverSolicitud,
                                                    Button rechazarSolicitud, Button liquidarSolicitud){


        // Returned unchanged, so the method always returns an empty string and its only effect is
        // on button visibility.
        String returnValueValidProcess="";


        // All six buttons are hidden first so that nothing left visible for a previous state
        // survives; every later step only calls setVisible(true).
        cancelarSolicitud.setVisible(false);
        enviarSolicitud.setVisible(false);
        aprobarSolicitud.setVisible(false);
        devolverSolicitud.setVisible(false);
        rechazarSolicitud.setVisible(false);
        liquidarSolicitud.setVisible(false);

        // The intermediary role checks are independent ifs, so a user holding both INT_OPER and
        // INT_MANAGER gets the buttons of both.
        if (userType.equals(UserType.INTERMEDIARIO)) {

            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                // Operators can cancel from the early states and can also send from INT_03, INT_06
                // and INT_07, but they get no buttons in INT_04_DOC_PEND_APR.
                switch (estadoSolicitudNueva) {

                    case INT_01_CUR_PEND_INF:
                        cancelarSolicitud.setVisible(true);
                        break;
                    case INT_02_CUR_PEND_DOC:
                        cancelarSolicitud.setVisible(true);
                        break;
                    case INT_03_DOC_PEND_ENV:
                    case INT_06_DEV_OBS_BNC:
                    case INT_07_DEV_OBS_SUP:
                        cancelarSolicitud.setVisible(true);
                        enviarSolicitud.setVisible(true);
                    default:
                        break;
                }
            }

            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                switch (estadoSolicitudNueva) {


                    case INT_01_CUR_PEND_INF:
                        cancelarSolicitud.setVisible(true);
                        break;
                    case INT_02_CUR_PEND_DOC:
                        cancelarSolicitud.setVisible(true);
                        break;
                    case INT_03_DOC_PEND_ENV:
                    case INT_06_DEV_OBS_BNC:
                        cancelarSolicitud.setVisible(true);
                        enviarSolicitud.setVisible(true);
                        break;
                    // While the solicitud awaits intermediary approval, the manager can cancel and
                    // return, and sees approve only when every required, non-liquidation document
                    // is APROBADO.
                    case INT_04_DOC_PEND_APR:

                        // Unlike the send check in determinarEstadoDeSolicitud, ADJUNTADO is not
                        // enough here; the status is read through each component's
                        // DocumentacionAdjunta.
                        boolean todasAprobadas = documentoNewComponentHashMap.values().stream().filter(documento -> {
                            return !documento.isLiquidacion() && documento.isRequerida();
                        }).allMatch(documento -> {
                            return documento.getDocumentacionAdjunta()
                                    .getStatus() == DocumentacionAdjuntaEstado.APROBADO;
                        });

                        cancelarSolicitud.setVisible(true);
                        //Solo se puede aprobar si todos los documentos requeridos están aprobados
                        if (todasAprobadas) {
                            aprobarSolicitud.setVisible(true);
                        }
                        devolverSolicitud.setVisible(true);
                        break;


                    default:
                        break;
                }





            }


        }

        if (userType.equals(UserType.BANCO)) {

            // Computed once and shared by both bank roles; it gates approval in
            // BNC_01_ENV_PEND_REV.
            boolean todasAprobadas = documentoNewComponentHashMap.values().stream().filter(documento -> {
                return !documento.isLiquidacion() && documento.isRequerida();
            }).allMatch(documento -> {
                return documento.getDocumentacionAdjunta()
                        .getStatus() == DocumentacionAdjuntaEstado.APROBADO;
            });


            // BNC_OPER gets no buttons in BNC_02_ENV_PEND_APR, BNC_05_LIQ_OK or BNC_06_LIQ_RECH,
            // so approval from BNC_02_ENV_PEND_APR is shown only to BNC_MANAGER.
            if (rolesDelUsuario.contains(Role.BNC_OPER)) {
                switch (estadoSolicitudNueva) {
                    //Puede aprobar, devolver y rechazar.


                    case BNC_01_ENV_PEND_REV:
                        devolverSolicitud.setVisible(true);
                        rechazarSolicitud.setVisible(true);
                        if (todasAprobadas) {
                            aprobarSolicitud.setVisible(true);
                        }
                        break;
                    case BNC_03_APR_PEND_LIQ:
                        devolverSolicitud.setVisible(true);
                        rechazarSolicitud.setVisible(true);
                        liquidarSolicitud.setVisible(true);
                        break;
                    case BNC_04_LIQ_PEND:
                        rechazarSolicitud.setVisible(true);

                        // Settle appears only when every required liquidation document is exactly
                        // ADJUNTADO, so an APROBADO one keeps it hidden; with no required
                        // liquidation documents the check passes.
                        boolean liquidacionesAdjuntadas = documentoNewComponentHashMap.values().stream().filter(documento -> {
                            return documento.isLiquidacion() && documento.isRequerida();
                        }).allMatch(documento -> {
                            return documento.getDocumentacionAdjunta()
                                    .getStatus() == DocumentacionAdjuntaEstado.ADJUNTADO;
                        });

                        if (liquidacionesAdjuntadas) {
                            liquidarSolicitud.setVisible(true);
                        }
                        break;
                    case BNC_02_ENV_PEND_APR:
                        break;
                    case BNC_05_LIQ_OK:
                        break;
                    case BNC_06_LIQ_RECH:
                        break;
                    default:
                        break;
                }
            }
            // Checked independently of BNC_OPER. In BNC_04_LIQ_PEND the manager sees settle
            // without the liquidation document check of the operator branch, so a user holding
            // both roles always sees it there.
            if (rolesDelUsuario.contains(Role.BNC_MANAGER)) {
                switch (estadoSolicitudNueva) {
                    case BNC_01_ENV_PEND_REV:
                        //Puede aprobar, devolver y rechazar.
                        devolverSolicitud.setVisible(true);
                        rechazarSolicitud.setVisible(true);
                        if (todasAprobadas) {
                            aprobarSolicitud.setVisible(true);
                        }
                        break;
                    // Approve is shown here without checking any document status.
                    case BNC_02_ENV_PEND_APR:
                        //Puede aprobar, devolver y rechazar.
                        devolverSolicitud.setVisible(true);
                        rechazarSolicitud.setVisible(true);
                        aprobarSolicitud.setVisible(true);
                        break;
                    case BNC_03_APR_PEND_LIQ:
                        //Puede liquidar y rechazar
                        rechazarSolicitud.setVisible(true);
                        liquidarSolicitud.setVisible(true);
                        break;
                    case BNC_04_LIQ_PEND:
                        //Puede liquidar y rechazar
                        rechazarSolicitud.setVisible(true);
                        liquidarSolicitud.setVisible(true);
                        break;
                    case BNC_05_LIQ_OK:
                        break;
                    case BNC_06_LIQ_RECH:
                        break;
                    default:
                        break;
                }
            }
        }


        return returnValueValidProcess;
    }


}
