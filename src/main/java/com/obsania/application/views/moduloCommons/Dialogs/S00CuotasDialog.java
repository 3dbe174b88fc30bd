/*
 * Shows an installment schedule in a dialog. The title is a back-arrow button that closes it.
 * Below it come the caller's grid, a row of action buttons and an "Importante" disclaimer shown in
 * a Quill editor. The grid and buttons belong to the caller, who fills them and handles their
 * clicks; this class only arranges them. Apart from closing on the title button, the dialog has no
 * behaviour after construction.
 */
package com.obsania.application.views.moduloCommons.Dialogs;

import com.obsania.application.componentes.QuillEditorComponent;
import com.obsania.application.components.Layout;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

import java.io.Serializable;

public class S00CuotasDialog extends Dialog {

    private Layout layout;
    private Layout textLayout;
    private Button volver;
    private Layout titleLayout;
    private Layout footerLayout;
    private Layout disclamerLayout;
    private Layout cuotasLayout;

    /**
     * Constructor.
     * @param title Título del diálogo.
     * @param detalleCuotaGrid Grilla con el detalle de cuotas.
     * @param disclamer Texto del disclamer.
     * @param enviarPorCorreoButton Botón para enviar por correo.
     * @param descargarPDFButton Botón para descargar en PDF.
     */
    public S00CuotasDialog(String title, Grid<CuotaSimulacion> detalleCuotaGrid, String disclamer,
                                    Button enviarPorCorreoButton, Button descargarPDFButton) {
        // Layout para el título y el botón "Volver"
        Button volver = new Button(title, new Icon(VaadinIcon.ARROW_LEFT));
        // The title is shown as a tertiary inline button with a back arrow, so it reads as a
        // heading while also closing the dialog.
        volver.addClassNames("text-xl", "mb-m", "mt-l");
        volver.addThemeVariants(ButtonVariant.LUMO_TERTIARY_INLINE);
        volver.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
            this.close(); // Cierra el diálogo al hacer clic en el botón "Volver"
        });
        
        this.titleLayout = new Layout(volver);

        this.titleLayout.setClassName("content-start");
        this.titleLayout.setGap(Gap.XLARGE);
        this.titleLayout.add(volver);

        // Cuotas

        // Altura dinámica entre 100 y 400
        detalleCuotaGrid.setMinHeight("100px");
        // The grid grows with its rows between these bounds and scrolls once it would pass 400px.
        detalleCuotaGrid.setMaxHeight("400px");

        this.cuotasLayout = new Layout(detalleCuotaGrid);
        this.cuotasLayout.addClassNames("flex", "pb-s", "px-l");
        this.cuotasLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        this.cuotasLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        this.cuotasLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        this.cuotasLayout.setColumnGap(Gap.LARGE);
        this.cuotasLayout.getStyle().set("margin", "1% 10% 1% 10%");
        
        // Footer (botones)
        if (enviarPorCorreoButton.isVisible()) {
            this.footerLayout = new Layout(enviarPorCorreoButton, descargarPDFButton);
        } else {
            this.footerLayout = new Layout(descargarPDFButton);
        }
        this.footerLayout.addClassNames("flex", "pb-s", "px-l");
        this.footerLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        this.footerLayout.setFlexDirection(FlexLayout.FlexDirection.ROW);
        this.footerLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        this.footerLayout.setColumnGap(Gap.LARGE);

        // Inicializar el disclamer con QuillEditor
        H2 importanteTitle = new H2("Importante");
        importanteTitle.addClassNames("text-m", "mb-m", "mt-l");

        QuillEditorComponent quillEditor = new QuillEditorComponent(true, false);
        // A null disclaimer is shown as an empty editor instead of being passed on.
        quillEditor.setContent(disclamer != null ? disclamer : "");
        // Envolver el editor en un contenedor con tamaño y estilos
        Div editorContainer = new Div();
        editorContainer.setWidthFull();
        // The fixed height keeps the editor box the same size however long the disclaimer is.
        editorContainer.setHeight("200px");

        editorContainer.add(quillEditor);

        disclamerLayout = new Layout(importanteTitle, 
                editorContainer);
        disclamerLayout.addClassNames("flex", "pb-s", "px-l");
        disclamerLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        disclamerLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        disclamerLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        disclamerLayout.setColumnGap(Gap.LARGE);
        disclamerLayout.getStyle().set("margin", "1% 20% 1% 20%");
        
        // Layout principal
        this.textLayout = new Layout(this.titleLayout,
                this.cuotasLayout,
                this.footerLayout, this.disclamerLayout);
        // Children are stacked top to bottom in the order given: title, schedule, buttons,
        // disclaimer.
        textLayout.addClassNames("flex", "flex-col", "pb-m", "px-l", "text-s", "text-body");
        textLayout.removeClassNames("text-center");
        textLayout.setGap(Gap.XLARGE);


        this.layout = new Layout(this.textLayout);
        layout.setClassName("content-center");
        layout.setGap(Gap.XLARGE);
        layout.setAlignItems(FlexComponent.Alignment.START);
        layout.setFlexDirection(FlexLayout.FlexDirection.ROW);
        layout.setGap(Gap.MEDIUM);
        
        // The dialog shows only this one wrapper; every other section is nested inside it.
        add(layout);
    }
}
