package com.obsania.application.components;

import com.obsania.application.utilities.BadgeVariant;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.shared.HasThemeVariant;

/**
 * Lumo badge; its colour, shape and size come from BadgeVariant theme variants.
 */
public class Badge extends Span implements HasThemeVariant<BadgeVariant> {

    public Badge() {
        getElement().getThemeList().add("badge");
    }
}
