/*
 * Builds one step row for a stepper from a label, an optional description and a state. The state
 * picks the icon, its colour class, the label's weight and whether the row carries aria-current.
 * The icon sits beside a column holding the label and any description, centred with a small gap.
 */
package com.obsania.application.componentes;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.SvgIcon;

import org.vaadin.lineawesome.LineAwesomeIcon;

/**
 * One step of a SotaStepper: an icon showing the step's state, its label and an optional
 * description. The active step is marked as the current one.
 */
public class SotaStep extends Layout {

    public enum State {
        COMPLETE, ACTIVE, INACTIVE
    }

    public SotaStep(String label, String description, State state) {
        // The switch expression covers every State constant, so icon is always assigned; adding a
        // constant without a case here stops compilation.
        SvgIcon icon = switch (state) {
            case COMPLETE -> LineAwesomeIcon.CHECK_CIRCLE_SOLID.create();
            case ACTIVE -> LineAwesomeIcon.DOT_CIRCLE_SOLID.create();
            case INACTIVE -> LineAwesomeIcon.CIRCLE.create();
        };
        icon.addClassNames("icon-m", state == State.INACTIVE ? "text-disabled" : "text-primary");

        Span text = new Span(label);
        text.addClassNames("text-s", state == State.ACTIVE ? "font-semibold" : "text-secondary");
        Layout column = new Layout(text);
        column.setFlexDirection(FlexDirection.COLUMN);
        // With a null description the column holds only the label, so the row stays one line tall.
        if (description != null) {
            Span detail = new Span(description);
            detail.addClassNames("text-xs", "text-secondary");
            column.add(detail);
        }

        add(icon, column);
        setAlignItems(Alignment.CENTER);
        setGap(Gap.SMALL);
        if (state == State.ACTIVE) {
            getElement().setAttribute("aria-current", "step");
        }
    }
}
