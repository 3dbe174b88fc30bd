/*
 * Builds the credit-type tab from a SolicitudBean by placing a product summary portlet and an
 * instalment summary portlet side by side. Both portlets receive the same bean. The outer Layout
 * stacks them as a flex column by default and switches to a four-column grid at the LARGE
 * breakpoint, where each portlet spans two columns.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.components.Layout;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.moduloCommons.Portlets.DetalleCuotasPortlet;
import com.obsania.application.views.moduloCommons.Portlets.DetalleProductoPortlet;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class S07TipoDeCreditoPanelView {

    /**
     * Both portlets receive this bean unchanged, and new portlets are created on each
     * createTabPanel call.
     */
    private final SolicitudBean solicitudBean;

    public S07TipoDeCreditoPanelView(SolicitudBean solicitudBean)
    {
        this.solicitudBean = solicitudBean;
    }

    public Component createTabPanel() {

        // L1-1-ResultadoDetalleProductosSimulacion
        DetalleProductoPortlet detalleProductoPortlet =
                new DetalleProductoPortlet(
                        solicitudBean,
                        DetalleProductoPortlet.TipoDetalle.RESUMEN);
        // The product portlet takes flex grow and direction directly, so it is used as a flex
        // container in the same way as the Layouts here.
        detalleProductoPortlet.setFlexGrow(1.0);
        detalleProductoPortlet.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        detalleProductoPortlet.setId("L1-1-ResultadoDetalleProductosSimulacion");
        detalleProductoPortlet.setHeight("auto");


        // L1-2-ResultadoDetalleDeSimulacion
        DetalleCuotasPortlet detalleCuotasPortlet = new DetalleCuotasPortlet(
                null,
                solicitudBean,
                DetalleCuotasPortlet.TipoDetalle.RESUMEN_SIN_CUOTAS);
        // The instalment portlet is built in its RESUMEN_SIN_CUOTAS mode, with null as its first
        // argument and the same bean.
        detalleCuotasPortlet.setFlexGrow(1.0);
        detalleCuotasPortlet.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        detalleCuotasPortlet.setId("L1-2-ResultadoDetalleDeSimulacion");
        detalleCuotasPortlet.setHeight("auto");



        //L0-FormularioDetalleDeSimulacion ------------------------------------------------------------------------------------------------------------------------------------------------------------------
        Layout l0FormularioDetalleDeSimulacion = new Layout(detalleProductoPortlet, detalleCuotasPortlet);
        l0FormularioDetalleDeSimulacion.setId("L0-FormularioDetalleDeSimulacion");
        l0FormularioDetalleDeSimulacion.setFlexGrow(1.0);
        l0FormularioDetalleDeSimulacion.setAlignItems(FlexComponent.Alignment.STRETCH);
        l0FormularioDetalleDeSimulacion.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        l0FormularioDetalleDeSimulacion.setDisplay(Breakpoint.LARGE, Display.GRID);
        l0FormularioDetalleDeSimulacion.setColumnGap(Gap.SMALL);
        // Two spans of 2 in four columns give equal halves, separated by the SMALL gap rather than
        // the MEDIUM gap used on the property tab.
        l0FormularioDetalleDeSimulacion.setGridColumns(GridColumns.COLUMNS_4);

        l0FormularioDetalleDeSimulacion.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, detalleProductoPortlet);

        l0FormularioDetalleDeSimulacion.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, detalleCuotasPortlet);

        return l0FormularioDetalleDeSimulacion;
    }
}
