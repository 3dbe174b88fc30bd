package com.obsania.application.utilities;

/**
 * Maps each number of grid columns to its CSS utility class, e.g. COLUMNS_3 gives "grid-cols-3".
 */
public enum GridColumns {
    COLUMNS_1("grid-cols-1"),
    COLUMNS_2("grid-cols-2"),
    COLUMNS_3("grid-cols-3"),
    COLUMNS_4("grid-cols-4"),
    COLUMNS_5("grid-cols-5"),
    COLUMNS_6("grid-cols-6");

    private final String className;

    GridColumns(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
