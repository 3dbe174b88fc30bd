package com.obsania.application.data.service.restServices.commonDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.reactive.function.client.WebClientResponseException;

/**
 * Error body of the backend, {"errorObject":{"code","message","reason","errType"}}. The error
 * object is created with the DTO, so a new instance can be filled in straight away.
 */
public class BaseErrorResponseDTO {

    private static final Logger logger = LoggerFactory.getLogger(BaseErrorResponseDTO.class);

    private ErrorObject errorObject = new ErrorObject();

    /**
     * The error body of a backend response, or null when it is empty, has no error object or
     * can't be read as one.
     */
    public static BaseErrorResponseDTO leerDe(WebClientResponseException ex) {
        try {
            BaseErrorResponseDTO dto = ex.getResponseBodyAs(BaseErrorResponseDTO.class);
            return (dto != null && dto.getErrorObject() != null) ? dto : null;
        } catch (RuntimeException decodeEx) {
            logger.error(decodeEx.getMessage());
            return null;
        }
    }

    /**
     * As leerDe, but a body that can't be read gives porDefecto, carrying the exception's message.
     */
    public static BaseErrorResponseDTO leerDe(WebClientResponseException ex, BaseErrorResponseDTO porDefecto) {
        BaseErrorResponseDTO dto = leerDe(ex);
        if (dto != null) {
            return dto;
        }
        porDefecto.getErrorObject().setMessage(ex.getMessage());
        return porDefecto;
    }

    public ErrorObject getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(ErrorObject errorObject) {
        this.errorObject = errorObject;
    }

    /**
     * code is a primitive, so a body without it reads as 0.
     */
    public static class ErrorObject {
        private int code;
        private String message;
        private String reason;
        private String errType;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getErrType() {
            return errType;
        }

        public void setErrType(String errType) {
            this.errType = errType;
        }
    }
}
