package com.obsania.application.componentes;

import com.obsania.application.utilities.TextColor;
import com.vaadin.flow.component.html.Span;

/**
 * Short note in small text of the given colour, e.g. a source or a date under a highlight.
 */
public class SotaTag extends Span {

    public SotaTag(String text, TextColor color) {
        super(text);
        addClassNames("text-xs", color.getClassName());
    }
}
