package com.obsania.application.exceptions;

/**
 * Failure of a process step (start-up, a state transition of a solicitud).
 */
public class ProcessException extends ServiceException {

    public ProcessException(String message) {
        super(message);
    }

    public ProcessException(String message, Throwable cause) {
        super(message, cause);
    }
}
