/*
 * Builds a column-oriented container of menu components. Its add method decides sizing from how
 * many components arrive in a single call: one component is centered at a third of the width,
 * while several share the space equally. setBreakpoint keeps one breakpoint class at a time.
 * bg-base is removed when a gap is set and added back when it is removed.
 */
package com.obsania.application.block;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Breakpoint;
import com.obsania.application.utilities.FlexRowBreakpoint;
import com.obsania.application.utilities.Gap;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasTheme;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class SGRMenus extends Layout implements HasTheme {

	private FlexRowBreakpoint breakpoint;
	
	public SGRMenus(Component... menus) {
		
		super();
		
		addClassNames("bg-base", "flex-col", "overflow-hidden", "p-m", "gap-l");
		
		setId("SGRMenus");
		add(menus);
	
		setBreakpoint(Breakpoint.MEDIUM);
		setFlexWrap(FlexLayout.FlexWrap.WRAP);
		setWidthFull();
		
		                
	}
	
	
	@Override
    public void add(Component... highlights) {
        
        for (Component highlight : highlights) {
        	// The choice uses this call's argument count, not the children already present. For
        	// example, add(a) centers a at 33% with grow 0. A later add(b, c) removes the
        	// centering styles and gives b and c basis 0 with grow 1, while a keeps its 33% basis.
        	if (highlights.length == 1) {
				// These are inline styles on the container itself. The other branch removes the
				// centering but leaves display flex set.
				this.getElement().getStyle().set("display", "flex").set("justify-content", "center")
						.set("align-items", "center");
				setFlexBasis("33%", highlight);
				setFlexGrow(0, highlight);
				
			} else {
				this.getElement().getStyle().remove("justify-content").remove("align-items");
				setFlexBasis("0", highlight);
				setFlexGrow(1, highlight);
			}

        }
        // A call with no components runs no loop iterations and leaves the styles unchanged.
        super.add(highlights);
    }
	
	
	public void setBreakpoint(Breakpoint breakpoint) {
		
		// Removes the breakpoint class applied earlier. On the first call, from the constructor,
		// the field is null.
		if (this.breakpoint != null) {
			removeClassNames(this.breakpoint.getClassName());
		} 
		addClassNames(breakpoint.getFlexRowBreakpoint().getClassName());
        // Stores the derived FlexRowBreakpoint, because its class name is the one to remove next
        // time.
        this.breakpoint = breakpoint.getFlexRowBreakpoint();
    }
	
	
    @Override
    public void setColumnGap(Gap gap) {
        // Setting a gap drops the bg-base background. The remove overrides below add it back.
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
