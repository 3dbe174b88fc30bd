package com.obsania.application.views.moduloCommons.Components;

import com.obsania.application.data.model.PhoneNumber;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.TextField;

// Componente reutilizable para ingresar un número de teléfono con validación
public class PhoneNumberField extends CustomField<PhoneNumber> {

    /**
     * Country code starts as "54" (see constructor), so a new field is never empty.
     */
    private final TextField codigoPaisTF = new TextField("Celular");
    private final TextField codigoAreaTF;
    private final TextField numeroTF;

    private Component suffixComponentInside;

    private final HorizontalLayout layout;
    private String errorMessage;

    public PhoneNumberField() {
        // Configuración del campo de Código de País
        codigoPaisTF.setPrefixComponent(VaadinIcon.PLUS.create());
        // The allowed-char pattern only filters typed characters. Length rules are checked in
        // validate.
        codigoPaisTF.setAllowedCharPattern("[0-9]");
        codigoPaisTF.setValue("54"); // Prepopular con el código de Argentina

        // Configuración del campo de Código de Área
        codigoAreaTF = new TextField("Cod. Área");
        codigoAreaTF.setPlaceholder("");
        codigoAreaTF.setAllowedCharPattern("[0-9]");
        codigoAreaTF.setClearButtonVisible(true);

        // Configuración del campo de Número de Teléfono
        numeroTF = new TextField("Número de Teléfono");
        numeroTF.setPlaceholder("");
        numeroTF.setAllowedCharPattern("[0-9]");
        numeroTF.setClearButtonVisible(true);

        // Añadir listener para validar al perder el foco
        codigoAreaTF.addBlurListener(e -> validate());
        numeroTF.addBlurListener(e -> validate());

        // Layout horizontal para los campos
        layout = new HorizontalLayout(codigoPaisTF, codigoAreaTF, numeroTF);
        layout.setAlignItems(FlexComponent.Alignment.BASELINE); // Alinear los componentes en la línea base
        add(layout);
    }



    /**
     * Replaces any earlier suffix. Passing null removes it.
     */
    public void setSuffixComponentInside(Component component) {
        if (this.suffixComponentInside != null) {
            // Remover la referencia anterior si existe
            numeroTF.setSuffixComponent(null);
        }

        this.suffixComponentInside = component;
        numeroTF.setSuffixComponent(component);

    }

    @Override
    protected PhoneNumber generateModelValue() {
        return new PhoneNumber(
                codigoPaisTF.getValue(),
                codigoAreaTF.getValue(),
                numeroTF.getValue()
        );
    }

    @Override
    protected void setPresentationValue(PhoneNumber phoneNumber) {
        // null clears all three fields, including the country code the constructor prefilled.
        if (phoneNumber != null) {
            codigoPaisTF.setValue(phoneNumber.getCodigoPais());
            codigoAreaTF.setValue(phoneNumber.getCodigoArea());
            numeroTF.setValue(phoneNumber.getNumero());
        } else {
            codigoPaisTF.clear();
            codigoAreaTF.clear();
            numeroTF.clear();
        }
    }

    // Método privado para validar los datos
    private void validate() {
        boolean isValid = true;

        // Variables temporales para almacenar los valores actuales
        String codigoPais = codigoPaisTF.getValue();
        String codigoArea = codigoAreaTF.getValue();
        String numero = numeroTF.getValue();

        // Validación del código de país (siempre debe ser "54")
        if (!codigoPais.isEmpty() && !"54".equals(codigoPais)) {
            codigoPaisTF.setInvalid(true);
            codigoPaisTF.setErrorMessage("El código de país debe ser 54 para Argentina.");
            isValid = false;
        } else {
            codigoPaisTF.setInvalid(false);
            codigoPaisTF.setErrorMessage(null);
        }

        // Validación del código de área (entre 2 y 4 dígitos)
        if (!codigoArea.isEmpty() && !codigoArea.matches("\\d{2,4}")) {
            codigoAreaTF.setInvalid(true);
            codigoAreaTF.setErrorMessage("El código de área debe tener entre 2 y 4 dígitos.");
            isValid = false;
        } else {
            codigoAreaTF.setInvalid(false);
            codigoAreaTF.setErrorMessage(null);
        }

        // Validación del número de teléfono (entre 6 y 8 dígitos)
        if (!numero.isEmpty() && !numero.matches("\\d{6,8}")) {
            numeroTF.setInvalid(true);
            numeroTF.setErrorMessage("El número debe tener entre 6 y 8 dígitos.");
            isValid = false;
        } else {
            numeroTF.setInvalid(false);
            numeroTF.setErrorMessage(null);
        }

        setInvalid(!isValid);
        // Stored only for getErrorMessage. It is not set as this component's own error message.
        errorMessage = isValid ? null : "Ingrese un número de teléfono válido de Argentina.";
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * True only when all three are empty. The default "54" keeps it false until the country field
     * is cleared.
     */
    public boolean isEmpty() {
        return codigoPaisTF.isEmpty() && codigoAreaTF.isEmpty() && numeroTF.isEmpty();
    }

    public PhoneNumberField(String label){
        this();
        this.setLabel(label);
    }

    public TextField getCodigoPaisTF() {
        return codigoPaisTF;
    }

    public TextField getCodigoAreaTF() {
        return codigoAreaTF;
    }

    public TextField getNumeroTF() {
        return numeroTF;
    }
}
