/*
 * Builds a highlight card as a horizontal row: an optional prefix area, a growing column with
 * heading, value and optional details, and an optional suffix area. The value is plain text in a
 * span or, when isUrl is set, a link that opens in a new tab and uses the same URL as its text and
 * target. Every shorter constructor delegates to the five-argument one. The prefix, details and
 * suffix setters replace their area's children, skip null entries and hide the area when it ends
 * up empty.
 */
package com.obsania.application.componentes;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.utilities.Position;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class SotaDataHighlight extends Layout {
    /**
     * This remembers the size currently applied, so the next setValueFontSize can remove its
     * class. It stays null for a link value, which gets no size during construction.
     */
    private FontSize valueFontSize;

    private Layout prefix;

    private Layout column;

    private Component heading;

    private Component value;

    private Layout details;

    private Layout suffix;

    public SotaDataHighlight(String heading, String value,boolean isUrl) {
        this(null, heading, value, null, isUrl);
    }

    public SotaDataHighlight(String heading, String value) {
        this(null, heading, value, null, false);
    }

    public SotaDataHighlight(Component prefix, String heading, String value) {
        this(prefix, heading, value, null, false);
    }

    public SotaDataHighlight(String heading, String value,Component suffix) {
        this(null, heading, value, suffix, false);
    }

    public SotaDataHighlight(Component prefix, String heading, String value,Component suffix, boolean isUrl) {
        addClassNames("bg-base", "px-m", "py-s");

        setAlignItems(FlexComponent.Alignment.CENTER);

        setGap(Gap.MEDIUM);

        setPosition(Position.RELATIVE);

        // Each area must exist before its setter runs, because the setters clear and then fill it.
        this.prefix = new Layout();
        // A single Component is wrapped in a one-element array, so a null prefix arrives as
        // {null}, gets skipped, and leaves the area hidden.
        setPrefix(prefix);

        this.heading = new H3(heading);
        this.heading.addClassNames("text-xl", "font-bold", "text-secondary");
        if (isUrl) {
            this.value = createLink(value);
        } else {
            this.value = new Span(value);
            this.value.addClassNames("font-medium");
            setValueFontSize(FontSize.XLARGE);
        }
        details = new Layout();
        details.setFlexWrap(FlexLayout.FlexWrap.WRAP);
        details.setGap(Gap.SMALL);
        // The cast passes a null array rather than an array holding null. Either way, details ends
        // up empty and hidden.
        setDetails((Component[]) null);

        column = new Layout(this.heading, this.value, details);
        column.addClassNames("py-xs");
        column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        // This sets flex-grow 1 on the column element itself.
        column.setFlexGrow(1, column);

        this.suffix = new Layout();
        setSuffix(suffix);

        add(this.prefix, column, this.suffix);
    }

    private Anchor createLink(String url) {
        Anchor link = new Anchor(url, url);
        link.setTarget("_blank"); // Abrir en una nueva pestaña
        link.addClassNames("text-primary", "font-extralight");
        return link;
    }

    public void setPrefix(Component... components) {
        prefix.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    prefix.add(component);
                }
            }
        }
        prefix.setVisible(prefix.getComponentCount() > 0);
    }

    public void setHeading(String text) {
        // setText replaces the heading's content with plain text.
        heading.getElement().setText(text);
    }

    public void setHeadingLevel(HeadingLevel headingLevel) {
        // The new heading is built from the current text and swapped into the column. It gets only
        // text-s and text-secondary, not the classes the constructor gave the first heading.
        var newHeading = headingLevel.getComponent(heading.getElement().getText());
        if (heading != null) {
            column.replace(heading, newHeading);
        }
        heading = newHeading;
        heading.addClassNames("text-s", "text-secondary");
    }

    public void setValue(String text) {
        // For a link, both the visible text and the href become the new text, so label and target
        // stay equal.
        value.getElement().setText(text);
        if (value instanceof Anchor) {
            ((Anchor) value).setHref(text);
        }
    }

    /**
     * Only the class of the size set last is swapped. For example, moving from XLARGE to another
     * size removes XLARGE's class before adding the new one.
     */
    public void setValueFontSize(FontSize fontSize) {
        if (valueFontSize != null) {
            value.removeClassName(valueFontSize.getClassName());
        }

        value.addClassNames(fontSize.getClassName());

        valueFontSize = fontSize;
    }

    /**
     * Calling with no arguments or only nulls clears the area and hides it.
     */
    public void setDetails(Component... components) {
        details.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    details.add(component);
                }
            }
        }
        details.setVisible(details.getComponentCount() > 0);
    }

    public void setSuffix(Component... components) {
        suffix.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    suffix.add(component);
                }
            }
        }
        suffix.setVisible(suffix.getComponentCount() > 0);
    }
}
