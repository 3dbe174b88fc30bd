package com.obsania.application.data.model.report;

import java.math.BigDecimal;

/**
 * Row of the count-by-estado queries: the state group name and how many solicitudes it holds.
 */
public interface SolicitudesReportGroupByEstados {
    String getGroupName();
    BigDecimal getCantidad();
}
