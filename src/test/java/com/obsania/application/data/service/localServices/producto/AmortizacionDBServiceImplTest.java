/*
 * Saves Amortizacion rows through the real service inside a Spring Boot context, with each test in
 * a transaction that is rolled back afterwards. It checks that a repeated codigo is rejected and
 * that the eliminado flag filters counts, text searches and pages.
 */
package com.obsania.application.data.service.localServices.producto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obsania.application.data.entity.producto.Amortizacion;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.annotation.Transactional;

/**
 * A catalogue service keeps codigo unique and hides rows marked eliminado unless asked for them.
 */
@SpringBootTest
@Transactional
class AmortizacionDBServiceImplTest {

    @Autowired
    private AmortizacionDBServiceImpl service;

    /**
     * Builds and saves in one step, so every call goes through the service's checks; with a codigo
     * already used, the call throws before returning.
     */
    private Amortizacion amortizacion(String codigo, String descripcion, boolean eliminado) {
        Amortizacion amortizacion = new Amortizacion();
        amortizacion.setCodigo(codigo);
        amortizacion.setDescripcion(descripcion);
        amortizacion.setEliminado(eliminado);
        return service.save(amortizacion);
    }

    @Test
    void saveRejectsACodigoAlreadyTaken() {
        amortizacion("TST1", "Prueba", false);
        assertThrows(IllegalArgumentException.class, () -> amortizacion("TST1", "Otra", false));
    }

    @Test
    void listsAndCountsLeaveOutEliminadoUnlessShown() {
        // Counts are taken before inserting, so the assertions hold whatever rows the database
        // already has: only the deltas are checked, +1 with eliminado hidden and +2 with it shown.
        int activas = service.countAll(false);
        int todas = service.countAll(true);
        amortizacion("TST2", "zqxPrueba visible", false);
        amortizacion("TST3", "zqxPrueba borrada", true);

        assertEquals(activas + 1, service.countAll(false));
        assertEquals(todas + 2, service.countAll(true));
        // The zqx prefix keeps the search from matching existing rows. The upper-case term still
        // finds the visible row, so the match ignores case. With false, the eliminado row is left
        // out, giving 1 instead of 2.
        assertEquals(1, service.countByDescripcionContainingIgnoreCase("ZQXPRUEBA", false));
        assertEquals(2, service.countByDescripcionContainingIgnoreCase("zqxprueba", true));
        assertEquals("TST2", service.findByDescripcionContainingIgnoreCase("zqxprueba", Pageable.unpaged(), false)
                .getContent().get(0).getCodigo());
        assertEquals(activas + 1, service.findAll(Pageable.unpaged(), false).getTotalElements());
    }
}
