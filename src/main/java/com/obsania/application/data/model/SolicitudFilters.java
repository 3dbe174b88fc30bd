/*
 * Collects criteria for filtering requests: chosen statuses, a request type, a client, the calling
 * view class, chosen products and intermediaries, and a date range. Statuses can be given as a
 * pipe-separated string of EstadoSolicitud constant names. The string constructor and the string
 * setter both parse that string through one private helper. Fields not set by a constructor stay
 * null.
 */
package com.obsania.application.data.model;

import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.producto.Producto;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SolicitudFilters {
    private Set<EstadoSolicitud> estadosSeleccionados;
    private TipoSolicitud tipoSolicitud;
    private Cliente cliente;
    private Class<?> viewCaller;
    private Set<Producto> produtoSeleccionados;
    private Set<Intermediario> intermediariosSeleccionados;
    private LocalDate startDate;
    private LocalDate endDate;

    /**
     * Starts with an empty status set and a default TipoSolicitud; products, intermediaries and
     * both dates stay null.
     */
    public SolicitudFilters() {
        this.tipoSolicitud = new TipoSolicitud();
        this.estadosSeleccionados = new HashSet<>();
        this.cliente = null;
        this.viewCaller = null;
    }

    /**
     * estados must not be null, since the helper calls split on it; invalid names are skipped
     * rather than failing construction.
     */
    public SolicitudFilters(TipoSolicitud tipoSolicitud, String estados) {
        this.tipoSolicitud = tipoSolicitud;
        this.estadosSeleccionados = new HashSet<>();
        this.setEstadosSeleccionadosDesdeCsv(estados);
    }


    public Set<EstadoSolicitud> getEstadosSeleccionados() {
        return estadosSeleccionados;
    }

    /**
     * Installs a new set before parsing instead of clearing the old one, so a set taken earlier
     * from the getter keeps its previous contents.
     */
    public void setEstadosSeleccionados(String estados) {
        this.estadosSeleccionados = new HashSet<>();
        this.setEstadosSeleccionadosDesdeCsv(estados);
    }

    /**
     * Stores the caller's set itself; a later call to the string setter replaces it without
     * changing it.
     */
    public void setEstadosSeleccionados(Set<EstadoSolicitud> estadosSeleccionados) {
        this.estadosSeleccionados = estadosSeleccionados;
    }

    public TipoSolicitud getTipoSolicitud() {
        return tipoSolicitud;
    }

    public void setTipoSolicitud(TipoSolicitud tipoSolicitud) {
        this.tipoSolicitud = tipoSolicitud;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Class<?> getViewCaller() {
        return viewCaller;
    }

    public void setViewCaller(Class<?> viewCaller) {
        this.viewCaller = viewCaller;
    }

    public Set<Producto> getProdutoSeleccionados() {
        return produtoSeleccionados;
    }

    public void setProdutoSeleccionados(Set<Producto> produtoSeleccionados) {
        this.produtoSeleccionados = produtoSeleccionados;
    }

    public Set<Intermediario> getIntermediariosSeleccionados() {
        return intermediariosSeleccionados;
    }

    public void setIntermediariosSeleccionados(Set<Intermediario> intermediariosSeleccionados) {
        this.intermediariosSeleccionados = intermediariosSeleccionados;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    /**
     * The pipe is escaped because split takes a regular expression. valueOf matches names exactly,
     * with case and surrounding spaces counting, and duplicate names collapse in the set. For a
     * string of two valid names and one unknown name, the set gains the two and the unknown one is
     * printed to standard error. An empty string yields one empty token, which is reported the
     * same way.
     */
    private void setEstadosSeleccionadosDesdeCsv(String estados) {
        // Separa el string por el delimitador "|" y procesa cada valor.

        String[] estadosArray = estados.split("\\|");

        Arrays.stream(estadosArray).forEach(estado -> {
            try {
                // Convierte cada string a su correspondiente valor del enum.
                EstadoSolicitud estadoSolicitud = EstadoSolicitud.valueOf(estado);
                estadosSeleccionados.add(estadoSolicitud);
            } catch (IllegalArgumentException e) {
                // Maneja el caso donde el string no corresponde a un valor válido del enum.
                System.err.println("Estado no v\u00e1lido: " + estado);
            }
        });
    }
}
