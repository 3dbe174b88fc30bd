// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.form;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;

import java.io.Serializable;

import org.vaadin.crudui.crud.CrudOperation;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * builds the form a GridCrud shows for each operation.
 */
public interface CrudFormFactory<T> extends Serializable {

    void setUseBeanValidation(boolean useBeanValidation);

    void setVisibleProperties(String... properties);

    void setVisibleProperties(CrudOperation operation, String... properties);

    /**
     * A null listener leaves its button out; the READ form gets neither.
     */
    Component buildNewForm(CrudOperation operation, T domainObject, boolean readOnly,
            ComponentEventListener<ClickEvent<Button>> cancelButtonClickListener,
            ComponentEventListener<ClickEvent<Button>> operationButtonClickListener);
}
