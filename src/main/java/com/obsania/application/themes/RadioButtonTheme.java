package com.obsania.application.themes;

/**
 * Theme variant strings for radio button groups. DIVIDERS and ALIGN_RIGHT use the same strings as
 * CheckboxTheme, and SEGMENTED the same as TabTheme.
 */
public class RadioButtonTheme {
    /**
     * primary style
     */
    public static final String PRIMARY = "primary";

    /**
     * tertiary style
     */
    public static final String TERTIARY = "tertiary";

    /**
     * toggle mode
     */
    public static final String TOGGLE = "toggle";

    /**
     * toggle mode in segmented buttons
     */
    public static final String SEGMENTED = "segmented";

    /**
     * small style
     */
    public static final String SMALL = "small";

    /**
     * dividers
     */
    public static final String DIVIDERS = "dividers";

    /**
     * align right
     */
    public static final String ALIGN_RIGHT = "align-right";

    /**
     * gap
     */
    public static final String GAP = "gap";

    /**
     * border
     */
    public static final String BORDER = "border";

    /**
     * Equal width
     */
    public static final String EQUAL_WIDTH = "equal-width";
}
