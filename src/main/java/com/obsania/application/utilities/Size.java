/*
 * Holds Lumo size custom properties as CSS var() expressions. They can be passed wherever a CSS
 * length string is accepted, such as a width or height.
 */
package com.obsania.application.utilities;

/**
 * Tamaños utilizados en la app
 */
public class Size {
    public static String XSMALL = "var(--lumo-size-xs)";
    public static String SMALL = "var(--lumo-size-s)";
    public static String MEDIUM = "var(--lumo-size-m)";
    public static String LARGE = "var(--lumo-size-l)";
    public static String XLARGE = "var(--lumo-size-xl)";
}
