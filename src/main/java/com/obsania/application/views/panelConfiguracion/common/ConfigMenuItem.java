/*
 * Holds one configuration menu entry: its label, icon component, navigation route and tab
 * sequence, which StartConfiguracionView reads to build a button. Only the tab sequence can change
 * after construction.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.vaadin.flow.component.icon.SvgIcon;

public class ConfigMenuItem {
	    private String title;
	    /**
	     * getIcon returns this same instance, so any change to the icon applies to the item.
	     */
	    private SvgIcon icon;
	    private String route;
	    private int tabSeq;

	    public ConfigMenuItem(String title, SvgIcon icon, String route, int tabSeq) {
	        this.title = title;
	        this.icon = icon;
	        this.route = route;
	        this.tabSeq = tabSeq;
	    }

	    public String getTitle() {
	        return title;
	    }

	    public SvgIcon getIcon() {
	        return icon;
	    }

	    public String getRoute() {
	        return route;
	    }
	    
	    public int getTabSeq() {
	        return tabSeq;
	    }

	    public void setTabSeq(int tabSeq) {
	        this.tabSeq = tabSeq;
	    }
	    
	}
