/*
 * Maps one bank account row of a client in table cliente_cuenta_bancaria, tracked by Hibernate
 * Envers. It holds an account type code, an account number and the owning Cliente, each with a
 * plain getter and setter.
 */
package com.obsania.application.data.entity.cliente;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Audited bank account of a client. An empty tipoCta marks an unset placeholder.
 */
@Audited
@Entity
@Table(name = "cliente_cuenta_bancaria")
public class CuentaBancaria extends AbstractAuditEntity {

    /**
     * Bean Validation rejects null or more than 3 characters, and the column length matches, so
     * the check and the schema agree.
     */
    @NotNull
    @Column(length = 3)
    @Length(max = 3)
    private String tipoCta;

    @NotNull
    @Column(length = 20)
    @Length(max = 20)
    private String numeroCta;

    // Owning side of Cliente.cuentaBancarias.
    @ManyToOne
    @JoinColumn(name = "cliente_id")
    @JsonBackReference
    private Cliente cliente;

    public CuentaBancaria() {
        this.tipoCta = "";
        this.numeroCta = "";
    }

    public String getTipoCta() {
        return tipoCta;
    }

    public void setTipoCta(String tipoCta) {
        this.tipoCta = tipoCta;
    }

    public String getNumeroCta() {
        return numeroCta;
    }

    public void setNumeroCta(String numeroCta) {
        this.numeroCta = numeroCta;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
}
