package com.obsania.application.components;

import com.obsania.application.utilities.BoxSizing;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.Display;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.GridColumnSpan;
import com.obsania.application.utilities.GridColumns;
import com.obsania.application.utilities.Position;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Flex container styled through CSS utility classes. Each setter swaps out the class it set
 * before, so only one value per property applies.
 */
public class Layout extends FlexLayout {

    private final Map<String, String> classes = new HashMap<>();

    public Layout() {
    }

    public Layout(Component... components) {
        super(components);
    }

    public void setGap(Gap gap) {
        swap("gap", gap.getClassName());
    }

    public void setColumnGap(Gap gap) {
        swap("column-gap", gap.getColumnClassName());
    }

    public void removeColumnGap() {
        swap("column-gap", null);
    }

    public void setRowGap(Gap gap) {
        swap("row-gap", gap.getRowClassName());
    }

    public void removeRowGap() {
        swap("row-gap", null);
    }

    public void setPosition(Position position) {
        swap("position", position.getClassName());
    }

    public void setBoxSizing(BoxSizing boxSizing) {
        swap("box-sizing", boxSizing.getClassName());
    }

    public void setDisplay(Display display) {
        swap("display", display.getClassName());
    }

    /**
     * The display applies from the breakpoint's width on, e.g. LARGE and GRID give "lg:grid".
     */
    public void setDisplay(Breakpoint breakpoint, Display display) {
        swap("display-" + breakpoint.getPrefix(), breakpoint.getPrefix() + ":" + display.getClassName());
    }

    public void setGridColumns(GridColumns columns) {
        swap("grid-columns", columns.getClassName());
    }

    public void setGridColumns(Breakpoint breakpoint, GridColumns columns) {
        swap("grid-columns-" + breakpoint.getPrefix(), breakpoint.getPrefix() + ":" + columns.getClassName());
    }

    /**
     * Sets how many grid columns each given component spans, replacing any span set before.
     */
    public void setGridColumnSpan(GridColumnSpan span, Component... components) {
        for (Component component : components) {
            for (GridColumnSpan other : GridColumnSpan.values()) {
                component.removeClassName(other.getClassName());
            }
            component.addClassName(span.getClassName());
        }
    }

    // A null class name only removes the one set before.
    private void swap(String property, String className) {
        String previous = className == null ? classes.remove(property) : classes.put(property, className);
        if (previous != null) {
            removeClassName(previous);
        }
        if (className != null) {
            addClassName(className);
        }
    }
}
