package com.obsania.application.componentes;

import com.obsania.application.components.Layout;
import com.vaadin.flow.component.Component;

/**
 * Full-width section of a page that stacks the given components.
 */
public class SotaPreviewComponente extends Layout {

    public SotaPreviewComponente(Component... components) {
        super(components);
        setFlexDirection(FlexDirection.COLUMN);
        setWidthFull();
    }
}
