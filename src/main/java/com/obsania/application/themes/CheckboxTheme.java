package com.obsania.application.themes;

/**
 * Theme variant names for checkboxes; each value is the exact theme string.
 */
public class CheckboxTheme {
    /**
     * Check mark on the right
     */
    public static final String ALIGN_RIGHT = "align-right";

    /**
     * Add divider lines between the items
     */
    public static final String DIVIDERS = "dividers";
    
    /**
     * Toggle between on/off states
     */
    public static final String SWITCH = "switch";
}
