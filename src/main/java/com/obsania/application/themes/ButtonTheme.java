package com.obsania.application.themes;

/** 
 * Estilos de botón predefinidos
 */
public class ButtonTheme {
    /**
     * Same string as InputTheme.OUTLINE, but applied to buttons.
     */
    public static final String OUTLINE = "outline";
}
