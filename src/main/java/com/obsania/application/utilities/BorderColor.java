/*
 * Lists the border color utility classes: a base class for each color family plus shade variants.
 * Each constant holds its literal CSS class name, which getClassName returns.
 */
package com.obsania.application.utilities;

/**
 * Maps each border color option to its CSS utility class name, e.g. CONTRAST_50 gives
 * "border-contrast-50".
 */
public enum BorderColor {
    CONTRAST("border-contrast"),
    CONTRAST_90("border-contrast-90"),
    CONTRAST_70("border-contrast-70"),
    CONTRAST_50("border-contrast-50"),
    CONTRAST_30("border-contrast-30"),
    CONTRAST_10("border-contrast-10"),

    PRIMARY("border-primary"),
    PRIMARY_50("border-primary-50"),
    PRIMARY_10("border-primary-10"),

    ERROR("border-error"),
    ERROR_50("border-error-50"),
    ERROR_10("border-error-10"),

    SUCCESS("border-success"),
    SUCCESS_50("border-success-50"),
    SUCCESS_10("border-success-10");

    /**
     * The shade suffix, e.g. 50, is part of the stored string; nothing is computed from it.
     */
    private final String className;

    BorderColor(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
