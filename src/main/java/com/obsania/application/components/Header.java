package com.obsania.application.components;

import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.HeadingLevel;
import com.vaadin.flow.component.Component;

/**
 * Title bar with a bottom border: an optional prefix (e.g. a back link), the heading, and optional
 * actions at the end.
 */
public class Header extends Layout {

    private final Layout prefix = new Layout();
    private final Layout actions = new Layout();

    public Header(String title, HeadingLevel headingLevel, FontSize fontSize) {
        Component heading = headingLevel.getComponent(title);
        heading.addClassNames(fontSize.getClassName(), "m-0");
        addClassNames("border-b", "border-contrast-10", "py-s");
        setAlignItems(Alignment.CENTER);
        setGap(Gap.MEDIUM);
        actions.addClassNames("ms-auto");
        actions.setGap(Gap.SMALL);
        setPrefix();
        setActions();
        add(prefix, heading, actions);
    }

    public void setPrefix(Component... components) {
        fill(prefix, components);
    }

    /**
     * Replaces the actions shown at the end of the bar.
     */
    public void setActions(Component... components) {
        fill(actions, components);
    }

    public void cleanBorders() {
        removeClassNames("border-b", "border-contrast-10");
    }

    // Null entries are skipped; an empty part is hidden.
    private static void fill(Layout part, Component... components) {
        part.removeAll();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    part.add(component);
                }
            }
        }
        part.setVisible(part.getComponentCount() > 0);
    }
}
