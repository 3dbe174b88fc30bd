// Plain stand-in for the Google Maps add-on (com.flowingcode, not on Maven Central): shows the map as text.
package com.flowingcode.vaadin.addons.googlemaps;

import java.io.Serializable;

/**
 * Stand-in for FlowingCode's Google Maps add-on (not on Maven Central): a latitude/longitude pair.
 */
public class LatLon implements Serializable {

    private final double lat;
    private final double lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public String toString() {
        return lat + ", " + lon;
    }
}
