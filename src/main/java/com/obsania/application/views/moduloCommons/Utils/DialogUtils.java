/*
 * Shows a confirmation dialog while leaving a view, with three outcomes tied to a
 * BeforeLeaveEvent. Cancelar stops the navigation, Descartar lets it continue, and Guardar
 * Solicitud closes the dialog and runs the caller's save action.
 */
package com.obsania.application.views.moduloCommons.Utils;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.confirmdialog.ConfirmDialog;
import com.vaadin.flow.router.BeforeLeaveEvent;

public class DialogUtils {
	public static void mostrarDialogoConfirmacion(String header, String detail, Runnable onGuardar, BeforeLeaveEvent beforeLeaveEvent) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.addClassNames();

        // Crear los botones
        Button cancelButton = new Button("Cancelar");
        cancelButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        // Cancel and discard act through the event's continue-navigation action, which Vaadin
        // provides once the leave has been postponed, so the caller should postpone before calling
        // this.
        cancelButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & java.io.Serializable) e -> {
        	beforeLeaveEvent.getContinueNavigationAction().cancel();    		        	        
            confirmDialog.close();
        });

        Button descartarButton = new Button("Descartar");
        descartarButton.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        descartarButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & java.io.Serializable) e -> {
        	beforeLeaveEvent.getContinueNavigationAction().proceed();
            confirmDialog.close();
        });

        Button guardarButton = new Button("Guardar Solicitud");
        guardarButton.addThemeVariants(ButtonVariant.LUMO_SUCCESS);
        // Saving neither continues nor cancels the pending navigation; what happens next is left
        // to onGuardar.
        guardarButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & java.io.Serializable) e -> {
            confirmDialog.close();
            onGuardar.run();
        });

        // Configurar el diálogo
        confirmDialog.setHeader(header);
        confirmDialog.setText(detail);
        // Cancelable and rejectable must be enabled for the custom cancel and reject buttons to be
        // shown next to the confirm button.
        confirmDialog.setCancelable(true);
        confirmDialog.setCancelButton(cancelButton);
        confirmDialog.setRejectable(true);
        confirmDialog.setRejectButton(descartarButton);
        confirmDialog.setConfirmButton(guardarButton);
        confirmDialog.setWidth(40, Unit.EM);
        confirmDialog.open();
    }
}
