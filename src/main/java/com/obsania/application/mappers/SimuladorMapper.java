/*
 * Converts between a solicitud's DetalleSimulacion and the backend's credit simulation DTOs.
 * mapModelToDTO builds the request, switching to UVA amounts through enUVA and choosing the
 * disclaimer text. mapDTOToModel writes the backend's totals and cuota schedule back onto the same
 * detalle object. ReporteSimuladorMapper reuses mapModelToDTO, so any change to the request also
 * changes the report request.
 */
package com.obsania.application.mappers;

import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoRequestDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoResponseCuotasDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoResponseDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the simulation request from a solicitud and copies the backend's schedule back onto its
 * DetalleSimulacion. Plazo, Periocidad and PeriodoDeGracia codes are numbers: installments, months
 * between payments and grace months.
 */
public class SimuladorMapper {

    public static SimularCreditoRequestDTO mapModelToDTO(Solicitud solicitud, User user) {
        DetalleSimulacion detalle = solicitud.getDetalleSimulacion();
        SimularCreditoRequestDTO requestDTO = new SimularCreditoRequestDTO();
        // In UVA mode the amount is divided by the quote held in cotizacionDolar, rounded half up
        // to 2 decimals; e.g. 1000000 / 450 gives 2222.22. Otherwise the amount is sent unchanged.
        requestDTO.setMontoAFinanciar(enUVA(solicitud) ? solicitud.getMontoSolicitado().divide(solicitud.getCotizacionDolar(), 2, RoundingMode.HALF_UP) : solicitud.getMontoSolicitado());
        // The currency uses the same test as the amount, so a UVA amount is always labelled UVA.
        requestDTO.setMoneda(enUVA(solicitud) ? "UVA" : solicitud.getMoneda().getValue());
        requestDTO.setTasa(detalle.getTasaDeInteres());
        // Enum names are sent as text, so renaming a TasaType or MotorPrestamoType constant
        // changes what the backend receives.
        requestDTO.setTipoDeTasa(detalle.getTasaType().name());
        requestDTO.setPorcentajeTasaIva(detalle.getPorcentajeIva());
        requestDTO.setPorcentajeSeguro(detalle.getPorcentajeSeguro());
        requestDTO.setPorcentajeCostoOtorgamiento(detalle.getCostoDeOtorgamiento());
        requestDTO.setMotor(detalle.getMotorPrestamoType().name());
        requestDTO.setSistemaAmortizacion(detalle.getAmortizacion().getCodigo());
        requestDTO.setSistemaAmortizacionDesc(detalle.getAmortizacion().getDescripcion());
        // The plazo code must be a plain integer string, e.g. "60" gives 60; anything else throws
        // NumberFormatException.
        requestDTO.setPlazoMeses(Integer.parseInt(detalle.getPlazo().getCodigo()));
        requestDTO.setPeriodicidad(detalle.getPeriocidad().getCodigo());
        requestDTO.setPeriodicidadDesc(detalle.getPeriocidad().getDescripcion());
        // The grace period code is parsed the same way, e.g. "3" gives 3 and "0" gives 0.
        requestDTO.setPeriodoDeGraciaMeses(Integer.parseInt(detalle.getPeriodoDeGracia().getCodigo()));
        requestDTO.setDestinoDeFondos(detalle.getDestinoFondos().getCodigo());
        requestDTO.setProducto(detalle.getProducto().getCodigo());
        requestDTO.setDisclamer(disclamer(solicitud));
        return requestDTO;
    }

    /**
     * Fills the given detalle (and returns it) with the results and a new list of cuotas that
     * point back to it.
     */
    public static DetalleSimulacion mapDTOToModel(DetalleSimulacion detalle, SimularCreditoResponseDTO responseDTO) {
        // Overwrites every result field on the detalle passed in, so nothing from an earlier
        // simulation's totals survives.
        detalle.setFechaSimulacion(responseDTO.getFechaSimulacion());
        detalle.setFechaVencimientoPrimerCuota(responseDTO.getFechaVtoPrimerCuota());
        detalle.setCuotaPromedio(responseDTO.getCuotaPromedio());
        detalle.setPrimeraCuota(responseDTO.getCuotaPrimera());
        detalle.setUltimaCuota(responseDTO.getCuotaUltima());
        detalle.setTotalCuota(responseDTO.getTotalCuota());
        detalle.setTotalCapital(responseDTO.getTotalCapital());
        detalle.setTotalInteres(responseDTO.getTotalInteres());
        detalle.setTotalSeguro(responseDTO.getTotalSeguro());
        detalle.setTotalIva(responseDTO.getTotalIva());
        detalle.setTotalCuotaTotal(responseDTO.getTotalCuotaTotal());
        detalle.setTotalCuotaSinIva(responseDTO.getTotalCuotaSinIva());
        // A new list replaces the previous cuotas instead of clearing them. Each cuota gets the
        // detalle as its parent.
        List<CuotaSimulacion> cuotas = new ArrayList<>();
        for (SimularCreditoResponseCuotasDTO cuota : responseDTO.getDetalleDeCuotas()) {
            cuotas.add(new CuotaSimulacion(cuota.getNumeroCuota(), cuota.getCapitalPendiente(), cuota.getAmortizacion(),
                    cuota.getInteres(), cuota.getSeguro(), cuota.getIva(), cuota.getCuotaBase(), cuota.getCuotaTotal(),
                    cuota.getVencimientoCuota(), cuota.getSaldo(), detalle));
        }
        detalle.setCuotasSimulacion(cuotas);
        return detalle;
    }

    /**
     * A HIP solicitud in the lender's currency with a UVA quote is simulated in UVA, because the
     * cuota portlet shows its amounts as UVA and converts the first one back with the quote.
     */
    static boolean enUVA(Solicitud solicitud) {
        // All three conditions must hold: a HIP request type, the solicitud's currency equal to
        // the lender's, and a positive quote. A null or zero quote keeps the amount unconverted,
        // which also keeps mapModelToDTO from dividing by zero.
        return "HIP".equals(solicitud.getTipoSolicitud().getCodigo())
                && solicitud.getPrestador().getMoneda().equals(solicitud.getMoneda())
                && solicitud.getCotizacionDolar() != null && solicitud.getCotizacionDolar().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * The product's disclaimer first, then the request type's, as SolicitudBean.getDisclamer.
     */
    static String disclamer(Solicitud solicitud) {
        var disclamerProducto = solicitud.getDetalleSimulacion().getProducto().getDisclamer();
        var disclamerTipoSolicitud = solicitud.getTipoSolicitud().getDisclamer();
        // The product text wins when it has content. An empty product text falls through to the
        // request type's. If both are missing or empty, the result is an empty string.
        if (disclamerProducto != null && !disclamerProducto.getContenido().isEmpty()) {
            return disclamerProducto.getContenido();
        }
        return disclamerTipoSolicitud != null && !disclamerTipoSolicitud.getContenido().isEmpty() ? disclamerTipoSolicitud.getContenido() : "";
    }
}
