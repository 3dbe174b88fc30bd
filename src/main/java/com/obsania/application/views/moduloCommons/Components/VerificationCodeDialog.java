/*
 * Shows a modal that asks the user to type a 6-digit verification code for phone, email or both,
 * and compares each typed code with the one passed to the constructor. Each code field accepts
 * only digits, clears its error on focus and is checked when it loses focus. The Validar button,
 * or Enter, re-checks every field on show and closes with the validated flag set only when all of
 * them match. Cancelar or Esc closes without setting it, so callers read isValidated() once the
 * dialog has closed.
 */
package com.obsania.application.views.moduloCommons.Components;

import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;

import java.io.Serializable;

public class VerificationCodeDialog extends Dialog {

    /**
     * Chooses which code fields are shown and checked: TELEFONO only the phone field, EMAIL only
     * the email field, AMBOS both.
     */
    public enum ValidacionTipo {
        EMAIL, TELEFONO, AMBOS
    }

    /**
     * Used as the field's maximum length, as the minimum length in validarCampo and as the digit
     * count in every message, so a code is accepted only if it has exactly this many digits.
     */
    private static final int LONGITUD_CODIGO_VERIFICACION = 6;

    private final TextField phoneCodeField;
    private final TextField emailCodeField;
    /**
     * Starts false and becomes true only in validateCodes, just before it closes the dialog, once
     * every shown field matches.
     */
    private boolean validated = false;
    private final ValidacionTipo validacionTipo;
    /**
     * Every shown field is compared with this one value, so with AMBOS the phone and email codes
     * must be the same.
     */
    private final String codigoVerificacion;

    /**
     * Constructor for the Verification Code Dialog.
     * @param phoneNumber Phone number where the code was sent.
     * @param emailAddress Email address where the code was sent.
     * @param validacionTipo The type of validation (EMAIL, TELEFONO, AMBOS).
     * @param codigoVerificacion The verification code.
     */
    public VerificationCodeDialog(String phoneNumber, String emailAddress, ValidacionTipo validacionTipo,
                                  String codigoVerificacion) {
        this.validacionTipo = validacionTipo;
        this.codigoVerificacion = codigoVerificacion;

        setCloseOnEsc(true);
        // Clicking outside cannot dismiss the dialog, but Esc can; Esc closes without touching
        // validated.
        setCloseOnOutsideClick(false);

        Span title = null;
        // Any value other than TELEFONO or EMAIL gets the text for both channels.
        if (validacionTipo == ValidacionTipo.TELEFONO) {
            title = new Span(String.format(
                "Ingrese el código de %1d dígitos que fue enviado a su teléfono celular.", LONGITUD_CODIGO_VERIFICACION));
        } else if (validacionTipo == ValidacionTipo.EMAIL) {
            title = new Span(String.format(
                "Ingrese el código de %1d dígitos que fue enviado a su casilla de correo electrónico.", LONGITUD_CODIGO_VERIFICACION));
        } else {
            title = new Span(String.format(
                "Ingrese el código de %1d dígitos que fueron enviados tanto a su teléfono celular,"
                    + " como a su casilla de correo electrónico.", LONGITUD_CODIGO_VERIFICACION));
        }

        title.getStyle().set("font-weight", "bold").set("text-align", "center").set("font-size", "16px");

        // Both fields are always built, but only the ones added to the layout below are shown and
        // later checked by validateCodes.
        phoneCodeField = createCodeField();
        Span phoneLabel = new Span(String.format("Código enviado al celular %s", phoneNumber));

        emailCodeField = createCodeField();
        Span emailLabel = new Span(String.format("Código enviado a la casilla de  %s", emailAddress));

        VerticalLayout layout = new VerticalLayout(title);
        layout.setDefaultHorizontalComponentAlignment(FlexComponent.Alignment.CENTER);
        layout.setSpacing(true);
        layout.setPadding(true);

        if (validacionTipo == ValidacionTipo.TELEFONO || validacionTipo == ValidacionTipo.AMBOS) {
            layout.add(phoneLabel, phoneCodeField);
        }
        if (validacionTipo == ValidacionTipo.EMAIL || validacionTipo == ValidacionTipo.AMBOS) {
            layout.add(emailLabel, emailCodeField);
        }

        add(layout);

        Button validateButton = new Button("Validar", (ComponentEventListener<ClickEvent<Button>> & Serializable)
            event -> validateCodes());
        // Enter triggers the same check as clicking Validar.
        validateButton.addClickShortcut(Key.ENTER);
        validateButton.getStyle()
            .set("background-color", "#007bff")
            .set("color", "white")
            .set("font-size", "16px")
            .set("padding", "10px 20px")
            .set("border-radius", "5px");

        Button cancelButton = new Button("Cancelar", (ComponentEventListener<ClickEvent<Button>> & Serializable)
            event -> closeDialogWithoutValidation());
        cancelButton.getStyle()
            .set("background-color", "#f8f9fa")
            .set("color", "black")
            .set("font-size", "16px")
            .set("padding", "10px 20px")
            .set("border-radius", "5px");

        HorizontalLayout buttonLayout = new HorizontalLayout(cancelButton, validateButton);
        buttonLayout.setWidthFull();
        buttonLayout.setJustifyContentMode(HorizontalLayout.JustifyContentMode.BETWEEN);
        buttonLayout.setSpacing(true);

        getFooter().add(buttonLayout);
    }

    /**
     * Creates a text field to enter the verification code.
     * @return The text field for entering the code.
     */
    private TextField createCodeField() {
        TextField field = new TextField();
        field.setWidth("300px");
        field.setMaxLength(LONGITUD_CODIGO_VERIFICACION);
        // The pattern marks a value with non-digits as invalid, the allowed-char pattern blocks
        // non-digit keystrokes, and inputmode asks mobile browsers for a numeric keypad.
        field.setPattern("[0-9]*");
        field.setAllowedCharPattern("[0-9]");
        field.getElement().setAttribute("inputmode", "numeric");
        field.getStyle()
            .set("font-size", "24px")
            .set("letter-spacing", "15px")
            .set("text-align", "center")
            .set("padding", "10px")
            .set("font-weight", "bold")
            .set("background-color", "#f8f9fa")
            .set("border", "1px solid #dcdcdc") // Default border
            .set("border-radius", "5px");
        // Clears the error and red border from an earlier check so the user can retype.
        field.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable) event -> {
            field.setInvalid(false);
            field.setErrorMessage(null);
            field.getStyle().set("border", "1px solid #dcdcdc");
        });
        field.addValueChangeListener((HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TextField,
                String>> & Serializable) event -> {
            // Pasted or programmatic input can still hold other characters, so non-digits are
            // stripped and the rest is cut to the code length, e.g. "12-34 5678" becomes
            // "12345678" and then "123456".
            String value = event.getValue().replaceAll("[^0-9]", "");
            if (value.length() > LONGITUD_CODIGO_VERIFICACION) {
                value = value.substring(0, LONGITUD_CODIGO_VERIFICACION);
            }
            field.setValue(value);
        });
        // Checking on blur shows a wrong or short code as soon as the user leaves the field.
        field.addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
            validarCampo(field);
        });
        return field;
    }

    /**
     * Validates a code field against the expected verification code.
     * @param field The field to validate.
     */
    private void validarCampo(TextField field) {
        // The length is checked first, so "123" reports the missing digits, while a full "654321"
        // against an expected "123456" reports a wrong code.
        if (field.getValue().length() < LONGITUD_CODIGO_VERIFICACION) {
            field.setInvalid(true);
            field.setErrorMessage(String.format("Debe ingresar un código de %1d dígitos.", LONGITUD_CODIGO_VERIFICACION));
            // Letter-spacing is set back to normal so the error text is not spread out like the
            // code digits.
            field.getStyle()
                .set("border", "1px solid red")
                .set("letter-spacing", "normal")
                .set("text-align", "center");
        } else if (!field.getValue().equals(this.codigoVerificacion)) {
            field.setInvalid(true);
            field.setErrorMessage("El código no es correcto");
            field.getStyle()
                .set("border", "1px solid red")
                .set("letter-spacing", "normal")
                .set("text-align", "center");
        } else {
            field.setInvalid(false);
            field.setErrorMessage(null);
            field.getStyle().set("border", "1px solid #dcdcdc");
        }
    }

    /**
     * Validates the entered codes for phone, email, or both.
     */
    private void validateCodes() {
        // Each shown field is checked even after an earlier one fails, so all errors appear at
        // once; validarCampo's invalid flag decides the result.
        boolean isValid = true;

        // Validate phone code
        if (validacionTipo == ValidacionTipo.TELEFONO || validacionTipo == ValidacionTipo.AMBOS) {
            validarCampo(phoneCodeField);
            if (phoneCodeField.isInvalid()) {
                isValid = false;
            }
        }

        // Validate email code
        if (validacionTipo == ValidacionTipo.EMAIL || validacionTipo == ValidacionTipo.AMBOS) {
            validarCampo(emailCodeField);
            if (emailCodeField.isInvalid()) {
                isValid = false;
            }
        }

        // If all validations are correct, close dialog
        if (isValid) {
            this.validated = true;
            this.close();
        }
    }

    /**
     * Closes the dialog without validating the code.
     */
    private void closeDialogWithoutValidation() {
        this.validated = false;
        this.close();
    }

    /**
     * Returns whether the code was validated.
     * @return true if the code was validated, false if not.
     */
    public boolean isValidated() {
        return this.validated;
    }
}
