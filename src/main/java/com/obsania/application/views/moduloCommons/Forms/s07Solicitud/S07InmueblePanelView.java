/*
 * Builds a read-only property tab from one Inmueble: a grid of labelled values beside an embedded
 * Google map centred on the property's latitude and longitude. The constructor only stores the
 * entity, the Maps API key and the zoom, and nothing is built until createTabPanel runs.
 * createTabPanel calls crearPanelInmueble and crearPanelMap and places their results side by side
 * in a five-column grid. Each call creates new components, so the panel shows the entity's values
 * as they are at that moment.
 */
package com.obsania.application.views.moduloCommons.Forms.s07Solicitud;

import com.obsania.application.componentes.SotaDataHighlight;
import com.obsania.application.components.Layout;
import com.obsania.application.converters.ConverterUtil;
import com.obsania.application.data.entity.bien.Inmueble;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.views.moduloCommons.Utils.CommonMapUtil;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class S07InmueblePanelView {

    /**
     * Every displayed value and both map coordinates come from this entity's getters; it is read
     * only when panels are built.
     */
    private final Inmueble inmueble;
    private final String googleAPIKey;
    private final int zoomGoogleMap;

    public S07InmueblePanelView(Inmueble inmueble, String googleAPIKey, int zoomGoogleMap)
    {
        this.inmueble = inmueble;
        this.googleAPIKey = googleAPIKey;
        this.zoomGoogleMap = zoomGoogleMap;
    }

    /**
     * Wraps each sub-panel in its own column Layout, then nests both in an outer Layout that
     * stacks them vertically by default and becomes a grid only at the LARGE breakpoint.
     */
    public Component createTabPanel() {

        // L1-1-PanelInmueble
        Layout detalleInmueble = new Layout(crearPanelInmueble());
        detalleInmueble.setFlexGrow(1.0);
        detalleInmueble.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        detalleInmueble.setId("L1-1-PanelInmueble");
        detalleInmueble.setHeight("auto");
        detalleInmueble.setWidthFull();

        // L1-2-PanelMap
        Layout detalleMapaInmueble = new Layout(crearPanelMap());
        detalleMapaInmueble.setFlexGrow(1.0);
        detalleMapaInmueble.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        detalleMapaInmueble.setId("L1-2-PanelMap");
        detalleMapaInmueble.setHeight("auto");
        detalleMapaInmueble.setWidthFull();
        // Gives the map wrapper a 300px minimum height; otherwise its height is auto, and the map
        // Div inside is sized to fill this wrapper.
        detalleMapaInmueble.setMinHeight("300px");
        detalleMapaInmueble.getStyle().set("display", "block");

        //L0-FormularioInmbueble ------------------------------------------------------------------------------------------------------------------------------------------------------------
        Layout l0FormularioInmueble = new Layout(detalleInmueble, detalleMapaInmueble);
        l0FormularioInmueble.setId("L0-FormularioInmbueble");
        l0FormularioInmueble.setFlexGrow(1.0);
        l0FormularioInmueble.setAlignItems(FlexComponent.Alignment.STRETCH);
        l0FormularioInmueble.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        l0FormularioInmueble.setDisplay(Breakpoint.LARGE, Display.GRID);
        l0FormularioInmueble.setColumnGap(Gap.MEDIUM);
        l0FormularioInmueble.setGridColumns(GridColumns.COLUMNS_5);

        // In five columns the data panel takes 3 and the map 2, so on large screens they split the
        // row 60% to 40%, before the gap.
        l0FormularioInmueble.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_3, detalleInmueble);

        l0FormularioInmueble.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, detalleMapaInmueble);


        return l0FormularioInmueble;
    }

    /**
     * Eleven values go into a two-column grid at LARGE; cotización spans both columns, so it sits
     * alone on the first row and the other ten fill five rows of two, in the order passed to add.
     */
    private Component crearPanelInmueble() {
        // L2-1-DatosInmueble
        Layout layout = new Layout();
        layout.setId("L2-1-DatosInmueble");
        layout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        layout.setDisplay(Breakpoint.LARGE, Display.GRID);
        layout.setGridColumns(GridColumns.COLUMNS_2);

        SotaDataHighlight cotizacion = new SotaDataHighlight("Cotización", inmueble.getUriCotizacion(), true);
        SotaDataHighlight codigoPropiedad = new SotaDataHighlight("Código Propiedad (Inmobiliaria)", inmueble.getCodigoInmobiliaria());
        // The purchase currency's prefix is joined directly to the formatted amount, with no
        // separator added here.
        SotaDataHighlight precioDeCompra = new SotaDataHighlight("Precio de Compra",
                inmueble.getMonedaCompra().getPrefijo() + ConverterUtil.convertNumberToAmountString(inmueble.getPrecioCompra()));

        SotaDataHighlight direccionCalle = new SotaDataHighlight("Calle", inmueble.getDireccionCalle());
        SotaDataHighlight direccionNumero = new SotaDataHighlight("Número", inmueble.getDireccionNumero());
        // An empty floor or unit string is replaced with a single space, so the highlight receives
        // a non-empty value.
        SotaDataHighlight direccionPiso = new SotaDataHighlight("Piso", inmueble.getDireccionPiso().isEmpty() ? " " : inmueble.getDireccionPiso());
        SotaDataHighlight direccionDepto = new SotaDataHighlight("Depto.", inmueble.getDireccionDepartamento().isEmpty() ? " " : inmueble.getDireccionDepartamento());
        SotaDataHighlight direccionLocalidad = new SotaDataHighlight("Localidad", inmueble.getLocalidad());
        SotaDataHighlight direccionCP = new SotaDataHighlight("Código Postal", inmueble.getCodigoPostal());
        SotaDataHighlight direccionCiudad = new SotaDataHighlight("Ciudad", inmueble.getCiudad());
        SotaDataHighlight direccionProvincia = new SotaDataHighlight("Provincia", inmueble.getProvincia());

        layout.setGridColumnSpan(GridColumnSpan.COLUMN_SPAN_2, cotizacion);
        layout.add(
                cotizacion, codigoPropiedad, precioDeCompra,
                direccionCalle, direccionNumero, direccionPiso, direccionDepto, direccionLocalidad, direccionCP, direccionCiudad, direccionProvincia
        );

        return layout;
    }

    /**
     * The map sits in a Div whose inline style resets every CSS property to its initial value; the
     * coordinates are converted to double and passed with the stored key and zoom.
     */
    private Component crearPanelMap() {

        Div googleMapLayout = new Div();
        googleMapLayout.setId("google-map-container");
        googleMapLayout.getElement().setAttribute("style", "all: initial;");
        googleMapLayout.setVisible(true);
        googleMapLayout.add(
                CommonMapUtil.createGoogleMap(
                        googleAPIKey,
                        zoomGoogleMap,
                        inmueble.getLatitud().doubleValue(),
                        inmueble.getLongitud().doubleValue()
                )
        );

        googleMapLayout.setSizeFull();

        return googleMapLayout;
    }

}
