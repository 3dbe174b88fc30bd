/*
 * Maps each background option to a CSS utility class name, which getClassName returns for callers
 * to add to a component's class list. The constant's numeric suffix is carried into the class
 * name, for example CONTRAST_50 gives "bg-contrast-50".
 */
package com.obsania.application.utilities;

public enum BackgroundColor {
    BASE("bg-base"),
    TRANSPARENT("bg-transparent"),

    CONTRAST("bg-contrast"),
    CONTRAST_90("bg-contrast-90"),
    CONTRAST_80("bg-contrast-80"),
    CONTRAST_70("bg-contrast-70"),
    CONTRAST_60("bg-contrast-60"),
    CONTRAST_50("bg-contrast-50"),
    CONTRAST_40("bg-contrast-40"),
    CONTRAST_30("bg-contrast-30"),
    CONTRAST_20("bg-contrast-20"),
    CONTRAST_10("bg-contrast-10"),
    CONTRAST_5("bg-contrast-5"),

    PRIMARY("bg-primary"),
    PRIMARY_50("bg-primary-50"),
    PRIMARY_10("bg-primary-10"),

    ERROR("bg-error"),
    ERROR_50("bg-error-50"),
    ERROR_10("bg-error-10"),

    SUCCESS("bg-success"),
    SUCCESS_50("bg-success-50"),
    SUCCESS_10("bg-success-10");
    
    /**
     * Each constant's name is fixed at construction and never changes.
     */
    private final String className;

    BackgroundColor(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
