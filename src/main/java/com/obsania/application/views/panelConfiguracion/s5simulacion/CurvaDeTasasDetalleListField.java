package com.obsania.application.views.panelConfiguracion.s5simulacion;

import com.obsania.application.data.entity.simulacion.CurvaDeTasasDetalle;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.BigDecimalField;
import com.vaadin.flow.component.textfield.IntegerField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Form field for CurvaDeTasas.curvaDeTasasDetalles: one row per number of installments (N° de cuota,
 * % interés, % seguro). Its value is a new list of new details that keep the id and version of the
 * row read with the same N° de cuota, so the curve's save updates, adds and (by orphan removal)
 * deletes rows, and a row removed and entered again updates the old one instead of clashing with it.
 */
public class CurvaDeTasasDetalleListField extends CustomField<List<CurvaDeTasasDetalle>> {

    private final VerticalLayout filas = new VerticalLayout();
    private List<CurvaDeTasasDetalle> leidos = List.of();
    private final Button agregar = new Button("Agregar cuota", VaadinIcon.PLUS.create(), event -> {
        agregarFila(new CurvaDeTasasDetalle());
        updateValue();
    });

    public CurvaDeTasasDetalleListField() {
        filas.setPadding(false);
        filas.setSpacing(false);
        add(filas, agregar);
    }

    @Override
    protected List<CurvaDeTasasDetalle> generateModelValue() {
        return new ArrayList<>(filas.getChildren().map(fila -> ((Fila) fila).getDetalle()).toList());
    }

    @Override
    protected void setPresentationValue(List<CurvaDeTasasDetalle> value) {
        filas.removeAll();
        leidos = value != null ? List.copyOf(value) : List.of();
        leidos.forEach(this::agregarFila);
    }

    // Details are equal by cuotaNro and curve alone, so a changed rate must not read as no change.
    @Override
    protected boolean valueEquals(List<CurvaDeTasasDetalle> value1, List<CurvaDeTasasDetalle> value2) {
        return value1 == value2;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        agregar.setVisible(!readOnly);
        filas.getChildren().forEach(fila -> ((Fila) fila).setReadOnly(readOnly));
    }

    private void agregarFila(CurvaDeTasasDetalle detalle) {
        Fila fila = new Fila(detalle);
        fila.setReadOnly(isReadOnly());
        filas.add(fila);
    }

    private class Fila extends HorizontalLayout {

        private final IntegerField cuotaNro = new IntegerField("N° de cuota");
        private final BigDecimalField porcentajeInteres = new BigDecimalField("% interés");
        private final BigDecimalField porcentajeSeguro = new BigDecimalField("% seguro");
        private final Button quitar = new Button(VaadinIcon.TRASH.create(), event -> {
            filas.remove(this);
            updateValue();
        });

        Fila(CurvaDeTasasDetalle original) {
            cuotaNro.setValue(original.getCuotaNro());
            porcentajeInteres.setValue(original.getPorcentajeInteres());
            porcentajeSeguro.setValue(original.getPorcentajeSeguro());
            cuotaNro.addValueChangeListener(event -> updateValue());
            porcentajeInteres.addValueChangeListener(event -> updateValue());
            porcentajeSeguro.addValueChangeListener(event -> updateValue());
            quitar.setAriaLabel("Quitar cuota");
            setAlignItems(Alignment.BASELINE);
            add(cuotaNro, porcentajeInteres, porcentajeSeguro, quitar);
        }

        CurvaDeTasasDetalle getDetalle() {
            CurvaDeTasasDetalle detalle = new CurvaDeTasasDetalle(cuotaNro.getValue(),
                    porcentajeInteres.getValue(), porcentajeSeguro.getValue());
            leidos.stream().filter(leido -> Objects.equals(leido.getCuotaNro(), detalle.getCuotaNro())).findFirst()
                    .ifPresent(leido -> {
                        detalle.setId(leido.getId());
                        detalle.setVersion(leido.getVersion());
                    });
            return detalle;
        }

        void setReadOnly(boolean readOnly) {
            cuotaNro.setReadOnly(readOnly);
            porcentajeInteres.setReadOnly(readOnly);
            porcentajeSeguro.setReadOnly(readOnly);
            quitar.setVisible(!readOnly);
        }
    }
}
