package com.obsania.application.themes;

/**
 * Theme variant name for the side navigation; the value is the exact theme string.
 */
public class SideNavTheme {

    /**
     * Top variant of the side nav.
     */
    public static final String TOP = "top";
}
