/*
 * Request body that the client service posts to /Solicitud/Calificar. Jackson serializes the seven
 * fields declared here, four of them under hyphenated keys, along with whatever the inherited
 * BaseRequestDTO exposes. The constructor installs a SessionHeaderRequestDTO, which is where the
 * service reads the jwtToken, entidad and vaadinSessionId HTTP headers. The equals, hashCode and
 * toString methods are hand-written over the seven local fields only.
 */
package com.obsania.application.data.service.restServices.s02SolicitudCalificar;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;
import com.obsania.application.data.service.restServices.commonDTO.SessionHeaderRequestDTO;

import java.util.Objects;

public class SolicitudCalificarRequestDTO extends BaseRequestDTO{

    private String taxId;
    /**
     * The JSON keys for razonSocial, naturalezaJuridica, actividadDescripcion and actividadCodigo
     * are hyphenated and differ from the Java names, so renaming a field does not change the wire
     * format, but changing the annotation does.
     */
    @JsonProperty("razon-social")
    private String   razonSocial;
    @JsonProperty("naturaleza-juridica")
    private String naturalezaJuridica;
    @JsonProperty("actividad-descripcion")
    private String actividadDescripcion;
    @JsonProperty("actividad-codigo")
    private String actividadCodigo;
    /**
     * The field is a boxed Double, so an amount that was never set stays null and not 0.0.
     */
    @JsonProperty("montoSolicitud")
    private Double montoSolicitud;
    @JsonProperty("monedaSolicitud")
    private String monedaSolicitud;
    /**
     * Without this, getSessionHeaderRequestDTO() would return whatever the base class defaults to,
     * and the client service dereferences it for three headers and for logging.
     */
    public SolicitudCalificarRequestDTO(){
        this.setSessionHeaderRequestDTO(new SessionHeaderRequestDTO());
    }
    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNaturalezaJuridica() {
        return naturalezaJuridica;
    }

    public void setNaturalezaJuridica(String naturalezaJuridica) {
        this.naturalezaJuridica = naturalezaJuridica;
    }

    public String getActividadDescripcion() {
        return actividadDescripcion;
    }

    public void setActividadDescripcion(String actividadDescripcion) {
        this.actividadDescripcion = actividadDescripcion;
    }

    public String getActividadCodigo() {
        return actividadCodigo;
    }

    public void setActividadCodigo(String actividadCodigo) {
        this.actividadCodigo = actividadCodigo;
    }

    public Double getMontoSolicitud() {
        return montoSolicitud;
    }

    public void setMontoSolicitud(Double montoSolicitud) {
        this.montoSolicitud = montoSolicitud;
    }

    public String getMonedaSolicitud() {
        return monedaSolicitud;
    }

    public void setMonedaSolicitud(String monedaSolicitud) {
        this.monedaSolicitud = monedaSolicitud;
    }

    /**
     * The getClass() comparison means a subclass instance never equals a
     * SolicitudCalificarRequestDTO. The inherited session header is not compared, so two requests
     * for the same company but with different tokens are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SolicitudCalificarRequestDTO that = (SolicitudCalificarRequestDTO) o;
        if (!Objects.equals(taxId, that.taxId)) return false;
        if (!Objects.equals(razonSocial, that.razonSocial)) return false;
        if (!Objects.equals(naturalezaJuridica, that.naturalezaJuridica))
            return false;
        if (!Objects.equals(actividadDescripcion, that.actividadDescripcion))
            return false;
        if (!Objects.equals(actividadCodigo, that.actividadCodigo)) return false;
        // Objects.equals delegates to Double.equals, so NaN equals NaN while 0.0 and -0.0 are
        // treated as different amounts.
        if (!Objects.equals(montoSolicitud, that.montoSolicitud)) return false;
        return Objects.equals(monedaSolicitud, that.monedaSolicitud);
    }

    /**
     * This uses the same seven fields as equals, combined with the multiplier 31, and a null
     * counts as 0. For example, an instance whose fields are all null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = taxId != null ? taxId.hashCode() : 0;
        result = 31 * result + (razonSocial != null ? razonSocial.hashCode() : 0);
        result = 31 * result + (naturalezaJuridica != null ? naturalezaJuridica
                .hashCode() : 0);
        result = 31 * result + (actividadDescripcion != null ?
                actividadDescripcion.hashCode() : 0);
        result = 31 * result + (actividadCodigo != null ? actividadCodigo.hashCode() : 0);
        result = 31 * result + (montoSolicitud != null ? montoSolicitud.hashCode() :
                0);
        result = 31 * result + (monedaSolicitud != null ? monedaSolicitud.hashCode() : 0);
        return result;
    }

    /**
     * The client service logs this string before each call. It prints null fields as null and
     * leaves out the session header, which is logged separately.
     */
    @Override
    public String toString() {
        return "SolicitudCalificarRequestDTO{" +
                "taxId='" + taxId + '\'' +
                ", razonSocial='" + razonSocial + '\'' +
                ", naturalezaJuridica='" + naturalezaJuridica + '\'' +
                ", actividadDescripcion='" + actividadDescripcion + '\'' +
                ", actividadCodigo='" + actividadCodigo + '\'' +
                ", montoSolicitud=" + montoSolicitud +
                ", monedaSolicitud='" + monedaSolicitud + '\'' +
                '}';
    }
}
