/*
 * Session header shape for GeoRef responses, with the same four fields as the common
 * SessionHeaderResponseDTO: token, numeric transaction and session ids, and a correlation id.
 */
package com.obsania.application.data.service.restServices.georef;

public class GeoRefSessionHeaderResponseDTO
   {
    private String jwtToken;

    /**
     * Boxed Integer, so an id missing from the JSON stays null rather than 0.
     */
    private Integer transactionID;

    private Integer sessionId;
    private String correlationId;
    public String getJwtToken() {
        return jwtToken;
    }
    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
    public Integer getTransactionID() {
        return transactionID;
    }
    public void setTransactionID(Integer transactionID) {
        this.transactionID = transactionID;
    }
    public Integer getSessionId() {
        return sessionId;
    }
    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }
    public String getCorrelationId() {
        return correlationId;
    }
    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }
}
