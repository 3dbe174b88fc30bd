package com.obsania.application.componentes;

import com.obsania.application.data.model.enums.Moneda;
import com.obsania.application.views.moduloCommons.Dialogs.MainViewAltaSolicitudDialog;
import com.vaadin.flow.component.button.Button;

import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * Icon dialog with the result of a qualification. The message format takes the currency, the
 * amount and the bank, or only the bank when the request is not financeable.
 */
public class SotaIconDialog extends MainViewAltaSolicitudDialog {

    public enum Theme {
        PRIMARY, SUCCESS, ERROR
    }

    public enum Position {
        START, TOP
    }

    public enum Estado {
        FINANCIABLE_COMPLETO, FINANCIABLE_INCOMPLETO, NO_FINANCIABLE
    }

    public SotaIconDialog(Estado estado, LineAwesomeIcon icono, String titulo, String mensaje, String mensajeAPie,
                          Moneda moneda, String monto, String banco, Button cancel, Button confirmar) {
        super(icono, titulo, estado == Estado.NO_FINANCIABLE ? String.format(mensaje, banco)
                        : String.format(mensaje, moneda.getPrefijo().trim(), monto, banco),
                mensajeAPie, cancel, confirmar);
    }
}
