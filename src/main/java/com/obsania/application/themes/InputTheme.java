package com.obsania.application.themes;

/**
 * Estilos de input predefinidos
 */
public class InputTheme {
    /**
     * field label inside the field
     */
    public static final String INSET_LABEL = "inset-label";
    
    /**
     * border without background
     */
    public static final String OUTLINE = "outline";
}
