/*
 * Shows the installment schedule of a solicitud's simulation in a Vaadin grid, with one row per
 * CuotaSimulacion and an expandable details row holding interest, amortization and VAT. The
 * constructor builds the grid over an empty list wrapped by a ListDataProvider. createTabPanel
 * then copies the simulation's installments into that same list and refreshes the provider, so the
 * grid shows them only after that call.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.grid.ColumnTextAlign;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.data.renderer.NumberRenderer;
import com.vaadin.flow.data.renderer.Renderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class S07CuotasPanelView {
    private final Solicitud solicitud;
    /**
     * Backing list of the data provider; rows change by mutating this list and then calling
     * refreshAll.
     */
    private List<CuotaSimulacion> detalleDeCuotasList;
    ListDataProvider<CuotaSimulacion> detalleDeCuotasListDataProvider;
    private Grid<CuotaSimulacion> detalleCuotaGrid;

    public S07CuotasPanelView(Solicitud solicitud) {
        this.solicitud = solicitud;
        createGrid();
    }

    /**
     * Each call appends the installments to the list again, so a second call shows every
     * installment twice, and the single grid is placed into the new layout.
     */
    public Component createTabPanel() {

        Layout layout = new Layout();
        layout.setId("DetallesDeCuota");
        layout.setAlignItems(FlexComponent.Alignment.CENTER);
        layout.addClassNames("p-l", "pt-xl", "pl-xl", "m-xl");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.add(detalleCuotaGrid);


        // Requires a non-null DetalleSimulacion; the rows appear only after refreshAll notifies
        // the grid of the list change.
        detalleDeCuotasList.addAll(solicitud.getDetalleSimulacion().getCuotasSimulacion());
        detalleDeCuotasListDataProvider.refreshAll();

        return layout;
    }

    private void createGrid() {
        detalleDeCuotasList = new ArrayList<>();
        detalleDeCuotasListDataProvider = new ListDataProvider<>(this.detalleDeCuotasList);
        // Passing false turns off automatic columns from CuotaSimulacion's properties, so only the
        // two columns added below appear.
        detalleCuotaGrid = new Grid<>(CuotaSimulacion.class, false);
        // Showing all rows makes the grid grow to fit every installment instead of scrolling.
        detalleCuotaGrid.setAllRowsVisible(true);
        detalleCuotaGrid.addThemeVariants(GridVariant.LUMO_COMPACT);

        // The renderer replaces the plain value: DecimalFormat 00 pads the number, so installment
        // 3 shows as 03 and installment 12 as 12.
        detalleCuotaGrid.addColumn(CuotaSimulacion::getNumeroCuota).setHeader("Cuota").setTextAlign(ColumnTextAlign.CENTER)
                .setRenderer(new NumberRenderer<>(cuota -> cuota.getNumeroCuota(), new DecimalFormat("00")))
                .setAutoWidth(true);
        // Amounts use the currency format of the JVM default locale, so the symbol and separators
        // depend on the server locale.
        detalleCuotaGrid.addColumn(CuotaSimulacion::getCuotaTotal)
                .setHeader("Valor")
                .setRenderer(new NumberRenderer<>(cuota -> cuota.getCuotaTotal(), NumberFormat.getCurrencyInstance(Locale.getDefault()))).setAutoWidth(true);
        detalleCuotaGrid.addThemeVariants(GridVariant.LUMO_ROW_STRIPES);
        // Opening a row shows its details, built by createCuotaDetailsRenderer.
        detalleCuotaGrid.setItemDetailsRenderer(createCuotaDetailsRenderer());
        detalleCuotaGrid.setDataProvider(detalleDeCuotasListDataProvider);
    }

    private Renderer<CuotaSimulacion> createCuotaDetailsRenderer() {
        // ComponentRenderer creates a new CuotaDetailsFormLayout for each opened item and then
        // fills it through setDetalleCuota.
        return new ComponentRenderer<>(CuotaDetailsFormLayout::new, CuotaDetailsFormLayout::setDetalleCuota);
    }

    private static class CuotaDetailsFormLayout extends FormLayout {
        private final TextField interesTextField;
        private final TextField amortizacionTextField;
        private final TextField impuestoTextField;

        public CuotaDetailsFormLayout() {
            this.interesTextField = new TextField("Intereses");
            this.amortizacionTextField = new TextField("Amortizaci\u00f3n");
            this.impuestoTextField = new TextField("IVA s/inter\u00e9s");

            Stream.of(this.interesTextField, this.amortizacionTextField,
                            this.impuestoTextField)
                    .forEach(field -> {
                        field.setReadOnly(true);
                        add(field);
                    });
            // A single step from width 0 with three columns keeps the three fields on one row at
            // every width, each field spanning one column.
            setResponsiveSteps(new ResponsiveStep("0", 3));
            setColspan(this.interesTextField, 1);
            setColspan(this.amortizacionTextField, 1);
            setColspan(this.impuestoTextField, 1);
        }

        /**
         * Values go through ConverterUtil.convertNumberToAmountString rather than the currency
         * format used for the Valor column.
         */
        public void setDetalleCuota(CuotaSimulacion simulacionCuota) {
            this.interesTextField.setValue(ConverterUtil.convertNumberToAmountString(simulacionCuota.getInteres()));
            this.amortizacionTextField.setValue(ConverterUtil.convertNumberToAmountString(simulacionCuota.getAmortizacion()));
            this.impuestoTextField.setValue(ConverterUtil.convertNumberToAmountString(simulacionCuota.getIva()));
        }
    }
}
