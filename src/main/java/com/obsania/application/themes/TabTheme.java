package com.obsania.application.themes;

/**
 * Theme variant name for tabs; the value is the exact theme string.
 */
public class TabTheme {
    /**
     * El grupo de tabs se visualiza como segmented button group
     */
    public static final String SEGMENTED = "segmented";

}
