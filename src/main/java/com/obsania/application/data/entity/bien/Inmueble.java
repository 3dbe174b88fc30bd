/*
 * Audited JPA entity for a property listing: portal, listing code, quote URI, address parts,
 * coordinates, purchase price with its currency, and publication time. Each string starts as "",
 * coordinates and price as zero and the currency as PES, so a new instance has no null field
 * except the portal and fechaPublicacion. equals and hashCode use all eighteen fields declared
 * here, so two instances match when every one of those values matches.
 */
package com.obsania.application.data.entity.bien;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.entidad.Portal;
import com.obsania.application.data.model.enums.Moneda;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import org.hibernate.envers.Audited;

/**
 * Audited real estate stored in bien_inmueble, like Mueble. Equality is by field values, not by
 * database identity; an empty uriCotizacion marks an unset placeholder.
 */
@Audited
@Entity
@Table(name = "bien_inmueble")
public class Inmueble extends AbstractAuditEntity {

    @ManyToOne(cascade = CascadeType.MERGE)
    @JoinColumn(name = "portal_id")
    @JsonBackReference
    private Portal inmobiliaria;
    /**
     * Strings start as "", so an unfilled instance writes empty strings rather than NULL unless a
     * setter is given null.
     */
    @Column(length = 30) private String codigoInmobiliaria = "";
    @Column(length = 300) private String uriCotizacion = "";
    @Column(length = 300) private String direccionFormateada = "";
    @Column(length = 100) private String direccionCalle = "";
    @Column(length = 10) private String direccionNumero = "";
    @Column(length = 10) private String direccionPiso = "";
    @Column(length = 10) private String direccionDepartamento = "";
    @Column(length = 10) private String codigoPostal = "";
    @Column(length = 100) private String localidad = "";
    @Column(length = 100) private String ciudad = "";
    @Column(length = 100) private String provincia = "";
    @Column(length = 300) private String direccionStd = "";
    /**
     * Precision 10 with scale 7 leaves three digits before the point, so values from -999.9999999
     * to 999.9999999 fit, e.g. 45.1234567.
     */
    @Column(precision = 10, scale = 7) private BigDecimal latitud = BigDecimal.ZERO;
    @Column(precision = 10, scale = 7) private BigDecimal longitud = BigDecimal.ZERO;
    /**
     * No precision or scale is set here, unlike the coordinates.
     */
    private BigDecimal precioCompra = BigDecimal.ZERO;
    /**
     * The currency is stored by name, so renaming a Moneda constant breaks older rows.
     */
    @Enumerated(EnumType.STRING) private Moneda monedaCompra = Moneda.PES;
    /**
     * The column definition gives a database default for inserts that leave the column out; the
     * field itself starts null.
     */
    @Column(columnDefinition = "timestamp default current_timestamp")
    private LocalDateTime fechaPublicacion;

    /**
     * JPA needs this no-argument constructor to build instances when loading rows.
     */
    public Inmueble() {
    }

    public Portal getInmobiliaria() {
        return inmobiliaria;
    }

    public void setInmobiliaria(Portal inmobiliaria) {
        this.inmobiliaria = inmobiliaria;
    }

    public String getCodigoInmobiliaria() {
        return codigoInmobiliaria;
    }

    public void setCodigoInmobiliaria(String codigoInmobiliaria) {
        this.codigoInmobiliaria = codigoInmobiliaria;
    }

    public String getUriCotizacion() {
        return uriCotizacion;
    }

    public void setUriCotizacion(String uriCotizacion) {
        this.uriCotizacion = uriCotizacion;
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

    public String getDireccionPiso() {
        return direccionPiso;
    }

    public void setDireccionPiso(String direccionPiso) {
        this.direccionPiso = direccionPiso;
    }

    public String getDireccionDepartamento() {
        return direccionDepartamento;
    }

    public void setDireccionDepartamento(String direccionDepartamento) {
        this.direccionDepartamento = direccionDepartamento;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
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

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getDireccionStd() {
        return direccionStd;
    }

    public void setDireccionStd(String direccionStd) {
        this.direccionStd = direccionStd;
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

    public BigDecimal getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(BigDecimal precioCompra) {
        this.precioCompra = precioCompra;
    }

    public Moneda getMonedaCompra() {
        return monedaCompra;
    }

    public void setMonedaCompra(Moneda monedaCompra) {
        this.monedaCompra = monedaCompra;
    }

    public LocalDateTime getFechaPublicacion() {
        return fechaPublicacion;
    }

    public void setFechaPublicacion(LocalDateTime fechaPublicacion) {
        this.fechaPublicacion = fechaPublicacion;
    }

    /**
     * Being final, this rule cannot be changed by subclasses. A null argument fails instanceof and
     * gives false. The portal is compared through Portal's own equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof Inmueble that) {
            // BigDecimal.equals counts scale, so a latitud of 0 and one of 0.0000000 are unequal,
            // and two instances then differ even though both coordinates are numerically zero.
            return Objects.equals(inmobiliaria, that.inmobiliaria) &&
                    Objects.equals(codigoInmobiliaria, that.codigoInmobiliaria) &&
                    Objects.equals(uriCotizacion, that.uriCotizacion) &&
                    Objects.equals(direccionFormateada, that.direccionFormateada) &&
                    Objects.equals(direccionCalle, that.direccionCalle) &&
                    Objects.equals(direccionNumero, that.direccionNumero) &&
                    Objects.equals(direccionPiso, that.direccionPiso) &&
                    Objects.equals(direccionDepartamento, that.direccionDepartamento) &&
                    Objects.equals(codigoPostal, that.codigoPostal) &&
                    Objects.equals(localidad, that.localidad) &&
                    Objects.equals(ciudad, that.ciudad) &&
                    Objects.equals(provincia, that.provincia) &&
                    Objects.equals(direccionStd, that.direccionStd) &&
                    Objects.equals(latitud, that.latitud) &&
                    Objects.equals(longitud, that.longitud) &&
                    Objects.equals(precioCompra, that.precioCompra) &&
                    Objects.equals(monedaCompra, that.monedaCompra) &&
                    Objects.equals(fechaPublicacion, that.fechaPublicacion);
        }
        // Any object that is not an Inmueble, null included, is unequal.
        return false;
    }

    /**
     * Uses the same eighteen fields as equals, so equal instances get equal hashes. Because the
     * hash follows the field values, an instance changed while in a HashSet or used as a HashMap
     * key can no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(inmobiliaria, codigoInmobiliaria, uriCotizacion, direccionFormateada, direccionCalle,
                direccionNumero, direccionPiso, direccionDepartamento, codigoPostal, localidad, ciudad, provincia,
                direccionStd, latitud, longitud, precioCompra, monedaCompra, fechaPublicacion);
    }
}
