package com.obsania.application.data.service.restServices.verificacion;

import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

/**
 * Body posted to /verificacion: the channel (EMAIL or PHONE), the person's name, the sending
 * provider, the address or number to verify and the text to send.
 */
public class ServiceRCVerificacionDTORequest extends BaseRequestDTO {

    private String tipo;
    private String nombre;
    private String provider;
    private String recipient;
    private String message;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
