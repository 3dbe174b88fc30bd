package com.obsania.application.utilities;

/**
 * Maps each gap size to its CSS utility classes: both axes ("gap-m"), columns only ("gap-x-m")
 * and rows only ("gap-y-m").
 */
public enum Gap {
    XSMALL("xs"),
    SMALL("s"),
    MEDIUM("m"),
    LARGE("l"),
    XLARGE("xl");

    private final String size;

    Gap(String size){
        this.size = size;
    }

    public String getClassName(){
        return "gap-" + size;
    }

    public String getColumnClassName(){
        return "gap-x-" + size;
    }

    public String getRowClassName(){
        return "gap-y-" + size;
    }
}
