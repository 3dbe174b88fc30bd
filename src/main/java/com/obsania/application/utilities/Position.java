package com.obsania.application.utilities;

/**
 * Maps each CSS position option to its utility class name, returned unchanged.
 */
public enum Position {
    ABSOLUTE("absolute"),
    FIXED("fixed"),
    RELATIVE("relative"),
    STATIC("static"),
    STICKY("sticky");

    private final String className;

    Position(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
