package com.obsania.application.views.moduloCommons.Utils;

import java.util.List;
import java.util.Map;

/**
 * Utilidades para extraer datos del resultado de FaceTec recibido como mapa
 * (listas y valores bajo claves conocidas).
 */
public class FaceTecResultUtils {

    /**
     * Uses the first auditTrail entry as the facial photo.
     */
    public static String getFotoFacial(Object sessionResult) {
        return getFirstFromListKey(sessionResult, "auditTrail");
    }

    public static String getSessionId(Object sessionResult) {
    	// Returns an empty string when the result is not a map, or when sessionId is missing or
    	// not a String.
    	if (sessionResult instanceof Map<?, ?> httpResponseMap) {
    		Object sessionId = httpResponseMap.get("sessionId");
    		if (sessionId instanceof String sessionIdString) {
    		    return sessionIdString;
    		}
    	}
        return "";
    }

    /**
     * Obtiene el status devuelto por la respuesta de FaceTec.
     * Devuelve 2 si no hay un status entero en la respuesta.
     */
    public static int getStatus(Object sessionResult) {
    	if (sessionResult instanceof Map<?, ?> httpResponseMap) {
    		Object sessionId = httpResponseMap.get("status");
    		if (sessionId instanceof Integer sessionIdInteger) {
    		    return sessionIdInteger;
    		}
    	}
        return 2;
    }    

    public static String getDniFrente(Object idScanResult) {
        return getFirstFromListKey(idScanResult, "frontImages");
    }

    public static String getDniReverso(Object idScanResult) {
        return getFirstFromListKey(idScanResult, "backImages");
    }

    /**
     * Returns the first element of the list under key, and ignores any later elements. It returns
     * an empty string if source is not a map, the key is missing, the list is empty, or the first
     * element is not a String.
     */
    private static String getFirstFromListKey(Object source, String key) {
    	if (source instanceof Map<?, ?> sourceMap) {
        	Object nestedList = sourceMap.get(key);
            if (nestedList instanceof List<?> nestedList2) {
            	if (!nestedList2.isEmpty()) {
                	Object first = nestedList2.get(0);
                	if (first instanceof String firstString) {
                		return firstString;
                	}        		
            	}
            }
    	}
        return "";
    }
}
