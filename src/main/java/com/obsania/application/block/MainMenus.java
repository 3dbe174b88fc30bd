/*
 * Builds a wrapping flex row of MainMenu tiles. Every tile gets the same flex basis, taken from
 * the constructor's percentage string, and a grow of zero, so that string decides the tile width.
 * setBreakpoint keeps exactly one breakpoint class on the row. The gap overrides remove the
 * bg-base class when a gap is set and add it back when one is removed.
 */
package com.obsania.application.block;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.FlexRowBreakpoint;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.HasTheme;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class MainMenus extends Layout implements HasTheme {

	private FlexRowBreakpoint breakpoint;
	/**
	 * The CSS flex-basis given to each tile, such as "25%". add reads it, so it must be set before
	 * the first add.
	 */
	private String value;
	
	public MainMenus(String porcetaje, MainMenu... menus) {
		
		super();
		// Assigned before add(menus) below, which reads it.
		this.value = porcetaje;
		
		addClassNames("bg-base", "flex-row", "overflow-hidden", "p-m", "gap-l");
		
		setId("MainMenus");
		// Resolves to add(MainMenu...) in this class, so the tiles passed to the constructor get
		// the basis too.
		add(menus);
		setBreakpoint(Breakpoint.MEDIUM);
		setFlexWrap(FlexLayout.FlexWrap.WRAP);
		setJustifyContentMode(FlexComponent.JustifyContentMode.START);
		setWidthFull();
	}
	
	    public void add(MainMenu... highlights) {
	        
	        for (MainMenu highlight : highlights) {
	        	setFlexBasis( this.value, highlight);
	    		// A grow of 0 keeps each tile at its basis instead of stretching it into leftover
	    		// row space.
	    		setFlexGrow(0, highlight);

	        }
	        super.add(highlights);
	    }
	
	public void setBreakpoint(Breakpoint breakpoint) {
		
		// Removes the breakpoint class applied before, so only one is present. On the first call,
		// from the constructor, the field is still null.
		if (this.breakpoint != null) {
			removeClassNames(this.breakpoint.getClassName());
		} 
		addClassNames(breakpoint.getFlexRowBreakpoint().getClassName());
        // Stores the derived FlexRowBreakpoint, not the argument, because its class name is the
        // one that was added and must be removed next time.
        this.breakpoint = breakpoint.getFlexRowBreakpoint();
    }
	
	public void centerItemsHorizontally() {
        setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER);
    }

    public void alignItemsToStartHorizontally() {
    	setJustifyContentMode(FlexComponent.JustifyContentMode.START);
    }

    public void centerItemsVertically() {
    	setAlignItems(FlexComponent.Alignment.CENTER);
    }

    public void stretchItemsVertically() {
    	setAlignItems(FlexComponent.Alignment.STRETCH);
    }

    @Override
    public void setColumnGap(Gap gap) {
        // Setting a gap drops the bg-base background. removeColumnGap and removeRowGap add it
        // back.
        super.setColumnGap(gap);
        removeClassNames("bg-base");
    }

    @Override
    public void removeColumnGap() {
        super.removeColumnGap();
        addClassNames("bg-base");
    }

    @Override
    public void setRowGap(Gap gap) {
        super.setRowGap(gap);
        removeClassNames("bg-base");
    }

    @Override
    public void removeRowGap() {
        super.removeRowGap();
        addClassNames("bg-base");
    }
}
