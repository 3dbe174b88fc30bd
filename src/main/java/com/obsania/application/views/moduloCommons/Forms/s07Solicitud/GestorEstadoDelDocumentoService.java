/*
 * Decides which action buttons one attachment widget shows. It uses the request's new state, the
 * attachment's own state, the user's roles and whether the user is an intermediary or a bank user.
 * The single static method first hides all five buttons and sets the widget's own visibility. It
 * then turns buttons back on case by case and finally hands the attachment state to the widget. A
 * handled combination yields an empty string, while an unhandled one yields one of the three
 * message constants, so callers learn of bad input from the returned text.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.data.entity.Role;
import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.solicitud.DocumentacionAdjuntaEstado;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.views.moduloCommons.Components.AdjuntoComponent;

import java.util.Set;

/**
 * Holds only static members and keeps no state between calls, so each call works solely on the
 * widget it is given.
 */
public class GestorEstadoDelDocumentoService {

    /**
     * Returned when userType is neither INTERMEDIARIO nor BANCO; the role set plays no part in
     * this check.
     */
    public static final String ROLE_DESCONOCIDO = "Role desconocido";
    /**
     * Returned from the default branch of either outer switch, meaning the request state has no
     * case for this user type.
     */
    public static final String NUEVO_ESTADO_DE_SOLICITUD_INVALIDO = "Nuevo Estado de Solicitud Inválido";
    /**
     * Returned from the default branch of an intermediary inner switch; the bank's BNC_04_LIQ_PEND
     * switch has no default and never returns this.
     */
    public static final String ESTADO_DE_DOCUMENTACION_ADJUNTA_INVALIDO = "Estado de Documentación Adjunta inválido";

    /**
     * equals is called on estadoSolicitudNueva and userType, and a switch on a null enum throws,
     * so both must be non-null; documentacionAdjuntaEstado must be non-null only on paths that
     * reach an inner switch. Example: an intermediary in INT_04_DOC_PEND_APR with ADJUNTADO and
     * roles {INT_MANAGER} ends with DESCARGAR, OBSERVAR and APROBAR visible and returns "".
     */
    public static String setVisualizacionDocumentoPorEstado(AdjuntoComponent adjuntoComponent, EstadoSolicitud estadoSolicitudNueva, DocumentacionAdjuntaEstado documentacionAdjuntaEstado, Set<Role> rolesDelUsuario, UserType userType) {
        // An empty result means the combination was handled; each path assigns at most one
        // message, so no earlier message is overwritten.
        String returnValueValidProcess = "";

        // Every later step only sets buttons to visible, so this reset keeps buttons from a
        // previous call on the same widget from staying shown.
        adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.APROBAR).setVisible(false);
        adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(false);
        adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.ADJUNTAR).setVisible(false);
        adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(false);
        adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(false);

        // A liquidation attachment is shown only in BNC_04_LIQ_PEND or BNC_05_LIQ_OK, and any
        // other attachment is always shown; button visibility is still worked out below when the
        // widget itself is hidden.
        if (adjuntoComponent.isLiquidacion()) {
            if (estadoSolicitudNueva.equals(EstadoSolicitud.BNC_04_LIQ_PEND) || estadoSolicitudNueva.equals(EstadoSolicitud.BNC_05_LIQ_OK)) {
                adjuntoComponent.setVisible(true);
            } else {
                adjuntoComponent.setVisible(false);
            }
        } else {
            adjuntoComponent.setVisible(true);
        }

        // In the intermediary flow, role checks inside a case add to each other, so a user holding
        // both INT_OPER and INT_MANAGER gets the union of both button sets, and a user with
        // neither role gets only the role-free buttons.
        if (userType.equals(UserType.INTERMEDIARIO)) {
            switch (estadoSolicitudNueva) {
                // Cancelled or still-gathering requests leave every button hidden and return "".
                case INT_00_CANCELADA:
                case INT_01_CUR_PEND_INF:
                    break;

                case INT_02_CUR_PEND_DOC:
                    switch (documentacionAdjuntaEstado) {
                        case SIN_ADJUNTAR:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.ADJUNTAR).setVisible(true);
                            break;
                        case ADJUNTADO:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            break;
                        // With both roles the user ends with OBSERVAR, DESCARGAR and REMOVER,
                        // because the second check adds OBSERVAR to the first's buttons.
                        case OBSERVADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            }
                    break;
                    // Rejected documents give download and remove to any intermediary, whatever
                    // their roles.
                    case RECHAZADO:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                        break;

                    case APROBADO:

                        adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);

                        break;
                    default:
                        returnValueValidProcess=ESTADO_DE_DOCUMENTACION_ADJUNTA_INVALIDO;
                        break;
                    }
                    break;

                // In this state only INT_MANAGER can approve or observe, and it can do so whether
                // the document is attached, observed or already approved; INT_OPER only gets
                // download.
                case INT_04_DOC_PEND_APR:
                    switch (documentacionAdjuntaEstado) {
                        case SIN_ADJUNTAR:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.ADJUNTAR).setVisible(true);
                            break;
                        case ADJUNTADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.APROBAR).setVisible(true);
                            }
                            break;
                        case OBSERVADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.APROBAR).setVisible(true);
                            }
                            break;
                        // Unlike the other attachment states here, a rejected document is
                        // removable by any intermediary, with no role check.
                        case RECHAZADO:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            break;
                        case APROBADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.APROBAR).setVisible(true);
                            }
                            break;
                        default:
                            returnValueValidProcess=ESTADO_DE_DOCUMENTACION_ADJUNTA_INVALIDO;
                            break;
                    }
                    break;

                // In this case the attachment state and the roles are ignored: every intermediary
                // gets observe, download and remove.
                case INT_05_DOC_PEND_REV:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                    break;

                // These three states share one rule set that is the reverse of INT_04's: INT_OPER
                // may remove, and may also observe when the document is observed, while
                // INT_MANAGER only downloads.
                case INT_03_DOC_PEND_ENV:
                case INT_06_DEV_OBS_BNC:
                case INT_07_DEV_OBS_SUP:
                    switch (documentacionAdjuntaEstado) {
                        case SIN_ADJUNTAR:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.ADJUNTAR).setVisible(true);
                            break;
                        case ADJUNTADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            break;
                        case OBSERVADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            break;
                        case RECHAZADO:
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            break;
                        case APROBADO:
                            if (rolesDelUsuario.contains(Role.INT_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                            }
                            if (rolesDelUsuario.contains(Role.INT_MANAGER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            break;
                        default:
                            returnValueValidProcess=ESTADO_DE_DOCUMENTACION_ADJUNTA_INVALIDO;
                            break;
                    }
                    break;

                // Once the request has moved to the bank stages, an intermediary can only
                // download, whatever the attachment state.
                case BNC_01_ENV_PEND_REV:
                case BNC_02_ENV_PEND_APR:
                case BNC_03_APR_PEND_LIQ:
                case BNC_04_LIQ_PEND:
                case BNC_05_LIQ_OK:
                case BNC_00_RECHAZADO:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    break;

                // Any request state not listed above reaches here, including one added to the enum
                // later.
                default:
                    returnValueValidProcess=NUEVO_ESTADO_DE_SOLICITUD_INVALIDO;
                    break;
            }
        } else if (userType.equals(UserType.BANCO)) {
            switch (estadoSolicitudNueva) {
                // While the request is still in intermediary stages, a bank user sees no buttons
                // and the call still returns "".
                case INT_00_CANCELADA:
                case INT_01_CUR_PEND_INF:
                case INT_02_CUR_PEND_DOC:
                case INT_04_DOC_PEND_APR:
                case INT_05_DOC_PEND_REV:
                case INT_03_DOC_PEND_ENV:
                case INT_06_DEV_OBS_BNC:
                case INT_07_DEV_OBS_SUP:
                    break;

                // Review buttons go to any bank user here, since no role is checked.
                case BNC_01_ENV_PEND_REV:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.OBSERVAR).setVisible(true);
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.APROBAR).setVisible(true);
                    break;

                case BNC_02_ENV_PEND_APR:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    break;

                case BNC_03_APR_PEND_LIQ:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    break;

                // Only BNC_OPER gets buttons in this state. OBSERVADO and RECHAZADO, like any
                // other unlisted attachment state, match no case, so all buttons stay hidden and
                // the result stays "".
                case BNC_04_LIQ_PEND:
                    switch (documentacionAdjuntaEstado) {
                        case SIN_ADJUNTAR:
                            if (rolesDelUsuario.contains(Role.BNC_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.ADJUNTAR).setVisible(true);
                            }
                            break;
                        case ADJUNTADO:
                            if (rolesDelUsuario.contains(Role.BNC_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.REMOVER).setVisible(true);
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            break;
                        case APROBADO:
                            if (rolesDelUsuario.contains(Role.BNC_OPER)) {
                                adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                            }
                            break;
                    }
                    break;

                case BNC_05_LIQ_OK:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    break;

                case BNC_00_RECHAZADO:
                    adjuntoComponent.getActionButton(AdjuntoComponent.TipoBotones.DESCARGAR).setVisible(true);
                    break;

                default:
                    returnValueValidProcess=NUEVO_ESTADO_DE_SOLICITUD_INVALIDO;
                    break;
            }
        } else {
            returnValueValidProcess=ROLE_DESCONOCIDO;
        }

        // Runs on every path, error paths included, after the buttons are decided, so the widget
        // always receives the attachment state it was given.
        adjuntoComponent.setType(documentacionAdjuntaEstado);

        // Empty when handled, otherwise one of the three constants; the widget has already been
        // updated either way.
        return returnValueValidProcess;
    }
}
