/*
 * Maps one row of the bien_mueble table to a JPA entity whose changes Hibernate Envers records as
 * audited revisions. Each instance points to at most one Portal and holds a quotation URI, a
 * supplier code, a set of enum classifications, a quantity, a publication timestamp and a purchase
 * price with its currency. The constructor fills defaults, so a new instance starts with zero
 * amounts and with NO for bienPatentable and bienIVA, while the other enums stay null until set.
 * Equality and hashing are value-based over the fields declared here, so two instances holding the
 * same data compare equal whether or not they were saved.
 */
package com.obsania.application.data.entity.bien;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.obsania.application.data.entity.audit.AbstractAuditEntity;
import com.obsania.application.data.entity.entidad.Portal;
import com.obsania.application.data.model.enums.BienAccesorio;
import com.obsania.application.data.model.enums.BienCondicion;
import com.obsania.application.data.model.enums.BienIVA;
import com.obsania.application.data.model.enums.BienMarca;
import com.obsania.application.data.model.enums.BienModelo;
import com.obsania.application.data.model.enums.BienPatentable;
import com.obsania.application.data.model.enums.BienTipoDelBien;
import com.obsania.application.data.model.enums.Moneda;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@Entity
@Table(name = "bien_mueble")
public class Mueble extends AbstractAuditEntity
{
    /**
     * Cascade MERGE means merging a Mueble also merges the Portal it points to, while persist and
     * remove are not cascaded. The back-reference marker is the back half of a Jackson
     * managed/back pair, so Jackson leaves this property out when serializing a Mueble.
     */
    @ManyToOne(cascade = CascadeType.MERGE) 
    @JoinColumn(name = "portal_id")
    @JsonBackReference
    private Portal portal;
    @Column(length = 300)
    @Length(max = 300)
    private String uriCotizacion;
    /**
     * Starts as an empty string instead of null, and the constructor leaves it as is.
     */
    @Length(max = 30)
    @Column(length = 30)
    private String codigoProveedor = "";
    /**
     * Every enum here is stored by constant name (EnumType.STRING), so renaming a constant no
     * longer matches rows already saved, while reordering constants has no effect on them.
     */
    @Enumerated(EnumType.STRING) private BienCondicion bienCondicion;
    @Enumerated(EnumType.STRING) private BienMarca bienMarca;
    @Enumerated(EnumType.STRING) private BienTipoDelBien bienTipoDelBien;
    @Enumerated(EnumType.STRING) private BienAccesorio bienAccesorio;
    @Enumerated(EnumType.STRING) private BienModelo bienModelo;
    @Enumerated(EnumType.STRING) private BienPatentable bienPatentable;
    @Enumerated(EnumType.STRING) private BienIVA bienIVA;
    /**
     * BigDecimal keeps its scale, which matters for equals below: a quantity of 2.0 and one of
     * 2.00 are not equal.
     */
    private BigDecimal bienCantidad;
    /**
     * The column definition gives the database a current_timestamp default, while on the Java side
     * the field starts null in the constructor.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(columnDefinition = "timestamp default current_timestamp")
    private LocalDateTime fechaPublicacion;     //timeStamp
    @Enumerated(EnumType.STRING) private Moneda monedaCompra;
    private BigDecimal precioCompra;

    /**
     * Defaults: currency PES, price and quantity BigDecimal.ZERO, bienPatentable and bienIVA NO,
     * URI empty. The timestamp and the remaining enums stay null, so code reading them must handle
     * null.
     */
    public Mueble() {
        this.uriCotizacion = "";
        this.fechaPublicacion = null;
        this.monedaCompra = Moneda.PES;
        this.precioCompra = BigDecimal.ZERO;
        
        this.bienMarca = null;
        this.bienTipoDelBien = null;
        this.bienAccesorio = null;
        this.bienModelo = null;
        this.bienPatentable = BienPatentable.NO;
        this.bienIVA = BienIVA.NO;
        this.bienCantidad = BigDecimal.ZERO;
        this.bienCondicion = null;
    }

    public Portal getPortal() {
        return portal;
    }

    public void setPortal(Portal portal) {
        this.portal = portal;
    }

    public String getUriCotizacion() {
        return uriCotizacion;
    }

    public void setUriCotizacion(String uriCotizacion) {
        this.uriCotizacion = uriCotizacion;
    }

    public LocalDateTime getFechaPublicacion() {
        return fechaPublicacion;
    }

    public void setFechaPublicacion(LocalDateTime fechaPublicacion) {
        this.fechaPublicacion = fechaPublicacion;
    }

    public Moneda getMonedaCompra() {
        return monedaCompra;
    }

    public void setMonedaCompra(Moneda monedaCompra) {
        this.monedaCompra = monedaCompra;
    }

    public BigDecimal getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(BigDecimal precioCompra) {
        this.precioCompra = precioCompra;
    }

    public String getCodigoProveedor() {
        return codigoProveedor;
    }

    public void setCodigoProveedor(String codigoProveedor) {
        this.codigoProveedor = codigoProveedor;
    }

    public BienCondicion getBienCondicion() {
        return bienCondicion;
    }

    public void setBienCondicion(BienCondicion bienCondicion) {
        this.bienCondicion = bienCondicion;
    }

    public BienMarca getBienMarca() {
        return bienMarca;
    }

    public void setBienMarca(BienMarca bienMarca) {
        this.bienMarca = bienMarca;
    }

    public BienTipoDelBien getBienTipoDelBien() {
        return bienTipoDelBien;
    }

    public void setBienTipoDelBien(BienTipoDelBien bienTipoDelBien) {
        this.bienTipoDelBien = bienTipoDelBien;
    }

    public BienAccesorio getBienAccesorio() {
        return bienAccesorio;
    }

    public void setBienAccesorio(BienAccesorio bienAccesorio) {
        this.bienAccesorio = bienAccesorio;
    }

    public BienModelo getBienModelo() {
        return bienModelo;
    }

    public void setBienModelo(BienModelo bienModelo) {
        this.bienModelo = bienModelo;
    }

    public BienPatentable getBienPatentable() {
        return bienPatentable;
    }

    public void setBienPatentable(BienPatentable bienPatentable) {
        this.bienPatentable = bienPatentable;
    }

    public BienIVA getBienIVA() {
        return bienIVA;
    }

    public void setBienIVA(BienIVA bienIVA) {
        this.bienIVA = bienIVA;
    }

    public BigDecimal getBienCantidad() {
        return bienCantidad;
    }

    public void setBienCantidad(BigDecimal bienCantidad) {
        this.bienCantidad = bienCantidad;
    }

    /**
     * Compares every field declared in this class: enums with == (each constant is a single
     * instance, and null == null is true) and the rest with Objects.equals. Nothing inherited from
     * AbstractAuditEntity is consulted. BigDecimal.equals also compares scale, so a price of 10.0
     * does not equal 10.00.
     */
    @Override
    public final boolean equals(Object o) {
        // The pattern match also accepts subclasses. Declaring equals final keeps a subclass from
        // redefining it.
        if (o instanceof Mueble mueble) {
            return Objects.equals(portal, mueble.portal)
                    && Objects.equals(codigoProveedor, mueble.codigoProveedor)
                    && Objects.equals(uriCotizacion,mueble.uriCotizacion)
                    && bienCondicion == mueble.bienCondicion
                    && bienMarca == mueble.bienMarca
                    && bienTipoDelBien == mueble.bienTipoDelBien
                    && bienAccesorio == mueble.bienAccesorio
                    && bienModelo == mueble.bienModelo
                    && bienPatentable == mueble.bienPatentable
                    && bienIVA == mueble.bienIVA
                    && Objects.equals(bienCantidad, mueble.bienCantidad)
                    && Objects.equals(fechaPublicacion, mueble.fechaPublicacion)
                    && monedaCompra == mueble.monedaCompra
                    && Objects.equals(precioCompra, mueble.precioCompra);
        }
        return false;
    }


    /**
     * Folds the same fourteen fields that equals compares, multiplying the running value by 31
     * before adding each field hash, with null adding 0 via Objects.hashCode. For example, a null
     * portal followed by a null codigoProveedor gives 31*0+0 = 0. Because the hash follows mutable
     * fields, an instance kept in a HashSet must not be changed through its setters, and any field
     * added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        int result = Objects.hashCode(portal);
        result = 31 * result + Objects.hashCode(codigoProveedor);
        result = 31 * result + Objects.hashCode(uriCotizacion);
        result = 31 * result + Objects.hashCode(bienCondicion);
        result = 31 * result + Objects.hashCode(bienMarca);
        result = 31 * result + Objects.hashCode(bienTipoDelBien);
        result = 31 * result + Objects.hashCode(bienAccesorio);
        result = 31 * result + Objects.hashCode(bienModelo);
        result = 31 * result + Objects.hashCode(bienPatentable);
        result = 31 * result + Objects.hashCode(bienIVA);
        result = 31 * result + Objects.hashCode(bienCantidad);
        result = 31 * result + Objects.hashCode(fechaPublicacion);
        result = 31 * result + Objects.hashCode(monedaCompra);
        result = 31 * result + Objects.hashCode(precioCompra);
        return result;
    }
}
