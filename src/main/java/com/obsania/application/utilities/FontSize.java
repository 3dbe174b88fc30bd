/*
 * Maps each text size to its CSS utility class, for example XXLARGE gives "text-2xl", for
 * getClassName callers.
 */
package com.obsania.application.utilities;

public enum FontSize {
    XXSMALL("text-2xs"),
    XSMALL("text-xs"),
    SMALL("text-s"),
    MEDIUM("text-m"),
    LARGE("text-l"),
    XLARGE("text-xl"),
    XXLARGE("text-2xl"),
    XXXLARGE("text-3xl");

    private final String className;

    FontSize(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
