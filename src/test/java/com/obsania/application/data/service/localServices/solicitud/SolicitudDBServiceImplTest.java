/*
 * Exercises SolicitudDBServiceImpl in a Spring Boot context, with every test rolled back by
 * @Transactional. guardarSolicitud builds a whole request graph in memory and saves its type and
 * intermediary through their own services. It then saves the request, so that service assigns the
 * number and stores the client, account and installments with it. The round-trip test clears the
 * EntityManager before reading, so the checks read stored data. The count test saves a state group
 * first, then a request in one of its states, and looks for that group's row in the report.
 */
package com.obsania.application.data.service.localServices.solicitud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.application.data.entity.UserType;
import com.obsania.application.data.entity.cliente.Cliente;
import com.obsania.application.data.entity.cliente.CuentaBancaria;
import com.obsania.application.data.entity.configuracion.GrupoEstados;
import com.obsania.application.data.entity.entidad.Intermediario;
import com.obsania.application.data.entity.simulacion.CuotaSimulacion;
import com.obsania.application.data.entity.solicitud.EstadoSolicitud;
import com.obsania.application.data.entity.solicitud.OrderNumberGenerator;
import com.obsania.application.data.entity.solicitud.Solicitud;
import com.obsania.application.data.entity.solicitud.TipoSolicitud;
import com.obsania.application.data.model.report.SolicitudesReportGroupByEstados;
import com.obsania.application.data.service.localServices.configuracion.GrupoEstadosDBServiceImpl;
import com.obsania.application.data.service.localServices.entidad.IntermediarioDBServiceImpl;

import jakarta.persistence.EntityManager;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

/**
 * A new request is numbered from its type and intermediary prefixes, stored with its client, the
 * client's account it chose, simulation and installments, and counted under the state group
 * holding its state.
 */
@SpringBootTest
@Transactional
class SolicitudDBServiceImplTest {

    @Autowired
    private SolicitudDBServiceImpl service;
    @Autowired
    private TipoSolicitudDBServiceImpl tipoSolicitudDBService;
    @Autowired
    private IntermediarioDBServiceImpl intermediarioDBService;
    @Autowired
    private GrupoEstadosDBServiceImpl grupoEstadosDBService;
    /**
     * Queried directly with the same "T9" prefix that guardarSolicitud gives the intermediary.
     */
    @Autowired
    private OrderNumberGenerator orderNumberGenerator;
    @Autowired
    private EntityManager entityManager;

    private Solicitud guardarSolicitud() {
        TipoSolicitud tipo = new TipoSolicitud("TST", "Prueba", "Z");
        Intermediario intermediario = new Intermediario("TST", "Prueba");
        intermediario.setPrefijoSecuenciaSolicitud("T9");
        Cliente cliente = new Cliente();
        cliente.setId(0L);
        cliente.setTaxIdNumber("20999999990");
        CuentaBancaria cuenta = new CuentaBancaria();
        cuenta.setTipoCta("CA");
        cuenta.setNumeroCta("99990000111122223333");
        // Both sides of the link are set: the account points at the client and the client's list
        // holds the account, so the graph agrees from either side when saved.
        cuenta.setCliente(cliente);
        cliente.getCuentaBancarias().add(cuenta);
        Solicitud solicitud = new Solicitud();
        solicitud.setTipoSolicitud(tipoSolicitudDBService.save(tipo));
        solicitud.setIntermediario(intermediarioDBService.save(intermediario));
        solicitud.setPrestador(null);
        solicitud.setCliente(cliente);
        solicitud.setCuentaBancariaSeleccionada(cuenta);
        solicitud.setEstadoSolicitud(EstadoSolicitud.INT_01_CUR_PEND_INF);
        // Two installments, numbered 1 and 2, each pointing back at the same simulation detail;
        // the round-trip test expects to read back exactly 2.
        for (int i = 1; i <= 2; i++) {
            solicitud.getDetalleSimulacion().getCuotasSimulacion().add(new CuotaSimulacion(i, BigDecimal.TEN, BigDecimal.ONE,
                    BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ONE, LocalDate.now(),
                    BigDecimal.TEN, solicitud.getDetalleSimulacion()));
        }
        // The type and intermediary are already saved here, so the request refers to stored rows.
        return service.save(solicitud);
    }

    @Test
    void orderNumbersIncrease() {
        // Two calls in a row for the same prefix; the second must be strictly greater, which holds
        // whatever value the sequence had before.
        long primero = orderNumberGenerator.getNextOrderNumber("T9");
        assertTrue(orderNumberGenerator.getNextOrderNumber("T9") > primero);
    }

    @Test
    void saveStoresClienteCuentaSimulacionAndCuotas() {
        Solicitud guardada = guardarSolicitud();
        // Detaching everything makes getById load from the database instead of returning the
        // objects still held in memory.
        entityManager.clear();

        Solicitud leida = service.getById(guardada.getId());
        // The number is the type's third constructor argument "Z", then the intermediary prefix
        // "T9", then five digits, for example ZT900042.
        assertTrue(leida.getNumeroDeSolicitud().matches("ZT9\\d{5}"));
        assertEquals("20999999990", leida.getCliente().getTaxIdNumber());
        assertEquals("99990000111122223333", leida.getCuentaBancariaSeleccionada().getNumeroCta());
        assertEquals(2, leida.getDetalleSimulacion().getCuotasSimulacion().size());
    }

    @Test
    void countGroupsSolicitudesByEstado() {
        GrupoEstados grupo = new GrupoEstados();
        grupo.setGroupName("TST Curso");
        // The group holds only the state that guardarSolicitud sets, so the new request must fall
        // in it.
        grupo.setEstadoSolicitudList(List.of(EstadoSolicitud.INT_01_CUR_PEND_INF));
        grupo.setUserType(UserType.INTERMEDIARIO);
        grupoEstadosDBService.save(grupo);
        Solicitud solicitud = guardarSolicitud();

        List<SolicitudesReportGroupByEstados> filas = service.countSolicitudesByIntermediarioGroupByEstado(
                solicitud.getTipoSolicitud(), solicitud.getIntermediario());
        // Other groups may exist, so the row is picked by this test's group name. The count is 1
        // because the report is filtered by the type and intermediary that guardarSolicitud saved
        // just before.
        SolicitudesReportGroupByEstados fila = filas.stream().filter(f -> f.getGroupName().equals("TST Curso")).findFirst().orElseThrow();
        assertEquals(1, fila.getCantidad().intValue());
    }
}
