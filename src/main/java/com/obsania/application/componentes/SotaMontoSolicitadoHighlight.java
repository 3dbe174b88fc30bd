package com.obsania.application.componentes;

import com.obsania.application.utilities.FontSize;

/**
 * Highlight of the requested amount, with the value larger than in a plain SotaHighlight.
 */
public class SotaMontoSolicitadoHighlight extends SotaHighlight {

    public SotaMontoSolicitadoHighlight(String heading, String value) {
        super(heading, value);
        setValueFontSize(FontSize.XXLARGE);
    }
}
