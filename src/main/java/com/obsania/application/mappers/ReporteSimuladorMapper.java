/*
 * Builds the report request from a stored solicitud. It reuses SimuladorMapper.mapModelToDTO for
 * the inputs and converts that DTO into a ReporteCreditoRequestDTO through Jackson. It then adds
 * the totals and cuotas already saved on the solicitud's DetalleSimulacion. Nothing here calls the
 * backend, so the report reflects the last stored simulation.
 */
package com.obsania.application.mappers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.application.data.entity.User;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.simulacion.DetalleSimulacion;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.ReporteCreditoRequestDTO;
import com.obsania.application.data.service.restServices.s03SimulacionCredito.SimularCreditoResponseCuotasDTO;

/**
 * Builds the report request: the same inputs as the simulation (its keys are the same, so they are
 * copied from SimuladorMapper's request) plus the stored results and cuotas.
 */
public class ReporteSimuladorMapper {

    /**
     * findAndRegisterModules registers modules found on the classpath, so types such as java.time
     * dates convert when their module is present.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();

    public static ReporteCreditoRequestDTO mapModelToDTO(Solicitud solicitud, User user) {
        // convertValue writes the simulation request out and reads it back as the report type by
        // property name. The inputs therefore match the simulation's, including the UVA conversion
        // and the disclaimer.
        ReporteCreditoRequestDTO requestDTO = objectMapper.convertValue(SimuladorMapper.mapModelToDTO(solicitud, user), ReporteCreditoRequestDTO.class);
        DetalleSimulacion detalle = solicitud.getDetalleSimulacion();
        requestDTO.setFechaSimulacion(detalle.getFechaSimulacion());
        requestDTO.setFechaVtoPrimerCuota(detalle.getFechaVencimientoPrimerCuota());
        requestDTO.setCuotaPromedio(detalle.getCuotaPromedio());
        requestDTO.setCuotaPrimera(detalle.getPrimeraCuota());
        requestDTO.setCuotaUltima(detalle.getUltimaCuota());
        requestDTO.setTotalCuota(detalle.getTotalCuota());
        requestDTO.setTotalCapital(detalle.getTotalCapital());
        requestDTO.setTotalInteres(detalle.getTotalInteres());
        requestDTO.setTotalSeguro(detalle.getTotalSeguro());
        requestDTO.setTotalIva(detalle.getTotalIva());
        requestDTO.setTotalCuotaTotal(detalle.getTotalCuotaTotal());
        requestDTO.setTotalCuotaSinIva(detalle.getTotalCuotaSinIva());
        // Cuotas are rebuilt in the stored list order. toList yields an unmodifiable list.
        requestDTO.setDetalleDeCuotas(detalle.getCuotasSimulacion().stream().map(ReporteSimuladorMapper::mapCuota).toList());
        return requestDTO;
    }

    /**
     * Copies one stored cuota into the same DTO type the simulation response uses.
     */
    private static SimularCreditoResponseCuotasDTO mapCuota(CuotaSimulacion cuota) {
        SimularCreditoResponseCuotasDTO cuotaDTO = new SimularCreditoResponseCuotasDTO();
        cuotaDTO.setNumeroCuota(cuota.getNumeroCuota());
        cuotaDTO.setCapitalPendiente(cuota.getCapitalPendiente());
        cuotaDTO.setAmortizacion(cuota.getAmortizacion());
        cuotaDTO.setInteres(cuota.getInteres());
        cuotaDTO.setSeguro(cuota.getSeguro());
        cuotaDTO.setIva(cuota.getIva());
        cuotaDTO.setCuotaBase(cuota.getCuotaBase());
        cuotaDTO.setCuotaTotal(cuota.getCuotaTotal());
        cuotaDTO.setVencimientoCuota(cuota.getVencimientoCuota());
        cuotaDTO.setSaldo(cuota.getSaldo());
        return cuotaDTO;
    }
}
