/*
 * Builds a Vaadin panel that shows the lender and the simulated product terms of a loan request
 * held in a SolicitudBean. The constructor first resolves the request type from its code, then
 * builds two child layouts: a lender header and a grid of eight label/value cells. It then styles
 * itself according to TipoDetalle and adds both children. tpSolicitud must be assigned before the
 * grid is built, because the grid reads it to choose one label.
 */
package com.obsania.application.views.moduloCommons.Portlets;

import com.obsania.application.componentes.SotaDataHighlight;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.model.SolicitudBean;
import com.obsania.application.data.model.enums.TpSolicitud;
import com.obsania.application.utilities.BackgroundColor;
import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.utilities.Position;
import com.obsania.application.utilities.TextColor;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.SvgIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.lineawesome.LineAwesomeIcon;

public class DetalleProductoPortlet extends Layout {
    private static final Logger logger = LoggerFactory.getLogger(DetalleProductoPortlet.class);


    private final SolicitudBean solicitudBean;
    /**
     * Request type resolved from the request's type code. It is read only when building the grid,
     * to pick the cost label.
     */
    private TpSolicitud tpSolicitud;
    private TipoDetalle tipoDetalle;

    public DetalleProductoPortlet(SolicitudBean solicitudBean , TipoDetalle tipoDetalle) {
        this.solicitudBean = solicitudBean;
        this.tipoDetalle = tipoDetalle;

        // An unmatched code yields an empty Optional, so falling back to NUL keeps the field
        // non-null and the later equals call safe.
        Optional<TpSolicitud> tpSolicitudOpt = TpSolicitud.fromString(this.solicitudBean.getSolicitud().getTipoSolicitud().getCodigo());
        this.tpSolicitud = tpSolicitudOpt.orElse(TpSolicitud.NUL);

        // Both children are created before the styling branch, so the branch only decides how this
        // container lays them out.
        Component bankInformation = createFormularioInformacionDeBanco();
        Component simulacionProductoDetail = crearFormularioDetalleProductoDeSimulacionValues();


        setId("DetalleProductosPortlet");
        // A null tipoDetalle throws NullPointerException here. Any value other than SIMULACION
        // takes the else branch.
        if (tipoDetalle.equals(TipoDetalle.SIMULACION)){
            // SIMULACION renders as a padded, shadowed column card with the dark theme attribute
            // set on the element.
            addClassNames("p-l", "shadow-l", "pt-xl");
            setBoxSizing(BoxSizing.BORDER);
            setFlexDirection(FlexLayout.FlexDirection.COLUMN);
            getElement().setAttribute("theme", "dark");

            add(bankInformation, simulacionProductoDetail);
        } else {
            // RESUMEN renders full width with a right border, as a single-column grid from the
            // large breakpoint up. Both branches add the same two children in the same order.
            addClassNames("border-r");
            setWidthFull();
            setFlexDirection(FlexLayout.FlexDirection.COLUMN);
            setDisplay(Breakpoint.LARGE, Display.GRID);
            setGridColumns(GridColumns.COLUMNS_1);

            add(bankInformation, simulacionProductoDetail);
        }
    }

    /**
     * Builds a centered, wrapping header row that pairs a landmark icon with the description of
     * the prestador of the request's user.
     */
    private Component createFormularioInformacionDeBanco() {
        // Crear Layout Informacion de Banco
        Layout bankInformation = new Layout();
        bankInformation.setId("L3-1-IconoBancoName");
        bankInformation.addClassNames("bg-base", "px-m", "py-l");
        bankInformation.setAlignItems(FlexComponent.Alignment.CENTER);
        bankInformation.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        bankInformation.setGap(Gap.MEDIUM);
        bankInformation.setPosition(Position.RELATIVE);

        Layout banco = new Layout();
        banco.addClassNames("text-xl", "text-body");
        banco.setAlignItems(FlexComponent.Alignment.CENTER);
        banco.setColumnGap(Gap.LARGE);
        banco.setId("L5-1-0-IconoBancoName");
        banco.add(createIcon(LineAwesomeIcon.LANDMARK_SOLID, BackgroundColor.BASE, TextColor.BODY), new Span(this.solicitudBean.getUser().getPrestador().getDescripcion()));

        bankInformation.add(banco);
        return bankInformation;
    }

    /**
     * Lays out the eight SotaDataHighlight cells in a two-column grid from the large breakpoint,
     * and as a flex column below it. Cells fill the grid in the order they are added, so producto
     * and plazo share the first row.
     */
    private Component crearFormularioDetalleProductoDeSimulacionValues() {
        Layout layout = new Layout();
        layout.setId("L3-1-DetalleProductosSimulacionValues");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setGridColumns(GridColumns.COLUMNS_2);

        // "Tipo de producto", "Plazo", "Amortización", "Periodicidad"
        // "Destino de fondos", "Periodo de gracia", "Tipo de Tasa", "Costo Otorgamiento"

        SotaDataHighlight producto = new SotaDataHighlight("Tipo de producto", solicitudBean.getSolicitud().getDetalleSimulacion().getProducto().getDescripcion());
        SotaDataHighlight plazo = new SotaDataHighlight("Plazo", this.solicitudBean.getSolicitud().getDetalleSimulacion().getPlazo().getDescripcion());
        SotaDataHighlight amortizacion = new SotaDataHighlight("Amortización", this.solicitudBean.getSolicitud().getDetalleSimulacion().getAmortizacion().getDescripcion());
        SotaDataHighlight periodicidad = new SotaDataHighlight("Periodicidad", this.solicitudBean.getSolicitud().getDetalleSimulacion().getPeriocidad().getDescripcion());
        SotaDataHighlight destinoFondos = new SotaDataHighlight("Destino de fondos", this.solicitudBean.getSolicitud().getDetalleSimulacion().getDestinoFondos().getDescripcion());
        SotaDataHighlight periodoDeGracia = new SotaDataHighlight("Periodo de gracia", this.solicitudBean.getSolicitud().getDetalleSimulacion().getPeriodoDeGracia().getDescripcion());
        // Uses the enum constant's name() rather than a description, so the identifier appears
        // exactly as declared.
        SotaDataHighlight tipoTasa = new SotaDataHighlight("Tipo de Tasa", this.solicitudBean.getSolicitud().getDetalleSimulacion().getTasaType().name());
        // For HIP requests the label becomes the estimated notary fees. Every other type,
        // including the NUL fallback, shows the origination cost label. The value is the
        // converter's string followed by " %".
        SotaDataHighlight costoOtorgamiento = new SotaDataHighlight(
                this.tpSolicitud.equals(TpSolicitud.HIP) ? "Honorarios Escribanía (Estimado)" : "Costo Otorgamiento",
                ConverterUtil.convertPercentAmountToString(this.solicitudBean.getSolicitud().getDetalleSimulacion().getCostoDeOtorgamiento()) + " %");

        layout.add(producto, plazo, amortizacion, periodicidad, destinoFondos, periodoDeGracia, tipoTasa, costoOtorgamiento);

        return layout;
    }

    /**
     * Wraps the SVG icon in an extra-large square box with rounded corners, centered on both axes.
     * The background and text colors come from the CSS class names of the passed enums.
     */
    private Component createIcon(LineAwesomeIcon icon, BackgroundColor backgroundColor, TextColor textColor) {
        SvgIcon i = icon.create();
        i.addClassNames("icon-l");

        Layout container = new Layout(i);
        container.addClassNames(backgroundColor.getClassName(), "rounded-l", "h-xl", textColor.getClassName(), "w-xl");
        container.setAlignItems(FlexComponent.Alignment.CENTER);
        container.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
        return container;
    }

    /**
     * Selects only the constructor's container styling. Both values show the same content.
     */
    public enum TipoDetalle {
        SIMULACION,
        RESUMEN
    }

}
