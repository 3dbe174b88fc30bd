/*
 * Signals that a FaceTecComponent finished processing a scan; it carries only its source.
 */
package com.obsania.application.componentes;

import com.vaadin.flow.component.ComponentEvent;

public class FaceTecProcesadoEvent extends ComponentEvent<FaceTecComponent> {
    public FaceTecProcesadoEvent(FaceTecComponent source, boolean fromClient) {
        super(source, fromClient);
    }
}
