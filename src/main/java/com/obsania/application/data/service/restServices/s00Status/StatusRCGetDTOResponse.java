/*
 * Holds the status the backend reports as three strings read from its JSON body. It also holds the
 * valid flag and message, which StatusRCGetServiceImpl sets to true and "OK" after a successful
 * call.
 */
package com.obsania.application.data.service.restServices.s00Status;

import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;

/**
 * Backend status, read from the keys "status", "version" and "environment".
 */
public class StatusRCGetDTOResponse extends BaseResponseDTO {

    private String status;
    private String version;
    private String environment;
    /**
     * Starts false. getStatus sets it to true before returning, and a failed call throws rather
     * than returning this object.
     */
    private boolean valid;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
