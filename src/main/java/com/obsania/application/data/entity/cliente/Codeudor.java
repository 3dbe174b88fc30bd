/*
 * Audited JPA entity that stores one person's identity, personal and income data in table
 * cliente_codeudor, linked many-to-one to a Solicitud and one-to-one to an InformacionBiometrica.
 * The unique constraint allows a given codTaxIdNumber only once per solicitud_id. The constructor
 * sets strings to empty values and the income to zero, and leaves enums, the birth date and
 * relations null. equals and hashCode use the same twelve scalar fields, so instances with equal
 * data compare equal whatever their inherited fields, solicitud or biometric record.
 */
package com.obsania.application.data.entity.cliente;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.model.enums.EstadoCivil;
import com.obsania.application.data.model.enums.Genero;
import com.obsania.application.data.model.enums.Nacionalidad;
import com.obsania.application.data.model.enums.Parentesco;
import com.obsania.application.data.model.enums.SituacionTributaria;
import com.obsania.application.data.model.enums.TipoDeDocumento;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "cliente_codeudor", uniqueConstraints = {@UniqueConstraint(columnNames = {"solicitud_id", "codTaxIdNumber"})})
public class Codeudor extends AbstractAuditEntity {

    // The empty string set by the constructor passes @NotNull, so an untouched instance is valid
    // on this field; @Length and the column both cap it at 100 characters.
    @NotNull
    @Column(length = 100)
    @Length(max = 100)
    private String codNombreCompleto;
    // The constructor sets this to null, so bean validation rejects the entity until a
    // TipoDeDocumento is set.
    @NotNull
    @Enumerated(EnumType.STRING)
    private TipoDeDocumento codTaxIdType;
    // Part of the unique key with solicitud_id, so saving two Codeudor rows with the same number
    // under one solicitud fails in the database.
    @NotNull
    @Column(length = 11)
    @Length(max = 11)
    private String codTaxIdNumber;
    @Column
    private LocalDate codFechaNacimiento;

    // EnumType.STRING stores the constant's name, so renaming a constant leaves existing rows
    // unreadable, and each name must fit the 15-character column.
    @Enumerated(EnumType.STRING)
    @Column(length = 15)
    private EstadoCivil codEstadoCivil;
    // The stored constant name must fit in 3 characters.
    @Enumerated(EnumType.STRING)
    @Column(length = 3)
    private Nacionalidad codNacionalidad;
    @Enumerated(EnumType.STRING)
    @Column(length = 10)
    private Genero codGenero;

    @Column
    private BigDecimal codIngresoPromedioMensual;

    @Enumerated(EnumType.STRING)
    private SituacionTributaria codSituacionTributaria;

    @Enumerated(EnumType.STRING)
    private Parentesco codParentesco;

    // Being primitive it is never null; the column default covers rows inserted outside JPA.
    @Column(nullable = false, columnDefinition = "BOOLEAN default false")
    private boolean codPEP = false;

    // Persisting or merging a Codeudor cascades to its Solicitud; @JsonBackReference makes Jackson
    // skip this field when serializing a Codeudor.
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "solicitud_id")
    @JsonBackReference
    private Solicitud solicitud;

    @Column
    private String biometricSessionId;

    // Not a column: the value lives only in memory and starts at zero from the constructor.
    @Transient
    @JsonBackReference
    private BigDecimal identificador;

    // The foreign key codeudor_id belongs to InformacionBiometrica, so setting only this field
    // writes no link; InformacionBiometrica.setCodeudor must also be called. CascadeType.ALL
    // persists and removes the biometric record together with this entity.
    @OneToOne(mappedBy = "codeudor", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JsonBackReference
    private InformacionBiometrica informacionBiometrica;

    public Codeudor() {
        codNombreCompleto = "";
        codTaxIdType = null;
        codTaxIdNumber = "";
        codEstadoCivil = null;
        codFechaNacimiento = null;
        codNacionalidad = null;
        codGenero = null;
        codIngresoPromedioMensual = BigDecimal.ZERO;
        codSituacionTributaria = null;
        codParentesco = null;
        codPEP = false;
        identificador = new BigDecimal(0);
        biometricSessionId = "";
        informacionBiometrica = null;
    }

    public String getCodNombreCompleto() {
        return codNombreCompleto;
    }

    public void setCodNombreCompleto(String codNombreCompleto) {
        this.codNombreCompleto = codNombreCompleto;
    }

    public TipoDeDocumento getCodTaxIdType() {
        return codTaxIdType;
    }

    public void setCodTaxIdType(TipoDeDocumento codTaxIdType) {
        this.codTaxIdType = codTaxIdType;
    }

    public String getCodTaxIdNumber() {
        return codTaxIdNumber;
    }

    public void setCodTaxIdNumber(String codTaxIdNumber) {
        this.codTaxIdNumber = codTaxIdNumber;
    }

    public LocalDate getCodFechaNacimiento() {
        return codFechaNacimiento;
    }

    public void setCodFechaNacimiento(LocalDate codFechaNacimiento) {
        this.codFechaNacimiento = codFechaNacimiento;
    }

    public EstadoCivil getCodEstadoCivil() {
        return codEstadoCivil;
    }

    public void setCodEstadoCivil(EstadoCivil codEstadoCivil) {
        this.codEstadoCivil = codEstadoCivil;
    }

    public Nacionalidad getCodNacionalidad() {
        return codNacionalidad;
    }

    public void setCodNacionalidad(Nacionalidad codNacionalidad) {
        this.codNacionalidad = codNacionalidad;
    }

    public Genero getCodGenero() {
        return codGenero;
    }

    public void setCodGenero(Genero codGenero) {
        this.codGenero = codGenero;
    }

    public BigDecimal getCodIngresoPromedioMensual() {
        return codIngresoPromedioMensual;
    }

    public void setCodIngresoPromedioMensual(BigDecimal codIngresoPromedioMensual) {
        this.codIngresoPromedioMensual = codIngresoPromedioMensual;
    }

    public SituacionTributaria getCodSituacionTributaria() {
        return codSituacionTributaria;
    }

    public void setCodSituacionTributaria(SituacionTributaria codSituacionTributaria) {
        this.codSituacionTributaria = codSituacionTributaria;
    }

    public Parentesco getCodParentesco() {
        return codParentesco;
    }

    public void setCodParentesco(Parentesco codParentesco) {
        this.codParentesco = codParentesco;
    }

    public Solicitud getSolicitud() {
        return solicitud;
    }

    public void setSolicitud(Solicitud solicitud) {
        this.solicitud = solicitud;
    }

    public boolean isCodPEP() {
        return codPEP;
    }

    public void setCodPEP(boolean codPEP) {
        this.codPEP = codPEP;
    }

    public BigDecimal getIdentificador() {
        return identificador;
    }

    public void setIdentificador(BigDecimal codIdentificador) {
        this.identificador = codIdentificador;
    }

    public String getBiometricSessionId() {
        return biometricSessionId;
    }

    public void setBiometricSessionId(String contactoBiometricSessionId) {
        this.biometricSessionId = contactoBiometricSessionId;
    }

    public InformacionBiometrica getInformacionBiometrica() {
        return informacionBiometrica;
    }

    public void setInformacionBiometrica(InformacionBiometrica informacionBiometrica) {
        this.informacionBiometrica = informacionBiometrica;
    }

    // Enums are compared with ==, the rest with Objects.equals. BigDecimal equality depends on
    // scale, so incomes of 100 and 100.00 make two otherwise equal instances unequal.
    @Override
    public final boolean equals(Object o) {
        if (o instanceof Codeudor codeudor) {
            return Objects.equals(codNombreCompleto, codeudor.codNombreCompleto) &&
                    Objects.equals(codTaxIdType, codeudor.codTaxIdType) &&
                    Objects.equals(codTaxIdNumber, codeudor.codTaxIdNumber) &&
                    Objects.equals(codFechaNacimiento, codeudor.codFechaNacimiento) &&
                    codEstadoCivil == codeudor.codEstadoCivil &&
                    codNacionalidad == codeudor.codNacionalidad &&
                    codGenero == codeudor.codGenero &&
                    Objects.equals(codIngresoPromedioMensual, codeudor.codIngresoPromedioMensual) &&
                    codSituacionTributaria == codeudor.codSituacionTributaria &&
                    codParentesco == codeudor.codParentesco &&
                    codPEP == codeudor.codPEP &&
                    Objects.equals(biometricSessionId, codeudor.biometricSessionId);
        }
        return false;
    }

    // Folds the same twelve fields, in the same order as equals, with a multiplier of 31; a null
    // field adds 0. Because every field has a setter, the hash changes after mutation, so an
    // instance must not be changed while it sits in a hash-based collection.
    @Override
    public int hashCode() {
        int result = Objects.hashCode(codNombreCompleto);
        result = 31 * result + Objects.hashCode(codTaxIdType);
        result = 31 * result + Objects.hashCode(codTaxIdNumber);
        result = 31 * result + Objects.hashCode(codFechaNacimiento);
        result = 31 * result + Objects.hashCode(codEstadoCivil);
        result = 31 * result + Objects.hashCode(codNacionalidad);
        result = 31 * result + Objects.hashCode(codGenero);
        result = 31 * result + Objects.hashCode(codIngresoPromedioMensual);
        result = 31 * result + Objects.hashCode(codSituacionTributaria);
        result = 31 * result + Objects.hashCode(codParentesco);
        result = 31 * result + Objects.hashCode(codPEP);
        result = 31 * result + Objects.hashCode(biometricSessionId);
        return result;
    }
}
