/*
 * Builds a vertical tile that shows a caller-supplied button above an H4 label, centered in one
 * flex column. The formato string is added as a CSS class on the label, next to fixed weight and
 * colour classes. setHeadingLevel rebuilds the label at another heading level and keeps its text.
 */
package com.obsania.application.block;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.utilities.Position;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;

public class MainMenu extends Layout {
	
	private Layout column;
	private Component heading;
	private Component button;
	
	public MainMenu(Button button, String texto, String formato) {
		
		super();
		
		setId("SGRMenu");
		setAlignItems(FlexComponent.Alignment.CENTER);
		setGap(Gap.MEDIUM);
		setPosition(Position.RELATIVE);
		
		this.heading = new H4(texto);
		this.heading.addClassNames(formato,"font-black", "text-secondary");
				
		this.button = button;

	
		// Button first and label second, so the label sits under the button.
		this.column = new Layout(this.button, this.heading);
		
		this.column.addClassNames("py-m", "gap-m");
		this.column.setAlignItems(FlexComponent.Alignment.CENTER);
		this.column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
		this.column.setFlexGrow(1, column);
		
		add(this.column);
	}
	

	public void setHeading(String heading) {
		this.heading.getElement().setText(heading);
	}
	
	
	/**
	 * Establece el nivel de jerarquia que se desea para el texto del encabezado.
	 * @param level el nivel de jerarquia deseado como HeadingLevel
	 */
	public void setHeadingLevel(HeadingLevel level) {
			
		// Creates the new label from the current text and swaps it into the column at the same
		// position.
		Component heading = level.getComponent(this.heading.getElement().getText());
		if (this.heading != null) {
			this.column.replace(this.heading, heading);
		}
		this.heading = heading;
		// The replacement carries only these classes, so the formato class and "font-black" from
		// the constructor are not applied again.
		this.heading.addClassNames("text-2xl", "text-secondary");
	}
	
}
