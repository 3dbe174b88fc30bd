/*
 * Abstract base for request DTOs that carries a session header; the no-argument constructor
 * ensures the header is never null unless a caller sets it so.
 */
package com.obsania.application.data.service.restServices.commonDTO;

public abstract class BaseRequestDTO {
    private SessionHeaderRequestDTO sessionHeaderRequestDTO;

    public BaseRequestDTO() {
        sessionHeaderRequestDTO = new SessionHeaderRequestDTO();
    }
    /**
     * Stores the given header as is; passing null leaves getSessionHeaderRequestDTO returning
     * null.
     */
    public BaseRequestDTO(SessionHeaderRequestDTO sessionHeaderRequestDTO) {

        this.sessionHeaderRequestDTO=sessionHeaderRequestDTO;
    }
    public SessionHeaderRequestDTO getSessionHeaderRequestDTO() {
        return sessionHeaderRequestDTO;
    }
    public void setSessionHeaderRequestDTO(SessionHeaderRequestDTO sessionHeaderRequestDTO) {
        this.sessionHeaderRequestDTO = sessionHeaderRequestDTO;
    }
}
