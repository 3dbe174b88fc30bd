package com.obsania.application.utilities;

/**
 * Maps each breakpoint to the CSS utility class that turns a flex column into a row from that
 * width on.
 */
public enum FlexRowBreakpoint {
    SMALL("sm:flex-row"),
    MEDIUM("md:flex-row"),
    LARGE("lg:flex-row"),
    XLARGE("xl:flex-row"),
    XXLARGE("2xl:flex-row");

    private final String className;

    FlexRowBreakpoint(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
