/*
 * Audited JPA entity for a client's contact: full name, email and phone, each with a validation
 * provider, SID and validated flag, a postal address with coordinates, and a biometric session id.
 * Each contact belongs to one Cliente and may be linked to one InformacionBiometrica.
 * getPhoneNumber and setPhoneNumber present the three phone columns as one PhoneNumber value.
 * calcularHash reduces the content fields to a single int.
 */
package com.obsania.application.data.entity.cliente;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.model.PhoneNumber;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.Objects;

import org.hibernate.envers.Audited;

/**
 * Audited contact (email, phone and address) of a client. Text fields start as "", so an empty
 * email marks an unset contact.
 */
@Audited
@Entity
@Table(name = "cliente_contacto")
public class Contacto extends AbstractAuditEntity {

    /**
     * Text fields start as "", so a new contact holds empty strings, never null, until a setter
     * stores null.
     */
    @Column(length = 100) private String nombreCompleto = "";
    @Column(length = 100) private String email = "";
    @Column(length = 50) private String emailValidationProvider = "";
    @Column(length = 100) private String emailValidationSID = "";
    @Column(length = 20) private String tipoTelefono = "";
    /**
     * Country and area codes hold at most five characters and the number fifteen; only the
     * database enforces these limits, not the setters.
     */
    @Column(length = 5) private String codigoPaisTelefono = "";
    @Column(length = 5) private String codigoAreaTelefono = "";
    @Column(length = 15) private String numeroTelefono = "";
    @Column(length = 50) private String telefonoValidationProvider = "";
    @Column(length = 100) private String telefonoValidationSID = "";
    @Column(length = 300) private String direccionFormateada = "";
    @Column(length = 100) private String direccionCalle = "";
    @Column(length = 10) private String direccionNumero = "";
    @Column(length = 10) private String direccionDepartamento = "";
    @Column(length = 10) private String direccionPiso = "";
    @Column(length = 100) private String provincia = "";
    @Column(length = 100) private String localidad = "";
    @Column(length = 100) private String ciudad = "";
    @Column(length = 10) private String codigoPostal = "";
    @Column(length = 300) private String direccionStd = "";
    /**
     * biometricSessionId is not part of calcularHash, so changing it leaves the fingerprint
     * unchanged.
     */
    @Column(length = 100) private String biometricSessionId = "";
    /**
     * The primitive flags start false and can never be null, which matches the NOT NULL columns
     * with a false default.
     */
    @Column(columnDefinition = "BOOLEAN default false", nullable = false) private boolean emailValidado;
    @Column(columnDefinition = "BOOLEAN default false", nullable = false) private boolean telefonoValidado;
    /**
     * Precision 10 with scale 7 leaves three digits before the point, so values from -999.9999999
     * to 999.9999999 fit.
     */
    @Column(precision = 10, scale = 7) private BigDecimal latitud = BigDecimal.ZERO;
    @Column(precision = 10, scale = 7) private BigDecimal longitud = BigDecimal.ZERO;

    // Owning side of Cliente.contactos.
    @ManyToOne
    @JoinColumn(name = "cliente_id")
    @JsonBackReference
    private Cliente cliente;

    // Inverse side: the foreign key is contacto_id in cliente_info_biometrica, as for Codeudor.
    @OneToOne(mappedBy = "contacto", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JsonBackReference
    private InformacionBiometrica informacionBiometrica;

    /**
     * JPA needs this no-argument constructor to build instances when loading rows.
     */
    public Contacto() {
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailValidationProvider() {
        return emailValidationProvider;
    }

    public void setEmailValidationProvider(String emailValidationProvider) {
        this.emailValidationProvider = emailValidationProvider;
    }

    public String getEmailValidationSID() {
        return emailValidationSID;
    }

    public void setEmailValidationSID(String emailValidationSID) {
        this.emailValidationSID = emailValidationSID;
    }

    public String getTipoTelefono() {
        return tipoTelefono;
    }

    public void setTipoTelefono(String tipoTelefono) {
        this.tipoTelefono = tipoTelefono;
    }

    public String getCodigoPaisTelefono() {
        return codigoPaisTelefono;
    }

    public void setCodigoPaisTelefono(String codigoPaisTelefono) {
        this.codigoPaisTelefono = codigoPaisTelefono;
    }

    public String getCodigoAreaTelefono() {
        return codigoAreaTelefono;
    }

    public void setCodigoAreaTelefono(String codigoAreaTelefono) {
        this.codigoAreaTelefono = codigoAreaTelefono;
    }

    public String getNumeroTelefono() {
        return numeroTelefono;
    }

    public void setNumeroTelefono(String numeroTelefono) {
        this.numeroTelefono = numeroTelefono;
    }

    public String getTelefonoValidationProvider() {
        return telefonoValidationProvider;
    }

    public void setTelefonoValidationProvider(String telefonoValidationProvider) {
        this.telefonoValidationProvider = telefonoValidationProvider;
    }

    public String getTelefonoValidationSID() {
        return telefonoValidationSID;
    }

    public void setTelefonoValidationSID(String telefonoValidationSID) {
        this.telefonoValidationSID = telefonoValidationSID;
    }

    public String getDireccionFormateada() {
        return direccionFormateada;
    }

    public void setDireccionFormateada(String direccionFormateada) {
        this.direccionFormateada = direccionFormateada;
    }

    public String getDireccionCalle() {
        return direccionCalle;
    }

    public void setDireccionCalle(String direccionCalle) {
        this.direccionCalle = direccionCalle;
    }

    public String getDireccionNumero() {
        return direccionNumero;
    }

    public void setDireccionNumero(String direccionNumero) {
        this.direccionNumero = direccionNumero;
    }

    public String getDireccionDepartamento() {
        return direccionDepartamento;
    }

    public void setDireccionDepartamento(String direccionDepartamento) {
        this.direccionDepartamento = direccionDepartamento;
    }

    public String getDireccionPiso() {
        return direccionPiso;
    }

    public void setDireccionPiso(String direccionPiso) {
        this.direccionPiso = direccionPiso;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getDireccionStd() {
        return direccionStd;
    }

    public void setDireccionStd(String direccionStd) {
        this.direccionStd = direccionStd;
    }

    public String getBiometricSessionId() {
        return biometricSessionId;
    }

    public void setBiometricSessionId(String biometricSessionId) {
        this.biometricSessionId = biometricSessionId;
    }

    public boolean isEmailValidado() {
        return emailValidado;
    }

    public void setEmailValidado(boolean emailValidado) {
        this.emailValidado = emailValidado;
    }

    public boolean isTelefonoValidado() {
        return telefonoValidado;
    }

    public void setTelefonoValidado(boolean telefonoValidado) {
        this.telefonoValidado = telefonoValidado;
    }

    public BigDecimal getLatitud() {
        return latitud;
    }

    public void setLatitud(BigDecimal latitud) {
        this.latitud = latitud;
    }

    public BigDecimal getLongitud() {
        return longitud;
    }

    public void setLongitud(BigDecimal longitud) {
        this.longitud = longitud;
    }

    // Binder view of the three phone fields ("solicitud.contacto.phoneNumber"); not stored itself.
    public PhoneNumber getPhoneNumber() {
        // Builds a new PhoneNumber on each call from the current columns, so changing the returned
        // object does not change the contact until it is passed back to setPhoneNumber.
        return new PhoneNumber(codigoPaisTelefono, codigoAreaTelefono, numeroTelefono);
    }

    /**
     * A null argument throws NullPointerException on the first line, before any field changes.
     */
    public void setPhoneNumber(PhoneNumber phoneNumber) {
        // The three columns are replaced together, so the country code, area code and number never
        // come from different PhoneNumber values.
        this.codigoPaisTelefono = phoneNumber.getCodigoPais();
        this.codigoAreaTelefono = phoneNumber.getCodigoArea();
        this.numeroTelefono = phoneNumber.getNumero();
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * The cliente_id foreign key is written from this field, so this setter decides which client
     * the row points to when the contact is saved.
     */
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public InformacionBiometrica getInformacionBiometrica() {
        return informacionBiometrica;
    }

    /**
     * This side does not hold the foreign key, so setting only this field does not link the rows;
     * the link comes from InformacionBiometrica's contacto. With CascadeType.ALL, persisting,
     * merging or removing the contact carries the same operation to the linked record.
     */
    public void setInformacionBiometrica(InformacionBiometrica informacionBiometrica) {
        this.informacionBiometrica = informacionBiometrica;
    }

    // Content fingerprint used by Solicitud.calcularHash; leaves out the id, client and biometrics.
    public int calcularHash() {
        // Objects.hash folds the twenty-four values in the order listed, so reordering them or
        // adding one changes every fingerprint already computed. String, Boolean and BigDecimal
        // hashes are defined by their values, so equal content gives the same int on any run.
        // BigDecimal hashes count scale, so a latitud of 0 and one of 0.0000000 can give different
        // fingerprints. Distinct contents may still collide, so a matching hash does not prove
        // equal content.
        return Objects.hash(nombreCompleto, email, emailValidationProvider, emailValidationSID, tipoTelefono,
                codigoPaisTelefono, codigoAreaTelefono, numeroTelefono, telefonoValidationProvider,
                telefonoValidationSID, direccionFormateada, direccionCalle, direccionNumero, direccionDepartamento,
                direccionPiso, provincia, localidad, ciudad, codigoPostal, direccionStd, emailValidado,
                telefonoValidado, latitud, longitud);
    }
}
