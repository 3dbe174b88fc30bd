/*
 * Lays out the given steps in their given order with a medium gap, horizontal by default;
 * setOrientation may be called again later to switch.
 */
package com.obsania.application.componentes;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.HasTheme;

/**
 * The steps of a flow in order, in a wrapping row or in a column.
 */
public class SotaStepper extends Layout implements HasTheme {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public SotaStepper(SotaStep... steps) {
        super(steps);
        setGap(Gap.MEDIUM);
        setOrientation(Orientation.HORIZONTAL);
    }

    /**
     * All three flex properties are set together on each call. HORIZONTAL gives a wrapping row
     * with space between steps; any other value, null included, gives a non-wrapping column packed
     * at the start.
     */
    public void setOrientation(Orientation orientation) {
        boolean horizontal = orientation == Orientation.HORIZONTAL;
        setFlexDirection(horizontal ? FlexDirection.ROW : FlexDirection.COLUMN);
        setFlexWrap(horizontal ? FlexWrap.WRAP : FlexWrap.NOWRAP);
        setJustifyContentMode(horizontal ? JustifyContentMode.BETWEEN : JustifyContentMode.START);
    }
}
