/*
 * Creates a full-size road map centred on the given coordinates at the given zoom level. It places
 * one non-draggable marker titled "Propiedad" at the centre, drawn with a red marker icon.
 */
package com.obsania.application.views.moduloCommons.Utils;

import com.flowingcode.vaadin.addons.googlemaps.GoogleMap;
import com.flowingcode.vaadin.addons.googlemaps.GoogleMapMarker;
import com.flowingcode.vaadin.addons.googlemaps.LatLon;

public class CommonMapUtil {
	public static GoogleMap createGoogleMap(String googleAPIKey, int zoomGoogleMap, double latitudEncontrada, double longitudEncontrada) {
		
		LatLon latLon = new LatLon(latitudEncontrada,longitudEncontrada);
		
		GoogleMap gmaps = new GoogleMap(googleAPIKey, null,null);
		gmaps.setMapType(GoogleMap.MapType.ROADMAP);
		gmaps.setSizeFull();
		gmaps.setZoom(zoomGoogleMap);
		gmaps.setCenter(latLon);						
			
		// Marker
		String markerColor = "http://maps.google.com/mapfiles/ms/micons/red.png";					
		Boolean isDraggable = false;
		
		// Positioned from gmaps.getCenter(), which was just set to the given coordinates.
		GoogleMapMarker marker = new GoogleMapMarker("Propiedad",gmaps.getCenter(),isDraggable,markerColor);		
		gmaps.addMarker(marker);
    	
		return gmaps;
	}

}
