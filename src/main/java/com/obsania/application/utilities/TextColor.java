/*
 * Maps each text color role to its CSS utility class, which getClassName returns. The _CONTRAST
 * constants get their own "-contrast" classes, for example ERROR_CONTRAST gives
 * "text-error-contrast".
 */
package com.obsania.application.utilities;

public enum TextColor {
    HEADER("text-header"),
    BODY("text-body"),
    SECONDARY("text-secondary"),
    TERTIARY("text-tertiary"),
    DISABLED("text-disabled"),

    PRIMARY("text-primary"),
    PRIMARY_CONTRAST("text-primary-contrast"),

    ERROR("text-error"),
    ERROR_CONTRAST("text-error-contrast"),

    SUCCESS("text-success"),
    SUCCESS_CONTRAST("text-success-contrast");

    private final String className;

    TextColor(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
