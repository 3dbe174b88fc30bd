/*
 * Builds a card-style horizontal block with optional prefix and suffix slots around a centered
 * column. The column holds a heading, a button, optionally a text field with a progress bar, and a
 * details area. The shorter constructors delegate to the six-argument one with nulls. Each slot
 * setter clears its container, adds only the non-null components and hides the container when it
 * is empty. The heading component and the button's size class are kept in fields so later setters
 * can replace them.
 */
package com.obsania.application.block;

import com.obsania.application.components.Layout;
import com.obsania.application.utilities.FontSize;
import com.obsania.application.utilities.Gap;
import com.obsania.application.utilities.HeadingLevel;
import com.obsania.application.utilities.Position;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.textfield.TextField;

public class SGRMenu extends Layout {

	/**
	 * Holds the size class currently on the button, so setValueFontSize can remove it before
	 * applying another.
	 */
	private FontSize valueFontSize;
	private Layout prefix;
	private Layout column;
	private Component heading;
	private Component textField;
	private Component progressBar;
	private Component button;
	private Layout details;
	private Layout suffix;
	
	
	/**
	 * Variante que recibe como parametro un Component button
	 * @param button  Button del menu
	 */
	public SGRMenu(Button button) {
		
		// Empty heading text; no text field, progress bar, prefix or suffix.
		this(null, "", null, null, button, null);
		
	}
	
	
	/**
	 * Variante que recibe como parametro un Component button precedido de un texto
	 * @param heading String texto que precede al boton
	 * @param value  Button del menu
	 */
	public SGRMenu(String heading, Button value) {
		
		this(null, heading, null, null, value, null);
		
	}
	
	
	/**
	 * The text field and progress bar appear only when the text field is non-null.
	 */
	public SGRMenu(String heading, TextField textField, ProgressBar progressBar, Button button) {
	    this(null, heading, textField, progressBar, button, null);
	}
	
	/**
     * Constructor principal
     * @param prefix Component
     * @param heading String
     * @param textField TextField
     * @param progressBar ProgressBar
     * @param button Button
     * @param suffix Component
     */
	public SGRMenu(Component prefix, String heading, TextField textField, ProgressBar progressBar, Button button, Component suffix) {
		
		super();
		
		
		addClassNames("bg-base", "border", "rounded-l", "shadow-m", "gap-l", "px-m", "py-s");
		setId("SGRMenu");
		setAlignItems(FlexComponent.Alignment.CENTER);
		setGap(Gap.MEDIUM);
		setPosition(Position.RELATIVE);
		
		this.heading = new H3(heading);
		this.heading.addClassNames("text-l", "font-black", "text-secondary");
		
		this.textField = textField;
		if (this.textField != null) {
			this.textField.addClassNames("font-medium");
		}
		
		this.progressBar = progressBar;
		if (this.progressBar != null) {
			
		}
		
		this.button = button;
		// The button must not be null, because every constructor path calls it here.
		this.button.addClassNames("font-medium");
		setValueFontSize(FontSize.XLARGE);
	
		 // With a text field the order is heading, text field, progress bar, button. Without one,
		 // a progress bar that was passed is not placed.
		 if (textField != null) {
		        this.column = new Layout(this.heading, this.textField, this.progressBar, this.button);
		    } else {
		        this.column = new Layout(this.heading, this.button);
		    }
		
		this.column.addClassNames("py-m", "gap-m");
		this.column.setAlignItems(FlexComponent.Alignment.CENTER);
		this.column.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
		this.column.setFlexGrow(1, column);
		
		this.prefix = new Layout();
		this.details = new Layout();
		this.suffix = new Layout();
		// Details sit at the end of the column, under the button.
		this.column.add(this.details);
		// The slot containers are attached before they are filled. The setters below then only
		// change their content and visibility.
		add(this.prefix, this.column, this.suffix);
		// A single null Component arrives as a one-element array whose element is skipped, leaving
		// the slot empty and hidden.
		setPrefix(prefix);
		// No arguments, so details start hidden.
		setDetails();
		setSuffix(suffix);
	}
	
	public void setPrefix(Component... prefix) {
		
		this.prefix.removeAll();
		if(prefix != null) {
			for(Component component : prefix) {
				if(component != null) {
					this.prefix.add(component);
				}
			}
		}
		// For example, setPrefix(null, icon) leaves one child and shows the slot, while
		// setPrefix() hides it.
		this.prefix.setVisible(this.prefix.getComponentCount() > 0);
	}
	
	
	public void setHeading(String heading) {
		this.heading.getElement().setText(heading);
	}
	
	/**
	 * Establece el nivel de jerarquia que se desea para el texto del encabezado.
	 * @param level el nivel de jerarquia deseado como HeadingLevel
	 */
	public void setHeadingLevel(HeadingLevel level) {
			
		// Makes a heading of the requested level with the current text and swaps it into the
		// column at the old heading's position.
		Component heading = level.getComponent(this.heading.getElement().getText());
		if (this.heading != null) {
			this.column.replace(this.heading, heading);
		}
		this.heading = heading;
		// Only these classes go on the replacement, so "text-l" and "font-black" from the
		// constructor are lost.
		this.heading.addClassNames("text-s", "text-secondary");
	}
	
	public void setButton(String button) {
		this.button.getElement().setText(button);
	}
	
	/**
	 * Sets the font size of the value.
	 *
	 * @param fontSize Desired {@code FontSize}.
	 */
	public void setValueFontSize(FontSize fontSize) {
		
		// There is nothing to remove on the constructor's first call. Each later call removes the
		// previous size class, so exactly one stays on the button.
		if (this.valueFontSize != null) {
			this.button.removeClassName(this.valueFontSize.getClassName());
		}
		this.button.addClassNames(fontSize.getClassName());
		this.valueFontSize = fontSize;
	}
	
	public void setDetails(Component... details) {
		this.details.removeAll();
		if (details != null) {
			for (Component component : details) {
				if (component != null) {
					this.details.add(component);
				}
			}
		}
		this.details.setVisible(this.details.getComponentCount() > 0);
	}
	
	
	public void setSuffix(Component... suffix) {
		
		this.suffix.removeAll();
		if(suffix != null) {
			for(Component component : suffix) {
				if(component != null) {
					this.suffix.add(component);
				}
			}
		}
		this.suffix.setVisible(this.suffix.getComponentCount() > 0);
	}
}
