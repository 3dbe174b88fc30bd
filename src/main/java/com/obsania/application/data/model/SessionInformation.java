package com.obsania.application.data.model;

/**
 * Session data of the current user: the JWT token and the session id sent to the backend.
 */
public class SessionInformation {

    private String jwtToken;
    private String sessionId;

    public SessionInformation() {
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
