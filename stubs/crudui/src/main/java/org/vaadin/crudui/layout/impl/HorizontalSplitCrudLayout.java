// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.layout.impl;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.splitlayout.SplitLayout;

import org.vaadin.crudui.layout.CrudLayout;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * filters above the grid on the left, the toolbar above the form on the right.
 */
public class HorizontalSplitCrudLayout extends Div implements CrudLayout {

    private final HorizontalLayout filterLayout = new HorizontalLayout();
    private final Div mainComponentLayout = new Div();
    private final HorizontalLayout toolbarLayout = new HorizontalLayout();
    private final Div formLayout = new Div();

    public HorizontalSplitCrudLayout() {
        setWidthFull();
        mainComponentLayout.setWidthFull();
        formLayout.setWidthFull();
        formLayout.setVisible(false);
        add(buildMainLayout());
    }

    /**
     * Called from the constructor; subclasses may adjust the SplitLayout it returns.
     */
    protected SplitLayout buildMainLayout() {
        SplitLayout splitLayout = new SplitLayout(new VerticalLayout(filterLayout, mainComponentLayout),
                new VerticalLayout(toolbarLayout, formLayout));
        splitLayout.setWidthFull();
        return splitLayout;
    }

    @Override
    public void setMainComponent(Component component) {
        mainComponentLayout.removeAll();
        mainComponentLayout.add(component);
    }

    @Override
    public void addFilterComponent(Component component) {
        filterLayout.add(component);
    }

    @Override
    public void addToolbarComponent(Component component) {
        toolbarLayout.add(component);
    }

    @Override
    public void showForm(Component form) {
        formLayout.removeAll();
        formLayout.add(form);
        formLayout.setVisible(true);
    }

    @Override
    public void hideForm() {
        formLayout.removeAll();
        formLayout.setVisible(false);
    }
}
