/*
 * Holds shared display texts and the ten-record page size.
 */
package com.obsania.application.constants;

public class ConstantsGeneral {
    public final static String COMPANY_NAME = "ACME";
    public static final String LEMA = "Servicios";
    public final static int RECORD_BY_PAGE = 10;
}
