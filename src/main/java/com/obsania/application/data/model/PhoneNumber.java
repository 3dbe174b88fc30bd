package com.obsania.application.data.model;

/**
 * Phone number split into country code, area code and number, as typed in PhoneNumberField.
 */
public class PhoneNumber {

    private final String codigoPais;
    private final String codigoArea;
    private final String numero;

    public PhoneNumber(String codigoPais, String codigoArea, String numero) {
        this.codigoPais = codigoPais;
        this.codigoArea = codigoArea;
        this.numero = numero;
    }

    public String getCodigoPais() {
        return codigoPais;
    }

    public String getCodigoArea() {
        return codigoArea;
    }

    public String getNumero() {
        return numero;
    }
}
