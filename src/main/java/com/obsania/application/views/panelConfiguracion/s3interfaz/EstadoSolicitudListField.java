/*
 * Turns a multi-select combo box over all EstadoSolicitud constants into a form field whose value
 * is a list.
 */
package com.obsania.application.views.panelConfiguracion.s3interfaz;

import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.vaadin.flow.component.combobox.MultiSelectComboBox;
import com.vaadin.flow.component.customfield.CustomField;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Form field for GrupoEstados.estadoSolicitudList: picks any number of EstadoSolicitud values.
 */
public class EstadoSolicitudListField extends CustomField<List<EstadoSolicitud>> {

    private final MultiSelectComboBox<EstadoSolicitud> estados = new MultiSelectComboBox<>(null, EstadoSolicitud.values());

    public EstadoSolicitudListField() {
        estados.setItemLabelGenerator(EstadoSolicitud::getDescripcion);
        estados.setWidthFull();
        // Without this listener, selections would not reach the field's value or the form binding.
        estados.addValueChangeListener(event -> updateValue());
        add(estados);
    }

    @Override
    protected List<EstadoSolicitud> generateModelValue() {
        // Returns a new list on every change, copied from the selected set.
        return new ArrayList<>(estados.getValue());
    }

    @Override
    protected void setPresentationValue(List<EstadoSolicitud> value) {
        // A null value clears the selection, and a list with repeated states collapses to one
        // entry per state.
        estados.setValue(value == null ? new LinkedHashSet<>() : new LinkedHashSet<>(value));
    }
}
