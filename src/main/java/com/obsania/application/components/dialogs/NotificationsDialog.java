/*
 * Dialog with a fixed title, a fixed no-new-notifications paragraph and a footer button that
 * closes it; showModal turns on modal mode before calling open.
 */
package com.obsania.application.components.dialogs;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Paragraph;

/**
 * The user's notifications, opened from the navbar.
 */
public class NotificationsDialog extends Dialog {

    public NotificationsDialog() {
        setHeaderTitle("Notificaciones");
        add(new Paragraph("No hay notificaciones nuevas."));
        getFooter().add(new Button("Cerrar", event -> close()));
    }

    public void showModal() {
        setModal(true);
        open();
    }
}
