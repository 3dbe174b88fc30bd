// Plain stand-in for the Google Maps add-on (com.flowingcode, not on Maven Central): shows the map as text.
package com.flowingcode.vaadin.addons.googlemaps;

import java.io.Serializable;

/**
 * Stand-in for FlowingCode's Google Maps add-on (not on Maven Central): a marker, shown by
 * GoogleMap as its caption and position. Dragging and the icon are not shown.
 */
public class GoogleMapMarker implements Serializable {

    private final String caption;
    private final LatLon position;

    public GoogleMapMarker(String caption, LatLon position, boolean draggable, String iconUrl) {
        this.caption = caption;
        this.position = position;
    }

    @Override
    public String toString() {
        return caption + ": " + position;
    }
}
