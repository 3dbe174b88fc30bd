/*
 * Holds a menu section's title and its list of items, as given to the constructor, and returns
 * both unchanged through its getters.
 */
package com.obsania.application.views.panelConfiguracion.common;

import java.util.List;

/**
 * A titled group of menu buttons.
 */
public class ConfigMenuSection {
	    private String title;
	    private List<ConfigMenuItem> items;

	    public ConfigMenuSection(String title, List<ConfigMenuItem> items) {
	        this.title = title;
	        this.items = items;
	    }

	    public String getTitle() {
	        return title;
	    }

	    public List<ConfigMenuItem> getItems() {
	        return items;
	    }
	}
