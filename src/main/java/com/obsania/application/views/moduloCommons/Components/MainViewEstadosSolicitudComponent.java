/*
 * Builds a bordered card laid out as one row with four parts in this order: a prefix slot, a
 * growing column that holds the heading, the value text, and a suffix slot. The constructor
 * creates every part once, and the setters then change their text or contents in place. The prefix
 * and suffix slots are hidden whenever they hold nothing, so an empty slot adds no gap to the row.
 */
package com.obsania.application.views.moduloCommons.Components;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.utilities.Position;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasElement;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class MainViewEstadosSolicitudComponent extends Layout {
    private FontSize valueFontSize;
    private Layout prefix;
    private Layout column;
    private Component heading;
    private Component value;
    private Layout suffix;

    public MainViewEstadosSolicitudComponent(Component prefix, String heading, String value, Component suffix) {
        super();
        this.addClassNames(new String[]{"bg-base", "border", "rounded-l", "shadow-m", "gap-l", "px-m", "py-s"});
        // The id is taken from the value passed to the constructor, so a value of "3" gives the id
        // "Estado-3"; a later setValue call changes the shown text but leaves the id as it was.
        this.setId("Estado-" + value);
        this.setAlignItems(FlexComponent.Alignment.CENTER);
        this.setGap(Gap.MEDIUM);
        this.setPosition(Position.RELATIVE);
        // The empty Layout must exist before setPrefix runs, because setPrefix begins by calling
        // removeAll on it; the same holds for the suffix before setSuffix.
        this.prefix = new Layout();
        this.setPrefix(prefix);
        this.heading = new H3(heading);
        this.heading.addClassNames(new String[]{"text-xl", "font-black", "text-secondary"});
        this.value = new Span(value);
        this.value.addClassNames(new String[]{"text-xl", "font-black", "text-secondary"});
        // Only the heading goes into the column; the value span is added straight to the outer
        // row, after the column.
        this.column = new Layout(new Component[]{this.heading});
        this.column.addClassNames(new String[]{"py-m", "gap-m", "items-center"});
        this.column.setFlexDirection(FlexLayout.FlexDirection.ROW);
        // With a flex-grow of 1 inside the row, the column takes up the spare width, which pushes
        // the value and the suffix to the right edge.
        this.column.setFlexGrow(1.0, new HasElement[]{this.column});
        this.suffix = new Layout();
        this.setSuffix(suffix);
        this.add(new Component[]{this.prefix, this.column, this.value, this.suffix});
    }

    /**
     * Replaces whatever the slot held; a null array and null entries are skipped. Calling it with
     * no arguments clears the slot and hides it.
     */
    public void setPrefix(Component... components) {
        this.prefix.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    this.prefix.add(new Component[]{component});
                }
            }
        }

        this.prefix.setVisible(this.prefix.getComponentCount() > 0);
    }

    public void setHeading(String heading) {
        this.heading.getElement().setText(heading);
    }

    /**
     * Builds a new heading component from the current heading text and swaps it into the column.
     * Its classes are reset to "text-s" and "text-secondary", so the larger constructor classes
     * are not carried over.
     */
    public void setHeadingLevel(HeadingLevel level) {
        Component heading = level.getComponent(this.heading.getElement().getText());
        if (this.heading != null) {
            this.column.replace(this.heading, heading);
        }

        this.heading = heading;
        this.heading.addClassNames(new String[]{"text-s", "text-secondary"});
    }

    public void setValue(String value) {
        this.value.getElement().setText(value);
    }

    /**
     * The last size set here is remembered so that its class can be removed first, which keeps
     * only one size class from this method on the value at a time. The "text-xl" class added in
     * the constructor is never removed here, and a null size throws.
     */
    public void setValueFontSize(FontSize fontSize) {
        if (this.valueFontSize != null) {
            this.value.removeClassName(this.valueFontSize.getClassName());
        }

        this.value.addClassNames(new String[]{fontSize.getClassName()});
        this.valueFontSize = fontSize;
    }

    public void setSuffix(Component... components) {
        this.suffix.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    this.suffix.add(new Component[]{component});
                }
            }
        }

        this.suffix.setVisible(this.suffix.getComponentCount() > 0);
    }
}
