// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.crud.impl;

import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.data.provider.DataProvider;

import org.vaadin.crudui.crud.CrudListener;
import org.vaadin.crudui.crud.CrudOperation;
import org.vaadin.crudui.crud.LazyCrudListener;
import org.vaadin.crudui.form.CrudFormFactory;
import org.vaadin.crudui.layout.CrudLayout;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * a bean Grid plus a toolbar (Agregar, Editar, Eliminar). Selecting a row shows it read-only; each
 * operation opens its form, which saves through the CrudListener and refreshes the grid.
 */
public class GridCrud<T> extends Div {

    private final Class<T> domainType;
    private final CrudLayout crudLayout;
    private final Grid<T> grid;
    private final Button updateButton = new Button("Editar", event -> showForm(CrudOperation.UPDATE));
    private final Button deleteButton = new Button("Eliminar", event -> showForm(CrudOperation.DELETE));
    private CrudFormFactory<T> crudFormFactory;
    private CrudListener<T> crudListener;

    /**
     * The layout must be a Component.
     */
    public GridCrud(Class<T> domainType, CrudLayout crudLayout, CrudFormFactory<T> crudFormFactory) {
        this.domainType = domainType;
        this.crudLayout = crudLayout;
        this.crudFormFactory = crudFormFactory;
        grid = new Grid<>(domainType);
        grid.setWidthFull();
        grid.asSingleSelect().addValueChangeListener(event -> {
            updateButton.setEnabled(event.getValue() != null);
            deleteButton.setEnabled(event.getValue() != null);
            if (event.getValue() != null) {
                showForm(CrudOperation.READ);
            } else {
                crudLayout.hideForm();
            }
        });
        updateButton.setEnabled(false);
        deleteButton.setEnabled(false);
        crudLayout.setMainComponent(grid);
        crudLayout.addToolbarComponent(new Button("Agregar", event -> showForm(CrudOperation.ADD)));
        crudLayout.addToolbarComponent(updateButton);
        crudLayout.addToolbarComponent(deleteButton);
        setWidthFull();
        add((Component) crudLayout);
    }

    public CrudLayout getCrudLayout() {
        return crudLayout;
    }

    public Grid<T> getGrid() {
        return grid;
    }

    public void setCrudFormFactory(CrudFormFactory<T> crudFormFactory) {
        this.crudFormFactory = crudFormFactory;
    }

    public void setCrudListener(CrudListener<T> crudListener) {
        this.crudListener = crudListener;
    }

    @SuppressWarnings("unchecked")
    public void refreshGrid() {
        if (crudListener instanceof LazyCrudListener<T> lazyCrudListener) {
            grid.setItems((DataProvider<T, Void>) lazyCrudListener.getDataProvider());
        } else {
            grid.setItems(crudListener.findAll());
        }
    }

    @Override
    protected void onAttach(AttachEvent attachEvent) {
        super.onAttach(attachEvent);
        refreshGrid();
    }

    /**
     * ADD works on a new instance from the no-arg constructor, the others on the selected row.
     * READ is read-only with no buttons, DELETE read-only with a confirm button.
     */
    private void showForm(CrudOperation operation) {
        T domainObject = operation == CrudOperation.ADD ? newInstance() : grid.asSingleSelect().getValue();
        ComponentEventListener<ClickEvent<Button>> operationListener = switch (operation) {
            case READ -> null;
            case ADD -> event -> saved(crudListener.add(domainObject));
            case UPDATE -> event -> saved(crudListener.update(domainObject));
            case DELETE -> event -> {
                crudListener.delete(domainObject);
                refreshGrid();
                crudLayout.hideForm();
            };
        };
        ComponentEventListener<ClickEvent<Button>> cancelListener = operationListener == null ? null : event -> crudLayout.hideForm();
        crudLayout.showForm(crudFormFactory.buildNewForm(operation, domainObject,
                operation == CrudOperation.READ || operation == CrudOperation.DELETE, cancelListener, operationListener));
    }

    private void saved(T domainObject) {
        refreshGrid();
        crudLayout.hideForm();
        grid.scrollToItem(domainObject);
    }

    private T newInstance() {
        try {
            return domainType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
