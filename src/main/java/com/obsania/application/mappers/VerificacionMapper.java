package com.obsania.application.mappers;

import com.obsania.application.data.model.enums.TipoVerificacion;
import com.obsania.application.data.service.restServices.verificacion.ServiceRCVerificacionDTORequest;
import com.obsania.application.data.service.restServices.verificacion.ServiceRCVerificacionDTOResponse;

/**
 * Maps a contact verification to the backend request, and the reply to the code that was sent.
 */
public class VerificacionMapper {

    public static ServiceRCVerificacionDTORequest mapModelToDTO(TipoVerificacion tipoVerificacion, String nombre,
            String provider, String recipient, String message) {
        ServiceRCVerificacionDTORequest requestDTO = new ServiceRCVerificacionDTORequest();
        requestDTO.setTipo(tipoVerificacion.name());
        requestDTO.setNombre(nombre);
        requestDTO.setProvider(provider);
        requestDTO.setRecipient(recipient);
        requestDTO.setMessage(message);
        return requestDTO;
    }

    /**
     * The same 6-digit code comes back for EMAIL and PHONE.
     */
    public static String mapDTOToModel(ServiceRCVerificacionDTOResponse responseDTO, TipoVerificacion tipoVerificacion) {
        return responseDTO.getCodigo();
    }
}
