package com.obsania.application.data.service.restServices.commonDTO;

/**
 * Error body of the backend, {"errorObject":{"code","message","reason","errType"}}. The error
 * object is created with the DTO, so a new instance can be filled in straight away.
 */
public class BaseErrorResponseDTO {

    private ErrorObject errorObject = new ErrorObject();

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
