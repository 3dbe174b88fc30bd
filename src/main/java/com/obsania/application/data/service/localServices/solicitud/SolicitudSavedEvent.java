package com.obsania.application.data.service.localServices.solicitud;

/**
 * Event type the listeners of SolicitudDBServiceImpl react to. Nothing publishes it yet.
 */
public class SolicitudSavedEvent {
}
