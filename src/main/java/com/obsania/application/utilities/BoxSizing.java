package com.obsania.application.utilities;

/**
 * Maps each box sizing option to its CSS utility class name.
 */
public enum BoxSizing {
    BORDER("box-border"),
    CONTENT("box-content");

    private final String className;

    BoxSizing(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
