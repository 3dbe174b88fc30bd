package com.obsania.application.data.service.restServices.verificacion;

import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;

/**
 * Reply to a verification request: the code that was sent. valid and message are set by the
 * client.
 */
public class ServiceRCVerificacionDTOResponse extends BaseResponseDTO {

    private String codigo;
    private boolean valid;
    private String message;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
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
