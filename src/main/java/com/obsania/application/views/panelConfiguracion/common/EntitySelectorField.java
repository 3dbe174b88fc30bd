/*
 * A two-list picker whose value is the list of entities in the right-hand grid, with the left-hand
 * grid holding the entities still available. Items move between the grids by dragging a row onto
 * the other grid or by double-clicking it, and each move calls updateValue so the field reports a
 * new value. Both grids share draggedItem, which is set when a drag starts and cleared when it
 * ends. Drop modes are switched on only for the length of a drag. setPresentationValue works the
 * other way: it rebuilds the selected grid from an incoming value and strips those entities out of
 * the available grid.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.data.entity.DescriptiveEntity;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.ItemDoubleClickEvent;
import com.vaadin.flow.component.grid.dataview.GridListDataView;
import com.vaadin.flow.component.grid.dnd.GridDragEndEvent;
import com.vaadin.flow.component.grid.dnd.GridDragStartEvent;
import com.vaadin.flow.component.grid.dnd.GridDropEvent;
import com.vaadin.flow.component.grid.dnd.GridDropMode;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.provider.ListDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntitySelectorField<T extends DescriptiveEntity> extends CustomField<List<T>> {

    private Grid<T> availableEntitiesGrid;
    private Grid<T> selectedEntitiesGrid;
    private ListDataProvider<T> availableEntitiesDataProvider;
    private ListDataProvider<T> selectedEntitiesDataProvider;
    /**
     * The row being dragged, shared by both grids so that a drop handler knows what to move; null
     * whenever no drag is in progress.
     */
    private T draggedItem;

    public EntitySelectorField(Class<T> entityClass, List<T> unassignedEntities, List<T> assignedEntities, String headerAvailable, String headerSelected) {

        // Passing false skips automatic bean columns, so the only column is the description column
        // that configureGrid adds.
        this.availableEntitiesGrid = new Grid<>(entityClass, false);
        this.selectedEntitiesGrid = new Grid<>(entityClass, false);

        // Configurar los ListDataProviders
        this.availableEntitiesDataProvider = new ListDataProvider<>(unassignedEntities);
        // Each provider wraps the list it is given, and every move edits that collection in place,
        // so the lists passed by the caller change as the user moves items.
        this.selectedEntitiesDataProvider = new ListDataProvider<>(assignedEntities);

        this.availableEntitiesGrid.setDataProvider(availableEntitiesDataProvider);
        this.selectedEntitiesGrid.setDataProvider(selectedEntitiesDataProvider);

        // Configurar las grillas
        configureGrid(availableEntitiesGrid, headerAvailable);
        configureGrid(selectedEntitiesGrid, headerSelected);

        // The grids need their providers in place before this point, because the drag handlers
        // fetch list data views from them.
        setupDragAndDrop();
        setupDoubleClickListeners();

        // Diseño principal con las grillas
        HorizontalLayout gridsLayout = new HorizontalLayout(availableEntitiesGrid, selectedEntitiesGrid);
        gridsLayout.setWidthFull();

        availableEntitiesGrid.setWidth("50%");
        selectedEntitiesGrid.setWidth("50%");

        add(gridsLayout);
    }

    private void configureGrid(Grid<T> grid, String header) {
        // The column text comes from getDescripcion, which is why T must extend DescriptiveEntity.
        grid.addColumn(DescriptiveEntity::getDescripcion).setHeader(header).setAutoWidth(true);
        grid.getElement().getStyle().set("border", "1px solid lightgray");

        // Configurar el layout para la grilla
        VerticalLayout layout = new VerticalLayout(grid);
        layout.setPadding(false);
        layout.setMargin(false);
        layout.setSpacing(false);

        add(layout);
    }

    private void setupDragAndDrop() {
        draggedItem = null;

        availableEntitiesGrid.setRowsDraggable(true);
        selectedEntitiesGrid.setRowsDraggable(true);

        // setItems returns list data views over the same providers; their addItem and removeItem
        // change the backing list and refresh the grid in a single call.
        GridListDataView<T> availableDataView = availableEntitiesGrid.setItems(availableEntitiesDataProvider);
        GridListDataView<T> selectedDataView = selectedEntitiesGrid.setItems(selectedEntitiesDataProvider);

        availableEntitiesGrid.addDragStartListener((ComponentEventListener<GridDragStartEvent<T>> & Serializable) event -> {
            // Only the first dragged item is taken.
            draggedItem = event.getDraggedItems().get(0);
            // Both grids accept drops so the row can land on either; the mode is reset to null on
            // drag end, so outside a drag neither grid accepts drops.
            availableEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
            selectedEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
        });

        availableEntitiesGrid.addDropListener((ComponentEventListener<GridDropEvent<T>> & Serializable) event -> {
            // A drop back onto the grid the row came from is ignored: when a row is dragged from
            // available and dropped on available, the view already contains it and nothing
            // changes.
            if (draggedItem != null && !availableDataView.contains(draggedItem)) {
                selectedDataView.removeItem(draggedItem);
                availableDataView.addItem(draggedItem);
                // updateValue makes the CustomField call generateModelValue and fire a value
                // change.
                updateValue();  // Actualiza el valor del CustomField
            }
        });

        availableEntitiesGrid.addDragEndListener((ComponentEventListener<GridDragEndEvent<T>> & Serializable) event -> {
            // After a drop, drag end fires on the source grid, which clears the shared state and
            // both drop modes.
            draggedItem = null;
            availableEntitiesGrid.setDropMode(null);
            selectedEntitiesGrid.setDropMode(null);
        });

        selectedEntitiesGrid.addDragStartListener((ComponentEventListener<GridDragStartEvent<T>> & Serializable) event -> {
            draggedItem = event.getDraggedItems().get(0);
            availableEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
            selectedEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
        });

        selectedEntitiesGrid.addDropListener((ComponentEventListener<GridDropEvent<T>> & Serializable) event -> {
            if (draggedItem != null && !selectedDataView.contains(draggedItem)) {
                availableDataView.removeItem(draggedItem);
                selectedDataView.addItem(draggedItem);
                updateValue();  // Actualiza el valor del CustomField
            }
        });

        selectedEntitiesGrid.addDragEndListener((ComponentEventListener<GridDragEndEvent<T>> & Serializable) event -> {
            draggedItem = null;
            availableEntitiesGrid.setDropMode(null);
            selectedEntitiesGrid.setDropMode(null);
        });
    }

    private void setupDoubleClickListeners() {
        availableEntitiesGrid.addItemDoubleClickListener((ComponentEventListener<ItemDoubleClickEvent<T>> & Serializable) event -> {
            T item = event.getItem();
            // The contains check stops an item being moved twice if the click event arrives after
            // the item has already left this list.
            if (availableEntitiesDataProvider.getItems().contains(item)) {
                availableEntitiesDataProvider.getItems().remove(item);
                selectedEntitiesDataProvider.getItems().add(item);
                // The collections were edited directly rather than through a data view, so both
                // grids must be refreshed by hand before the change shows.
                availableEntitiesDataProvider.refreshAll();
                selectedEntitiesDataProvider.refreshAll();
                updateValue();  // Actualiza el valor del CustomField
            }
        });

        selectedEntitiesGrid.addItemDoubleClickListener((ComponentEventListener<ItemDoubleClickEvent<T>> & Serializable) event -> {
            T item = event.getItem();
            if (selectedEntitiesDataProvider.getItems().contains(item)) {
                selectedEntitiesDataProvider.getItems().remove(item);
                availableEntitiesDataProvider.getItems().add(item);
                selectedEntitiesDataProvider.refreshAll();
                availableEntitiesDataProvider.refreshAll();
                updateValue();  // Actualiza el valor del CustomField
            }
        });
    }

    @Override
    protected List<T> generateModelValue() {
        // Returns a copy, so a value that has already been handed out is not changed by later
        // moves.
        return new ArrayList<>(selectedEntitiesDataProvider.getItems());
    }

    @Override
    protected void setPresentationValue(List<T> selectedEntities) {
        // A null value is treated as empty: the selected grid is cleared and stays empty.
        selectedEntitiesDataProvider.getItems().clear();
        if (selectedEntities != null) {
            selectedEntitiesDataProvider.getItems().addAll(selectedEntities);
        }
        selectedEntitiesDataProvider.refreshAll();

        // Entities are matched with equals. Example: available [A,B,C] and an incoming value of
        // [B] give selected [B] and available [A,C].
        availableEntitiesDataProvider.getItems().removeAll(selectedEntitiesDataProvider.getItems());
        availableEntitiesDataProvider.refreshAll();
    }
}
