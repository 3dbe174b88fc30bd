package com.obsania.application.exceptions;

import com.obsania.application.data.service.restServices.commonDTO.BaseErrorResponseDTO;
import com.obsania.application.data.service.restServices.commonDTO.SessionHeaderResponseDTO;
import com.obsania.application.data.service.restServices.georef.GetRefBaseErrorResponseDetailDTO;

import java.util.List;

/**
 * Failure answered by a remote service (the lender's backend or GeoRef). The message is the one
 * the service layer already extracted from the error it returned.
 */
public class RestServiceException extends ServiceException {

    public RestServiceException(String message, SessionHeaderResponseDTO sessionHeaderResponseDTO,
            BaseErrorResponseDTO baseErrorResponseDTO) {
        super(message);
    }

    public RestServiceException(String message, List<GetRefBaseErrorResponseDetailDTO> errores) {
        super(message);
    }
}
