/*
 * Defines a rate curve, stored in simulacion_curva_tasas and identified by a unique codigo. It
 * owns per-installment rate rows (CurvaDeTasasDetalle) along with curve-wide porcentajeIva and
 * porcentajeCostoOtorgamiento, currency, rate type and engine type. The rows are loaded eagerly
 * and cascaded, so saving or deleting a curve also saves or deletes its rows. getDetalleByCuotaNro
 * picks a row from that in-memory list. Equality rests only on codigo, matching the database
 * uniqueness of that column.
 */
package com.obsania.application.data.entity.simulacion;

import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.model.enums.Moneda;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.NotNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "simulacion_curva_tasas",
        uniqueConstraints = {
                @UniqueConstraint(columnNames = {"codigo"})
        }
)
public class CurvaDeTasas extends AbstractAuditEntity {

    // Business key: unique in the table and the sole input to equals and hashCode, so it must not
    // change while the instance sits in a hash-based collection.
    @NotNull
    @Length(max = 10)
    @Column(length = 10, unique = true)
    private String codigo;

    @NotNull
    @Length(max = 100)
    @Column(length = 100)
    private String descripcion;

    @Enumerated(EnumType.STRING)
    @Column(length = 3)
    private Moneda moneda;

    @NotNull
    @Column
    private BigDecimal porcentajeIva;

    @NotNull
    @Column
    private BigDecimal porcentajeCostoOtorgamiento;

    @Enumerated(EnumType.STRING)
    private TasaType tasaType;

    @Enumerated(EnumType.STRING)
    private MotorPrestamoType motorPrestamoType;

    // Inverse side: the join column is written from CurvaDeTasasDetalle.curvaDeTasas, so each row
    // added here also needs setCurvaDeTasas(this), or the insert fails on the non-null column.
    // With orphanRemoval, removing a row from this list deletes it on flush.
    @OneToMany(mappedBy = "curvaDeTasas", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private List<CurvaDeTasasDetalle> curvaDeTasasDetalles;

    @Column(columnDefinition = "BOOLEAN", nullable = false)
    private boolean sicronizado;

    @Column(columnDefinition = "BOOLEAN", nullable = false)
    private boolean activo;

    // Defaults give a fixed-rate SOTA curve, active and flagged sicronizado, with zero percentages
    // and an empty mutable list ready for rows; moneda stays null.
    public CurvaDeTasas(){
        this.codigo = "";
        this.descripcion = "";
        this.moneda = null;
        this.porcentajeIva = BigDecimal.ZERO;
        this.porcentajeCostoOtorgamiento = BigDecimal.ZERO;
        this.tasaType = TasaType.FIJO;
        this.motorPrestamoType = MotorPrestamoType.SOTA;
        this.curvaDeTasasDetalles = new ArrayList<>();
        this.sicronizado = true;
        this.activo = true;
    }

    // The given list is stored itself rather than copied, and its rows still need their
    // back-reference set. Both flags start true, as in the no-arg constructor.
    public CurvaDeTasas(@NotNull String codigo,
                        @NotNull String descripcion,
                        Moneda moneda,
                        @NotNull BigDecimal porcentajeIva,
                        @NotNull BigDecimal porcentajeCostoOtorgamiento,
                        TasaType tasaType,
                        MotorPrestamoType motorPrestamoType,
                        List<CurvaDeTasasDetalle> curvaDeTasasDetalles) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.moneda = moneda;
        this.porcentajeIva = porcentajeIva;
        this.porcentajeCostoOtorgamiento = porcentajeCostoOtorgamiento;
        this.tasaType = tasaType;
        this.motorPrestamoType = motorPrestamoType;
        this.curvaDeTasasDetalles = curvaDeTasasDetalles;
        this.sicronizado = true;
        this.activo = true;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    public BigDecimal getPorcentajeIva() {
        return porcentajeIva;
    }

    public void setPorcentajeIva(BigDecimal porcentajeIva) {
        this.porcentajeIva = porcentajeIva;
    }

    public BigDecimal getPorcentajeCostoOtorgamiento() {
        return porcentajeCostoOtorgamiento;
    }

    public void setPorcentajeCostoOtorgamiento(BigDecimal porcentajeCostoOtorgamiento) {
        this.porcentajeCostoOtorgamiento = porcentajeCostoOtorgamiento;
    }

    public List<CurvaDeTasasDetalle> getCurvaDeTasasDetalles() {
        return curvaDeTasasDetalles;
    }

    public void setCurvaDeTasasDetalles(List<CurvaDeTasasDetalle> curvaDeTasasDetalles) {
        this.curvaDeTasasDetalles = curvaDeTasasDetalles;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public TasaType getTasaType() {
        return tasaType;
    }

    public void setTasaType(TasaType tasaType) {
        this.tasaType = tasaType;
    }

    public MotorPrestamoType getMotorPrestamoType() {
        return motorPrestamoType;
    }

    public void setMotorPrestamoType(MotorPrestamoType motorPrestamoType) {
        this.motorPrestamoType = motorPrestamoType;
    }

    // Looks for the row whose cuotaNro equals the argument, taking the first in list order if
    // several match. Otherwise it falls back to the row with the highest cuotaNro: with rows 1, 2
    // and 3, a request for 2 returns row 2, while 5 or 0 returns row 3. Returns null only when the
    // list is empty, and every row must carry a non-null cuotaNro for these comparisons.
    public CurvaDeTasasDetalle getDetalleByCuotaNro(Integer cuotaNro) {
        Optional<CurvaDeTasasDetalle> detalleExacto = this.curvaDeTasasDetalles.stream()
                .filter(detalle -> detalle.getCuotaNro().equals(cuotaNro))
                .findFirst();

        if (detalleExacto.isPresent()) {
            return detalleExacto.get();
        } else {
            // Sin detalle para esa cuota: se usa el de mayor numero de cuota
            return this.curvaDeTasasDetalles.stream()
                    .max(Comparator.comparing(CurvaDeTasasDetalle::getCuotaNro))
                    .orElse(null);
        }
    }

    public boolean isSicronizado() {
        return sicronizado;
    }

    public void setSicronizado(boolean sicronizado) {
        this.sicronizado = sicronizado;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    // Two curves are equal when their codigo values match, even as separate unsaved instances.
    // hashCode uses the same field, with 0 for a null codigo.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CurvaDeTasas that)) return false;
        return Objects.equals(codigo, that.codigo);
    }

    @Override
    public int hashCode() {
        return codigo != null ? codigo.hashCode() : 0;
    }
}
