package com.obsania.application.data.service.restServices.s00Status;

import com.obsania.application.data.service.restServices.commonDTO.BaseRequestDTO;

/**
 * Status request; it carries only the session header.
 */
public class StatusRCGetDTORequest extends BaseRequestDTO {
}
