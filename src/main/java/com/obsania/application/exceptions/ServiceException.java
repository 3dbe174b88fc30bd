package com.obsania.application.exceptions;

/**
 * Failure of a service call. Unchecked: services throw it from inside lambdas and async suppliers.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
