/*
 * Heading levels H1 to H6, each holding the constructor of its heading component. getComponent
 * applies it to a text and returns the result as a plain Component, so callers choose the heading
 * by level alone.
 */
package com.obsania.application.utilities;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.H1;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.html.H5;
import com.vaadin.flow.component.html.H6;

import java.util.function.Function;

/**
 * Heading levels, each building its matching heading component (H1 to H6) for a text.
 */
public enum HeadingLevel {
    H1(H1::new),
    H2(H2::new),
    H3(H3::new),
    H4(H4::new),
    H5(H5::new),
    H6(H6::new);

    private final Function<String, Component> factory;

    HeadingLevel(Function<String, Component> factory){
        this.factory = factory;
    }

    public Component getComponent(String text){
        // Each call builds a new component, since the factory is a constructor reference.
        return factory.apply(text);
    }
}
