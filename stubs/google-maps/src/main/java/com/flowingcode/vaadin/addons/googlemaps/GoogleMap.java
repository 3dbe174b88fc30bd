// Plain stand-in for the Google Maps add-on (com.flowingcode, not on Maven Central): shows the map as text.
package com.flowingcode.vaadin.addons.googlemaps;

import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;

/**
 * Stand-in for FlowingCode's Google Maps add-on (not on Maven Central; a rendered map needs
 * Google's service): shows the map type, zoom, centre and markers as text. The API key is unused.
 */
public class GoogleMap extends Div {

    public enum MapType {
        ROADMAP
    }

    private final Span summary = new Span();
    private MapType mapType = MapType.ROADMAP;
    private int zoom;
    private LatLon center;

    public GoogleMap(String apiKey, String clientId, String language) {
        getStyle().set("display", "flex").set("flex-direction", "column");
        add(summary);
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
        updateSummary();
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        updateSummary();
    }

    public void setCenter(LatLon center) {
        this.center = center;
        updateSummary();
    }

    public LatLon getCenter() {
        return center;
    }

    public void addMarker(GoogleMapMarker marker) {
        add(new Span(marker.toString()));
    }

    private void updateSummary() {
        summary.setText("Mapa " + mapType + ", zoom " + zoom + ", centro " + center);
    }
}
