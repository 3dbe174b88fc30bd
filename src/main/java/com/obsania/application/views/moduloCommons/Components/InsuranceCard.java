package com.obsania.application.views.moduloCommons.Components;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Hr;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.Map;

/**
 * Fixed-width card for one insurance offer. The coverage detail map is shown in a dialog only when
 * the user asks for it.
 */
public class InsuranceCard extends Div {

    /**
     * logoBase64 must be raw base64 PNG data without the "data:" prefix, because that prefix is
     * added below. The lambda keeps a reference to detalleCobertura and reads it on each click, so
     * later changes to a mutable map appear in the popup.
     */
    public InsuranceCard(String logoBase64, String discountText, String priceText, String coverageTitle, String sumInsured, Map<String, String> detalleCobertura) {
        addClassName("insurance-card");

        // Crear un FlexLayout principal con flexDirection column
        FlexLayout cardLayout = new FlexLayout();
        cardLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        cardLayout.setAlignItems(FlexComponent.Alignment.CENTER); // Centrar horizontalmente
        cardLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.START); // Alinear al inicio verticalmente
        cardLayout.setWidth("300px"); // Ancho fijo para las tarjetas
        cardLayout.addClassName("card-layout");

        // Logo
        Image companyLogo = new Image("data:image/png;base64," + logoBase64, "Logo");
        companyLogo.addClassName("company-logo");

        // Precio
        Span priceLabel = new Span(priceText);
        priceLabel.addClassName("price-label");

        // Tipo de cobertura y suma asegurada
        Span coverageType = new Span(coverageTitle);
        coverageType.addClassName("coverage-type");

        // sumInsured is shown exactly as passed, e.g. "1.000.000" becomes "Suma asegurada:
        // 1.000.000".
        Span coverageAmount = new Span("Suma asegurada: " + sumInsured);
        coverageAmount.addClassName("coverage-amount");

        // Botones principales
        HorizontalLayout buttonLayout = new HorizontalLayout();
        buttonLayout.setWidthFull();
        buttonLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.BETWEEN);
        Button moreInfoButton = new Button("Conocer más");
        moreInfoButton.addClassName("more-info-button");
        // Each click builds and opens a new dialog.
        moreInfoButton.addClickListener(e -> openDetailPopup(detalleCobertura)); // Abre el popup al hacer clic

        Button choosePlanButton = new Button("Elegir este plan");
        choosePlanButton.addClassName("choose-plan-button");
        buttonLayout.add(moreInfoButton, choosePlanButton);

        // Agregar todos los elementos al layout principal
        cardLayout.add(companyLogo, priceLabel, coverageType, coverageAmount, buttonLayout);
        add(cardLayout);
    }

    /**
     * Builds one line per map entry, in the map's iteration order. An empty map still shows the
     * title, subtitle, separator and close button.
     */
    private void openDetailPopup(Map<String, String> detalleCobertura) {
        Dialog detailDialog = new Dialog();
        detailDialog.setWidth("700px");  // Ajustar tamaño del popup
        detailDialog.setHeight("auto");  // Hacer que la altura sea automática para ajustarse al contenido
        detailDialog.getElement().getStyle().set("margin", "auto");  // Asegurar que el popup esté centrado

        VerticalLayout detailLayout = new VerticalLayout();
        detailLayout.addClassName("detail-layout");

        // Título en negrita
        Span title = new Span("Detalle de cobertura");
        title.getElement().getStyle().set("font-weight", "bold");
        detailLayout.add(title);

        // Subtítulo en cursiva
        Span subtitle = new Span("Cobertura proporcionada por la compañía aseguradora.");
        subtitle.getElement().getStyle().set("font-style", "italic");
        detailLayout.add(subtitle);

        // Línea separadora
        Hr separator = new Hr();
        detailLayout.add(separator);

        // Coberturas organizadas con la clave a la izquierda y el valor a la derecha
        detalleCobertura.forEach((key, value) -> {
            // Keys and values are shown as plain text. A null value is passed to the Span
            // unchanged.
            HorizontalLayout detailLine = new HorizontalLayout(new Span(key + ": "), new Span(value));
            detailLine.setWidthFull();
            detailLine.getStyle().set("justify-content", "space-between");
            detailLayout.add(detailLine);
        });

        Button closeButton = new Button("Cerrar", e -> detailDialog.close());
        detailLayout.add(closeButton);

        detailDialog.add(detailLayout);
        detailDialog.open();
    }
}
