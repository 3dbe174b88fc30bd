/*
 * Dialog with a fixed title, a fixed no-new-messages paragraph and a footer button that closes it;
 * showModal turns on modal mode before opening.
 */
package com.obsania.application.components.dialogs;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Paragraph;

/**
 * The user's messages, opened from the navbar.
 */
public class MessagesDialog extends Dialog {

    public MessagesDialog() {
        setHeaderTitle("Mensajes");
        add(new Paragraph("No hay mensajes nuevos."));
        getFooter().add(new Button("Cerrar", event -> close()));
    }

    public void showModal() {
        setModal(true);
        open();
    }
}
