/*
 * Abstract base for response DTOs carrying a session header and an error block, both created empty
 * in the constructor, so getters return non-null objects until a setter replaces them.
 */
package com.obsania.application.data.service.restServices.commonDTO;

public abstract class BaseResponseDTO{
    private SessionHeaderResponseDTO sessionHeaderResponseDTO;

    private BaseErrorResponseDTO baseErrorResponseDTO;

    /**
     * Both parts start as fresh empty instances, so a subclass can fill their fields without null
     * checks.
     */
    public BaseResponseDTO() {
        sessionHeaderResponseDTO = new SessionHeaderResponseDTO();
        baseErrorResponseDTO = new BaseErrorResponseDTO();
    }
    public SessionHeaderResponseDTO getSessionHeaderResponseDTO() {
        return sessionHeaderResponseDTO;
    }

    public void setSessionHeaderResponseDTO(SessionHeaderResponseDTO sessionHeaderResponseDTO) {
        this.sessionHeaderResponseDTO = sessionHeaderResponseDTO;
    }

    public BaseErrorResponseDTO getBaseErrorResponseDTO() {
        return baseErrorResponseDTO;
    }

    public void setBaseErrorResponseDTO(BaseErrorResponseDTO baseErrorResponseDTO) {
        this.baseErrorResponseDTO = baseErrorResponseDTO;
    }
}
