/*
 * Carries the data of one biometric check: its kind, the holder's document type and number, a name
 * and a session id. A helper formats the number according to the document type.
 */
package com.obsania.application.data.model;

import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.model.enums.TipoDatoBiometrico;
import com.obsania.application.data.model.enums.TipoDeDocumento;

public class DatosBiometricos {

    /**
     * The only final field and the only one without a setter, so the kind is fixed at
     * construction.
     */
    private final TipoDatoBiometrico tipoDatoBiometrico;
    private TipoDeDocumento taxIdType;
    private String taxIdNumber;
    private String biometricSessionId;
    private String nombre;

    

    /**
     * The parameter order puts nombre before biometricSessionId, unlike the field order, so
     * callers must pass the name fourth.
     */
    public DatosBiometricos(TipoDatoBiometrico tipoDatoBiometrico, TipoDeDocumento taxIdType, String taxIdNumber, String nombre, String biometricSessionId) {
        this.tipoDatoBiometrico = tipoDatoBiometrico;
        this.taxIdType = taxIdType;
        this.taxIdNumber = taxIdNumber;
        this.nombre = nombre;
        this.biometricSessionId = biometricSessionId;
    }

    public TipoDatoBiometrico getTipoDatoBiometrico() {
        return tipoDatoBiometrico;
    }

    public TipoDeDocumento getTaxIdType() {
        return taxIdType;
    }

    public void setTaxIdType(TipoDeDocumento taxIdType) {
        this.taxIdType = taxIdType;
    }

    public String getTaxIdNumber() {
        return taxIdNumber;
    }

    public String getTaxIdNumberFormated() {

        // A DNI number is returned untouched; any other type, including a null taxIdType, goes
        // through ConverterUtil.formatTaxId.
        return (this.getTaxIdType() == TipoDeDocumento.DNI) ? this.taxIdNumber : ConverterUtil.formatTaxId(this.taxIdNumber);

    }

    public void setTaxIdNumber(String taxIdNumber) {
        this.taxIdNumber = taxIdNumber;
    }

    public String getBiometricSessionId() {
        return biometricSessionId;
    }

    public void setBiometricSessionId(String biometricSessionId) {
        this.biometricSessionId = biometricSessionId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
