/*
 * Static converters from backend reply DTOs to model objects: a Calificacion with its bank
 * accounts, a new Cliente, and a CotizacionMoneda. In the Cliente, enum fields and fiscal
 * activities are resolved from codes. None of the methods saves anything or calls the backend.
 * mapToCliente receives the activity DB service because each activity must be looked up locally,
 * not built from the reply.
 */
package com.obsania.application.mappers;

import com.obsania.application.data.entity.calificacion.CotizacionMoneda;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.cliente.CuentaBancaria;
import com.obsania.application.data.model.Calificacion;
import com.obsania.application.data.model.enums.CategoriaCliente;
import com.obsania.application.data.model.enums.Genero;
import com.obsania.application.data.model.enums.Nacionalidad;
import com.obsania.application.data.model.enums.SituacionTributaria;
import com.obsania.application.data.model.enums.TipoDeDocumento;
import com.obsania.application.data.service.localServices.informacionFiscal.ActividadesFiscalesDBServiceImpl;
import com.obsania.application.data.service.restServices.s01Cliente.ClienteRCGetByIdDTOResponse;
import com.obsania.application.data.service.restServices.s02Cotizacion.CotizacionRCGetByMonedaDTOResponse;
import com.obsania.application.data.service.restServices.s02SolicitudCalificar.SolicitudCalificarResponseDTO;

import java.math.BigDecimal;

/**
 * Turns backend replies into the application's model: a qualification, the client found by tax id
 * and an exchange rate.
 */
public class MapperUtils {

    /**
     * Each returned account points to the given client.
     */
    public static Calificacion mapToCalificacion(Cliente cliente, SolicitudCalificarResponseDTO responseDTO) {
        Calificacion calificacion = new Calificacion();
        calificacion.setMontoOtorgado(BigDecimal.valueOf(responseDTO.getMontoOtorgado()));
        calificacion.setFinanciable(responseDTO.isFinanciable());
        // Accounts are added to the list the new Calificacion returns from getCuentaBancarias().
        // An empty cuentas list adds nothing.
        for (SolicitudCalificarResponseDTO.CuentaBancariaDTO cuenta : responseDTO.getCuentas()) {
            CuentaBancaria cuentaBancaria = new CuentaBancaria();
            cuentaBancaria.setTipoCta(cuenta.getTipoCuenta());
            cuentaBancaria.setNumeroCta(cuenta.getNroCuenta());
            // Links each account back to the client passed in, which may itself be unsaved.
            cuentaBancaria.setCliente(cliente);
            calificacion.getCuentaBancarias().add(cuentaBancaria);
        }
        return calificacion;
    }

    /**
     * Builds a new, unsaved client. Activities are looked up by code in the local table, so an
     * unknown code throws EntityNotFoundException. sincronizado tells whether the client matches
     * the remote data.
     */
    public static Cliente mapToCliente(ActividadesFiscalesDBServiceImpl actividadesFiscalesDBService,
            ClienteRCGetByIdDTOResponse responseDTO, boolean sincronizado) {
        Cliente cliente = new Cliente();
        cliente.setNombre(responseDTO.getNombre());
        // valueOf needs the exact constant name; any other text throws IllegalArgumentException
        // and stops the mapping.
        cliente.setTaxIdType(TipoDeDocumento.valueOf(responseDTO.getTaxIdType()));
        // Tax ids are stored without dashes, e.g. 20-12345678-9 becomes 20123456789.
        cliente.setTaxIdNumber(responseDTO.getTaxIdNumber().replace("-", ""));
        cliente.setRazonSocial(responseDTO.getRazonSocial());
        cliente.setNaturalezaJuridica(responseDTO.getNaturalezaJuridica());
        cliente.setCategoriaCliente(CategoriaCliente.fromValue(responseDTO.getCategoria()));
        cliente.setFisFechaNacimiento(responseDTO.getFechaNacimiento());
        // A null in the reply stays null, and only present values reach the converters.
        // SituacionTributaria must match a constant name exactly.
        cliente.setFisGenero(responseDTO.getGenero() == null ? null : Genero.fromValue(responseDTO.getGenero()));
        cliente.setFisNacionalidad(responseDTO.getNacionalidad() == null ? null : Nacionalidad.fromCodigo(responseDTO.getNacionalidad()));
        cliente.setFisSituacionTributaria(responseDTO.getSituacionTributaria() == null ? null : SituacionTributaria.valueOf(responseDTO.getSituacionTributaria()));
        cliente.setJurFechaCierreBalance(responseDTO.getFechaCierreBalance());
        cliente.setActivo(responseDTO.isActivo());
        // The flag comes from the caller, not from the reply.
        cliente.setSicronizado(sincronizado);
        // One local lookup per activity code, in reply order. A failing lookup ends the mapping,
        // and no client is returned.
        for (ClienteRCGetByIdDTOResponse.ActividadDTO actividad : responseDTO.getActividades()) {
            cliente.getActividadesFiscales().add(actividadesFiscalesDBService.getActividadFiscalByCodigo(actividad.getCodigo()));
        }
        return cliente;
    }

    /**
     * Field-by-field copy of the exchange rate reply, with no conversion or validation.
     */
    public static CotizacionMoneda mapToCotizacionMoneda(CotizacionRCGetByMonedaDTOResponse responseDTO) {
        CotizacionMoneda cotizacionMoneda = new CotizacionMoneda();
        cotizacionMoneda.setMonedaOrigen(responseDTO.getMonedaOrigen());
        cotizacionMoneda.setMonedaDestino(responseDTO.getMonedaDestino());
        cotizacionMoneda.setCotizacion(responseDTO.getCotizacion());
        cotizacionMoneda.setFecha(responseDTO.getFecha());
        cotizacionMoneda.setFuente(responseDTO.getFuente());
        return cotizacionMoneda;
    }
}
