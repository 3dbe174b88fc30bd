/*
 * Unchecked exception for failures in local database services, with an optional underlying cause.
 */
package com.obsania.application.exceptions;

/**
 * Failure of a local database service.
 */
public class DBServiceException extends ServiceException {

    public DBServiceException(String message) {
        super(message);
    }

    public DBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
