/*
 * Maps one installment row of a loan simulation to the simulacion_cuota table. It holds
 * per-installment amounts as BigDecimal, a due date and a many-to-one link to the
 * DetalleSimulacion it belongs to. Nothing is computed here: callers fill every value through the
 * full constructor or the setters. @Audited makes Envers keep a revision history of changes, and
 * the unique constraint lets a given DetalleSimulacion hold each installment number only once.
 */
package com.obsania.application.data.entity.simulacion;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.hibernate.envers.Audited;

/**
 * Entidad para almacenar informacion de la cuota en la simulacion
 */
@Audited
@Entity
@Table(name = "simulacion_cuota",
    uniqueConstraints = {
        @UniqueConstraint(columnNames = {"numeroCuota", "detalle_simulacion_id"})
    }
)
public class CuotaSimulacion extends AbstractAuditEntity{

    // Position of the installment within its simulation detail. Together with the parent link it
    // must be unique, so saving two installments with the same number under one DetalleSimulacion
    // fails at the database.
    @NotNull
    @Column
    private Integer numeroCuota;
    @NotNull
    @Column
    private BigDecimal capitalPendiente;
    @NotNull
    @Column
    private BigDecimal amortizacion;
    @NotNull
    @Column
    private BigDecimal interes;
    @NotNull
    @Column
    private BigDecimal seguro;
    @NotNull
    @Column
    private BigDecimal iva;
    @NotNull
    @Column
    private BigDecimal cuotaBase;
    @NotNull
    @Column
    private BigDecimal cuotaTotal;
    @NotNull
    @Column
    private LocalDate vencimientoCuota;
    @NotNull
    @Column
    private BigDecimal saldo;

    // Owning side of the link: the detalle_simulacion_id column is written from this field, so it
    // must be set for the row to point at its parent. @JsonBackReference makes Jackson skip it
    // when serializing, which avoids a loop back through the parent.
    @ManyToOne
    @JoinColumn(name = "detalle_simulacion_id")
    @JsonBackReference
    private DetalleSimulacion detalleSimulacion;

    // Starts every amount at zero and the number at 0, but leaves the due date and the parent
    // null. Because vencimientoCuota is @NotNull, Bean Validation rejects the entity until it is
    // set, and the parent link still needs setDetalleSimulacion.
    public CuotaSimulacion(){
        this.numeroCuota = 0;
        this.capitalPendiente = BigDecimal.ZERO;
        this.amortizacion = BigDecimal.ZERO;
        this.interes = BigDecimal.ZERO;
        this.seguro = BigDecimal.ZERO;
        this.iva = BigDecimal.ZERO;
        this.cuotaBase = BigDecimal.ZERO;
        this.cuotaTotal = BigDecimal.ZERO;
        this.vencimientoCuota = null;
        this.saldo = BigDecimal.ZERO;
    }

    // Stores each argument as given, with no checks or derivation, so the amounts must already
    // agree with one another when passed in. A null for any @NotNull field is accepted here and
    // only rejected when the entity is validated.
    public CuotaSimulacion(Integer numeroCuota,
                           BigDecimal capitalPendiente,
                           BigDecimal amortizacion,
                           BigDecimal interes,
                           BigDecimal seguro,
                           BigDecimal iva,
                           BigDecimal cuotaBase,
                           BigDecimal cuotaTotal,
                           LocalDate vencimientoCuota,
                           BigDecimal saldo,
                           DetalleSimulacion detalleSimulacion) {
        this.numeroCuota = numeroCuota;
        this.capitalPendiente = capitalPendiente;
        this.amortizacion = amortizacion;
        this.interes = interes;
        this.seguro = seguro;
        this.iva = iva;
        this.cuotaBase = cuotaBase;
        this.cuotaTotal = cuotaTotal;
        this.vencimientoCuota = vencimientoCuota;
        this.saldo = saldo;
        this.detalleSimulacion = detalleSimulacion;
    }

    public Integer getNumeroCuota() {
        return numeroCuota;
    }

    public void setNumeroCuota(Integer numeroCuota) {
        this.numeroCuota = numeroCuota;
    }

    public BigDecimal getCapitalPendiente() {
        return capitalPendiente;
    }

    public void setCapitalPendiente(BigDecimal capitalPendiente) {
        this.capitalPendiente = capitalPendiente;
    }

    public BigDecimal getAmortizacion() {
        return amortizacion;
    }

    public void setAmortizacion(BigDecimal amortizacion) {
        this.amortizacion = amortizacion;
    }

    public BigDecimal getInteres() {
        return interes;
    }

    public void setInteres(BigDecimal interes) {
        this.interes = interes;
    }

    public BigDecimal getSeguro() {
        return seguro;
    }

    public void setSeguro(BigDecimal seguro) {
        this.seguro = seguro;
    }

    public BigDecimal getIva() {
        return iva;
    }

    public void setIva(BigDecimal iva) {
        this.iva = iva;
    }

    public BigDecimal getCuotaBase() {
        return cuotaBase;
    }

    public void setCuotaBase(BigDecimal cuotaBase) {
        this.cuotaBase = cuotaBase;
    }

    public BigDecimal getCuotaTotal() {
        return cuotaTotal;
    }

    public void setCuotaTotal(BigDecimal cuotaTotal) {
        this.cuotaTotal = cuotaTotal;
    }

    public LocalDate getVencimientoCuota() {
        return vencimientoCuota;
    }

    public void setVencimientoCuota(LocalDate vencimientoCuota) {
        this.vencimientoCuota = vencimientoCuota;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public DetalleSimulacion getDetalleSimulacion() {
        return detalleSimulacion;
    }

    public void setDetalleSimulacion(DetalleSimulacion detalleSimulacion) {
        this.detalleSimulacion = detalleSimulacion;
    }
}
