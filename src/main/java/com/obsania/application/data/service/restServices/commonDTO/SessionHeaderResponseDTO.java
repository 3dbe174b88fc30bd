/*
 * Session header returned in responses, holding a JWT token, numeric transaction and session ids,
 * and a correlation id string.
 */
package com.obsania.application.data.service.restServices.commonDTO;

public class SessionHeaderResponseDTO
   {
    private String jwtToken;

    /**
     * Boxed Integer, so an unset id reads as null rather than 0; callers must null-check before
     * unboxing.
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
