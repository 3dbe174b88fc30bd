/*
 * Maps each font weight, from THIN up to BLACK, to a "font-" CSS utility class, returned by
 * getClassName for adding to components.
 */
package com.obsania.application.utilities;

public enum FontWeight {
    THIN("font-thin"),
    EXTRALIGHT("font-extralight"),
    LIGHT("font-light"),
    NORMAL("font-normal"),
    MEDIUM("font-medium"),
    SEMIBOLD("font-semibold"),
    BOLD("font-bold"),
    EXTRABOLD("font-extrabold"),
    BLACK("font-black");

    private final String className;

    FontWeight(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
