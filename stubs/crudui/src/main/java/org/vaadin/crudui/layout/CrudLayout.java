// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.layout;

import com.vaadin.flow.component.Component;

import java.io.Serializable;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * where a GridCrud places its grid, filters, toolbar and form. Implementations are Components.
 */
public interface CrudLayout extends Serializable {

    void setMainComponent(Component component);

    void addFilterComponent(Component component);

    void addToolbarComponent(Component component);

    void showForm(Component form);

    void hideForm();
}
