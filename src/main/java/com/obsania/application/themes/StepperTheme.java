package com.obsania.application.themes;

/**
 * Theme variant name for the stepper; the value is the exact theme string.
 */
public class StepperTheme {
    /**
     * Render a smaller stepper.
     */
    public static final String SMALL = "small";
}
