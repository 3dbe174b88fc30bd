/*
 * Holds a tax-id lookup result as JSON-bound fields plus a nested list of activities. Defaults let
 * a partly filled body read without nulls in some places. The three name fields default to empty
 * strings, activo to true and actividades to an empty list. Identifiers, categoria, dates and the
 * enum-name fields stay null when absent.
 */
package com.obsania.application.data.service.restServices.s01Cliente;

import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Person data returned for a tax id (padrón A5 semantics). categoria is FIS or JUR; genero,
 * nacionalidad and situacionTributaria carry the names of the matching enums. valid and message
 * are set by the client, not read from the body.
 */
public class ClienteRCGetByIdDTOResponse extends BaseResponseDTO {

    /**
     * taxIdType and taxIdNumber have no default, so they stay null when the body omits them.
     */
    private String taxIdType;
    private String taxIdNumber;
    /**
     * The name fields start as empty strings, so a missing key reads as "" rather than null. An
     * explicit JSON null still replaces the default.
     */
    private String nombre = "";
    private String razonSocial = "";
    private String naturalezaJuridica = "";
    /**
     * Meant to hold FIS or JUR, but nothing here checks the value.
     */
    private String categoria;
    /**
     * Stays null when the body has no such key; the same holds for fechaCierreBalance.
     */
    private LocalDate fechaNacimiento;
    /**
     * genero, nacionalidad and situacionTributaria are plain strings here, so a name that matches
     * no enum constant is only caught where it is converted.
     */
    private String genero;
    private String nacionalidad;
    private String situacionTributaria;
    private LocalDate fechaCierreBalance;
    /**
     * Defaults to true, so a body without this key reads as active.
     */
    private boolean activo = true;
    /**
     * Starts empty so callers can iterate it without a null check, unless the body sends an
     * explicit null or setActividades is given one.
     */
    private List<ActividadDTO> actividades = new ArrayList<>();
    /**
     * Starts false, so an instance the client has not marked reads as invalid.
     */
    private boolean valid;
    private String message;

    /**
     * One registered fiscal activity; its codigo must exist in the local ActividadFiscal table.
     */
    public static class ActividadDTO {
        private String codigo;
        private String descripcion;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }
    }

    public String getTaxIdType() {
        return taxIdType;
    }

    public void setTaxIdType(String taxIdType) {
        this.taxIdType = taxIdType;
    }

    public String getTaxIdNumber() {
        return taxIdNumber;
    }

    public void setTaxIdNumber(String taxIdNumber) {
        this.taxIdNumber = taxIdNumber;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public LocalDate getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(LocalDate fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getNacionalidad() {
        return nacionalidad;
    }

    public void setNacionalidad(String nacionalidad) {
        this.nacionalidad = nacionalidad;
    }

    public String getSituacionTributaria() {
        return situacionTributaria;
    }

    public void setSituacionTributaria(String situacionTributaria) {
        this.situacionTributaria = situacionTributaria;
    }

    public LocalDate getFechaCierreBalance() {
        return fechaCierreBalance;
    }

    public void setFechaCierreBalance(LocalDate fechaCierreBalance) {
        this.fechaCierreBalance = fechaCierreBalance;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public List<ActividadDTO> getActividades() {
        return actividades;
    }

    public void setActividades(List<ActividadDTO> actividades) {
        this.actividades = actividades;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
