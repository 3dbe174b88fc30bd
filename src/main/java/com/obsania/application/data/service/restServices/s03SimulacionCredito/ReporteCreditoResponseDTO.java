package com.obsania.application.data.service.restServices.s03SimulacionCredito;

import com.obsania.application.data.service.restServices.commonDTO.BaseResponseDTO;

/**
 * PDF bytes of a simulation report, with the outcome the client sets. Built by hand, never
 * deserialised.
 */
public class ReporteCreditoResponseDTO extends BaseResponseDTO {

    private byte[] pdf;
    private boolean valid;
    private String message;

    public ReporteCreditoResponseDTO() {
    }

    public ReporteCreditoResponseDTO(byte[] pdf) {
        this.pdf = pdf;
    }

    public byte[] getPdf() {
        return pdf;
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
