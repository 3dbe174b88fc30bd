package com.obsania.application.components.list;

import com.obsania.application.components.Layout;

/**
 * Column of items, marked with the list role for assistive technology.
 */
public class List extends Layout {

    public List() {
        setFlexDirection(FlexDirection.COLUMN);
        getElement().setAttribute("role", "list");
    }
}
