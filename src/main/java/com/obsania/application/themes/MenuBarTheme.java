package com.obsania.application.themes;

/**
 * Theme variant names for menu bars; each value is the exact theme string.
 */
public class MenuBarTheme {
    /**
     * Inserta espacio entre botones
     */
    public static final String GAP_SMALL = "gap-s";

    /**
     * Inserta espacio medio entre botones
     */
    public static final String GAP_MEDIUM = "gap-m";

    /**
     * Bordes redondeados
     */
    public static final String ROUNDED = "rounded";
}
