package com.obsania.application.utilities;

/**
 * Maps how many grid columns an item spans to its CSS utility class. COLUMN_SPAN_FULL spans the
 * whole row whatever the column count.
 */
public enum GridColumnSpan {
    COLUMN_SPAN_1("col-span-1"),
    COLUMN_SPAN_2("col-span-2"),
    COLUMN_SPAN_3("col-span-3"),
    COLUMN_SPAN_4("col-span-4"),
    COLUMN_SPAN_5("col-span-5"),
    COLUMN_SPAN_6("col-span-6"),
    COLUMN_SPAN_FULL("col-span-full");

    private final String className;

    GridColumnSpan(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
