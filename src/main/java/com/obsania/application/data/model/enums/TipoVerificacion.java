/*
 * Two verification channels with no data; valueOf parses their exact names.
 */
package com.obsania.application.data.model.enums;

public enum TipoVerificacion {
    EMAIL,
    PHONE
}
