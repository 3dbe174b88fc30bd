/*
 * Dialog whose body is a vertical list of tertiary buttons, each made by item. The status entry is
 * added only when the access checker allows StatusView, while the sign-out entry is always added.
 * Each button first closes the dialog and then navigates through the UI the dialog belongs to.
 * showModal makes the dialog modal before opening it.
 */
package com.obsania.application.views.moduloCommons.Dialogs;

import com.obsania.application.views.login.LogoutView;
import com.obsania.application.views.moduloCommons.Forms.StatusView;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.auth.AccessAnnotationChecker;

import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * Avatar menu: the views no other menu links to, each shown only if the user may open it, and
 * sign-out.
 */
public class UserDialog extends Dialog {

    public UserDialog(AccessAnnotationChecker accessChecker) {
        VerticalLayout items = new VerticalLayout();
        items.setPadding(false);
        items.setSpacing(false);
        // Access is checked once, when the dialog is built, so the dialog keeps the list it
        // started with for as long as it exists.
        if (accessChecker.hasAccess(StatusView.class)) {
            items.add(item("Estado del sistema", LineAwesomeIcon.SYNC_SOLID.create(), StatusView.class));
        }
        items.add(item("Cerrar sesión", LineAwesomeIcon.SIGN_OUT_ALT_SOLID.create(), LogoutView.class));
        add(items);
    }

    public void showModal() {
        setModal(true);
        open();
    }

    /**
     * Shared builder for every entry: text, icon and target view go in, and a click closes the
     * dialog and then routes to the view.
     */
    private Button item(String text, SvgIcon icon, Class<? extends Component> view) {
        Button button = new Button(text, icon, event -> {
            close();
            // The UI is looked up when the button is clicked; if the dialog has none at that
            // moment, the click only closes it.
            getUI().ifPresent(ui -> ui.navigate(view));
        });
        button.addThemeVariants(ButtonVariant.LUMO_TERTIARY);
        return button;
    }
}
