/*
 * A crud-ui horizontal split layout whose splitter position is set per instance, with 45 as the
 * default. buildMainLayout keeps the SplitLayout it builds and sets it to 30. If that has already
 * happened while the parent constructor ran, the constructor then replaces 30 with the requested
 * position.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.vaadin.flow.component.splitlayout.SplitLayout;

import org.vaadin.crudui.layout.impl.HorizontalSplitCrudLayout;

public class CustomHorizontalSplitCrudLayout extends HorizontalSplitCrudLayout {
	private double splitterPosition;
	/**
	 * Has no initializer, so a value assigned during the parent constructor survives this class's
	 * own field initialization.
	 */
	private SplitLayout mainLayout;

    public CustomHorizontalSplitCrudLayout() {
        this(45); 
    }

    public CustomHorizontalSplitCrudLayout(double splitterPosition) {
        super();
        this.splitterPosition = splitterPosition;
        // mainLayout is assigned by buildMainLayout() during the super constructor
        if (mainLayout != null) {
            mainLayout.setSplitterPosition(splitterPosition);
        }
    }
    
    @Override
    protected SplitLayout buildMainLayout() {
    	  mainLayout = super.buildMainLayout();
    	  mainLayout.setSplitterPosition(30);
          return mainLayout;
    }    
}
