/*
 * Builds a modal terms-and-conditions screen from caller-supplied text and buttons. The
 * constructor assembles four stacked sections (a back-style title button, the terms shown in a
 * Quill editor, the reject/accept buttons, and an "Importante" disclaimer) and wraps them in
 * nested layouts added as the dialog's content. The dialog keeps no state beyond those layout
 * fields and reacts only to the title button, which closes it.
 */
package com.obsania.application.views.moduloCommons.Dialogs;

import com.obsania.application.componentes.QuillEditorComponent;
import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Paragraph;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class S00TerminosYCondicionesDialog extends Dialog {

    private Layout titleLayout;
    private Layout layout;
    private Layout textLayout;
    private Layout footerLayout;
    private Layout disclamerLayout;
    private Layout terminosYCodicionesLayout;

    public S00TerminosYCondicionesDialog(String title, String terminosYCondiciones, String disclamer,
                                         Button rechazarTerminosButton, Button aceptarTerminosButton) {
        // Header: Title
        Button volver = new Button(title, new Icon(VaadinIcon.ARROW_LEFT));
        volver.addClassNames("text-xl", "mb-m", "mt-l");
        volver.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        // The title button only closes the dialog; it does not trigger the reject button, so
        // closing this way leaves the outcome to whatever the caller does once the dialog is
        // closed.
        volver.addClickListener(event -> close());
        titleLayout = new Layout(volver);
        titleLayout.setClassName("content-start");
        titleLayout.setGap(Gap.XLARGE);
        titleLayout.add(volver);

        // Términos y condiciones con editor Quill (envuelto en Div para poder aplicar estilos)
        QuillEditorComponent quillEditor = new QuillEditorComponent(true, false);
        // A null terms text becomes an empty string, so the editor is always handed a non-null
        // value.
        quillEditor.setContent(terminosYCondiciones != null ? terminosYCondiciones : "");

        // Envolver en un Div para limitar la altura del editor
        Div editorContainer = new Div();
        editorContainer.setWidthFull();
        editorContainer.setMinHeight("200px");
        // The wrapping Div keeps the editor between 200px and 400px tall, so long terms do not
        // stretch the dialog past that height.
        editorContainer.setMaxHeight("400px");
        editorContainer.add(quillEditor);

        terminosYCodicionesLayout = new Layout(editorContainer);
        terminosYCodicionesLayout.addClassNames("flex", "pb-s", "px-l");
        terminosYCodicionesLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        terminosYCodicionesLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        terminosYCodicionesLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        terminosYCodicionesLayout.setColumnGap(Gap.LARGE);
        // CSS resolves all four percentage margins against the containing block's width. With a
        // 1000px-wide parent, this section gets 10px above and below and 200px on each side,
        // leaving 600px for the editor.
        terminosYCodicionesLayout.getStyle().set("margin", "1% 20% 1% 20%");

        // Footer: Rechazar / Aceptar buttons
        footerLayout = new Layout(rechazarTerminosButton, aceptarTerminosButton);
        footerLayout.addClassNames("flex", "pb-s", "px-l");
        footerLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        footerLayout.setFlexDirection(FlexLayout.FlexDirection.ROW);
        footerLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        footerLayout.setColumnGap(Gap.LARGE);

        // Disclamer Layout
        H2 importanteTitle = new H2("Importante");
        importanteTitle.addClassNames("text-m", "mb-m", "mt-l");

        // The disclaimer is set as plain paragraph text rather than passed through the editor, so
        // any markup in it is shown literally instead of formatted like the terms.
        Paragraph disclamerPar = new Paragraph(disclamer);
        disclamerPar.addClassNames("text-s", "text-secondary");

        disclamerLayout = new Layout(importanteTitle, disclamerPar);
        disclamerLayout.addClassNames("flex", "pb-s", "px-l");
        disclamerLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        disclamerLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        disclamerLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        disclamerLayout.setColumnGap(Gap.LARGE);
        disclamerLayout.getStyle().set("margin", "1% 20% 1% 20%");

        // Main Container
        textLayout = new Layout(titleLayout, terminosYCodicionesLayout, footerLayout, disclamerLayout);
        textLayout.addClassNames("flex", "flex-col", "pb-m", "px-l", "text-s", "text-body");
        textLayout.removeClassNames("text-center");
        textLayout.setGap(Gap.XLARGE);

        layout = new Layout(textLayout);
        layout.setClassName("content-center");
        layout.setGap(Gap.XLARGE);
        layout.setAlignItems(FlexComponent.Alignment.START);
        layout.setFlexDirection(FlexLayout.FlexDirection.ROW);
        layout.setGap(Gap.MEDIUM);
        // The constructor only builds the content and never opens the dialog, so the caller must
        // call open() to show it.
        add(layout);
    }
}
