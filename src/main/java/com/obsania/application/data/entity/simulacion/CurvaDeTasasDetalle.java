/*
 * Holds one row of a rate curve in simulacion_curva_tasas_detalle: the porcentajeInteres and
 * porcentajeSeguro that apply to installment cuotaNro, linked to its owning CurvaDeTasas. Each
 * curve may hold a given cuotaNro only once, and equals and hashCode follow that same pair.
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
import java.util.Objects;

import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name = "simulacion_curva_tasas_detalle",
        uniqueConstraints = {
                @UniqueConstraint(columnNames = {"cuotaNro", "curva_de_tasas_id"})
        }
)
public class CurvaDeTasasDetalle extends AbstractAuditEntity{

    @NotNull
    @Column
    private Integer cuotaNro;

    @NotNull
    @Column
    private BigDecimal porcentajeInteres;

    @NotNull
    @Column
    private BigDecimal porcentajeSeguro;

    // Owning side of the curve relation and required at the database level, so it must be set
    // before the row is saved. Jackson leaves it out when serializing a row.
    @ManyToOne
    @JoinColumn(name = "curva_de_tasas_id", nullable = false)
    @JsonBackReference
    private CurvaDeTasas curvaDeTasas;

    public CurvaDeTasasDetalle() {
        this.cuotaNro = 0;
        this.porcentajeInteres = BigDecimal.ZERO;
        this.porcentajeSeguro = BigDecimal.ZERO;
    }

    // Leaves curvaDeTasas null, so the caller must link the row to its curve afterwards.
    public CurvaDeTasasDetalle(@NotNull Integer cuotaNro,
                               @NotNull BigDecimal porcentajeInteres,
                               @NotNull BigDecimal porcentajeSeguro) {
        this.cuotaNro = cuotaNro;
        this.porcentajeInteres = porcentajeInteres;
        this.porcentajeSeguro = porcentajeSeguro;
    }

    public Integer getCuotaNro() {
        return cuotaNro;
    }

    public void setCuotaNro(Integer cuotaNro) {
        this.cuotaNro = cuotaNro;
    }

    public BigDecimal getPorcentajeInteres() {
        return porcentajeInteres;
    }

    public void setPorcentajeInteres(BigDecimal porcentajeInteres) {
        this.porcentajeInteres = porcentajeInteres;
    }

    public BigDecimal getPorcentajeSeguro() {
        return porcentajeSeguro;
    }

    public void setPorcentajeSeguro(BigDecimal porcentajeSeguro) {
        this.porcentajeSeguro = porcentajeSeguro;
    }

    public CurvaDeTasas getCurvaDeTasas() {
        return curvaDeTasas;
    }

    public void setCurvaDeTasas(CurvaDeTasas curvaDeTasas) {
        this.curvaDeTasas = curvaDeTasas;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CurvaDeTasasDetalle that)) return false;

        if (!Objects.equals(cuotaNro, that.cuotaNro)) return false;
        return Objects.equals(curvaDeTasas, that.curvaDeTasas);
    }

    // Combines the two fields equals compares: cuotaNro 3 gives 31 * 3 = 93 plus the curve's
    // codigo-based hash, and a null part counts as 0. Because the curve hash comes from codigo,
    // changing that code changes this hash too.
    @Override
    public int hashCode() {
        int result = cuotaNro != null ? cuotaNro.hashCode() : 0;
        result = 31 * result + (curvaDeTasas != null ? curvaDeTasas.hashCode() : 0);
        return result;
    }

}
