/*
 * Maps each layout option to the CSS display class that getClassName returns.
 */
package com.obsania.application.utilities;

public enum Display {
    FLEX("flex"),
    GRID("grid");

    private final String className;

    Display(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
