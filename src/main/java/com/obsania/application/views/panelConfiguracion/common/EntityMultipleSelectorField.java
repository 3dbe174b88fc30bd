package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.data.entity.DescriptiveEntity;
import com.obsania.application.data.entity.OpcionalEntity;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dataview.GridListDataView;
import com.vaadin.flow.component.grid.dnd.GridDropMode;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.provider.ListDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-grid picker: available items, selected required items and selected optional items. The
 * value is the required items followed by the optional ones. Items move by drag and drop or by
 * double click.
 */
public class EntityMultipleSelectorField<T extends DescriptiveEntity> extends CustomField<List<T>> {

    private Grid<T> availableEntitiesGrid;
    private Grid<T> selectedEntitiesGrid;
    private Grid<T> selectedOpcEntitiesGrid;

    private ListDataProvider<T> availableEntitiesDataProvider; // 🔹 Almacena los elementos disponibles
    private ListDataProvider<T> selectedEntitiesDataProvider;  // 🔹 Almacena los elementos seleccionados (No Opcionales)
    private ListDataProvider<T> selectedOpcEntitiesDataProvider;  // 🔹 Almacena los elementos seleccionados (Opcionales)

    /**
     * Set when a drag starts in any grid and cleared when it ends. Drop handlers move this item,
     * not the drop event's data.
     */
    private T draggedItem; // Variable para rastrear el elemento arrastrado

    public EntityMultipleSelectorField(
            Class<T> entityClass,
            List<T> unassignedEntities,
            List<T> assignedEntities,
            List<T> assignedOpcEntities,
            String headerAvailable,
            String headerSelected,
            String headerOptional) {

        // 🔹 Inicializar Grids
        this.availableEntitiesGrid = new Grid<>(entityClass, false);
        this.selectedEntitiesGrid = new Grid<>(entityClass, false);
        this.selectedOpcEntitiesGrid = new Grid<>(entityClass, false);

        // 🔹 Crear DataProviders
        this.availableEntitiesDataProvider = new ListDataProvider<>(unassignedEntities);
        // The providers wrap the given lists directly, so moving items changes the caller's lists.
        this.selectedEntitiesDataProvider = new ListDataProvider<>(assignedEntities);
        this.selectedOpcEntitiesDataProvider = new ListDataProvider<>(assignedOpcEntities);

        // 🔹 Asociar DataProviders a los Grids
        this.availableEntitiesGrid.setDataProvider(availableEntitiesDataProvider);
        this.selectedEntitiesGrid.setDataProvider(selectedEntitiesDataProvider);
        this.selectedOpcEntitiesGrid.setDataProvider(selectedOpcEntitiesDataProvider);

        // 🔹 Configurar los Grids
        configureGrid(availableEntitiesGrid, headerAvailable);
        configureGrid(selectedEntitiesGrid, headerSelected);
        configureGrid(selectedOpcEntitiesGrid, headerOptional);

        // 🔹 Configurar Drag-and-Drop
        setupDragAndDrop();

        //  🔹 Configurar escuchas de doble clic
        setupDoubleClickListeners();

        // 🔹 Crear un layout para los Grids
        HorizontalLayout gridsLayout = new HorizontalLayout(availableEntitiesGrid, selectedEntitiesGrid, selectedOpcEntitiesGrid);
        gridsLayout.setWidthFull();
        availableEntitiesGrid.setWidth("33%");
        selectedEntitiesGrid.setWidth("33%");
        selectedOpcEntitiesGrid.setWidth("33%");

        // 🔹 Agregar el layout al CustomField
        add(gridsLayout);
    }

    private void configureGrid(Grid<T> grid, String header) {
        grid.addColumn(DescriptiveEntity::getDescripcion).setHeader(header).setAutoWidth(true);
        grid.getElement().getStyle().set("border", "1px solid lightgray"); // Agregar un borde

        VerticalLayout layout = new VerticalLayout(grid);
        layout.setPadding(false);
        layout.setMargin(false);
        layout.setSpacing(false);

        add(layout); // Agregar el layout al componente
    }

    /**
     * Each drop removes the item from the other two grids before adding it, so an item stays in
     * exactly one grid.
     */
    private void setupDragAndDrop() {
        draggedItem = null;

        availableEntitiesGrid.setRowsDraggable(true); // Permitir arrastrar los ítems de la lista izquierda
        selectedEntitiesGrid.setRowsDraggable(true); // Permitir arrastrar los ítems de la lista derecha (no opcionales)
        selectedOpcEntitiesGrid.setRowsDraggable(true); // Permitir arrastrar los ítems de la lista derecha (opcionales)

        // 🔹 Obtener las vistas de datos (GridListDataView)
        GridListDataView<T> availableDataView = availableEntitiesGrid.setItems(availableEntitiesDataProvider);
        GridListDataView<T> selectedDataView = selectedEntitiesGrid.setItems(selectedEntitiesDataProvider);
        GridListDataView<T> selectedOpcDataView = selectedOpcEntitiesGrid.setItems(selectedOpcEntitiesDataProvider);

        // 🔹 Iniciar arrastre desde availableEntitiesGrid
        availableEntitiesGrid.addDragStartListener(event -> {
            // Only the first dragged item is tracked, so a drag of several rows moves just one.
            draggedItem = event.getDraggedItems().get(0);
            setDropModes(true); // Activar modos de destino
        });

        // 🔹 Manejar soltar en availableEntitiesGrid (zona de origen)
        availableEntitiesGrid.addDropListener(event -> {
            // A drop on the grid that already holds the item does nothing.
            if (draggedItem != null && !availableDataView.contains(draggedItem)) {
                selectedDataView.removeItem(draggedItem);
                selectedOpcDataView.removeItem(draggedItem);
                availableDataView.addItem(draggedItem);
                updateValue();
            }
        });

        availableEntitiesGrid.addDragEndListener(event -> resetDropModes());

        // 🔹 Iniciar arrastre desde selectedEntitiesGrid (NO OPCIONALES)
        selectedEntitiesGrid.addDragStartListener(event -> {
            draggedItem = event.getDraggedItems().get(0);
            setDropModes(false); // Activar modos de destino
        });

        // 🔹 Manejar soltar en selectedEntitiesGrid (no opcional)
        selectedEntitiesGrid.addDropListener(event -> {
            if (draggedItem != null && !selectedDataView.contains(draggedItem)) {
                availableDataView.removeItem(draggedItem);
                selectedOpcDataView.removeItem(draggedItem);
                // The optional flag is set to match the target grid, so esOpcional puts the item
                // back in this grid when the value is loaded again.
                if (draggedItem instanceof OpcionalEntity) {  //cambio de grid-cambio de opicionalidad
                    ((OpcionalEntity) draggedItem).setOpcional(false);
                }
                selectedDataView.addItem(draggedItem);
                updateValue();
            }
        });

        selectedEntitiesGrid.addDragEndListener(event -> resetDropModes());


        // 🔹 Iniciar arrastre desde selectedOpcEntitiesGrid (OPCIONALES)
        selectedOpcEntitiesGrid.addDragStartListener(event -> {
            draggedItem = event.getDraggedItems().get(0);
            setDropModes(false); // Activar modos de destino
        });

        // 🔹 Manejar soltar en selectedOpcEntitiesGrid (opcional)
        selectedOpcEntitiesGrid.addDropListener(event -> {
            if (draggedItem != null && !selectedOpcDataView.contains(draggedItem)) {
                availableDataView.removeItem(draggedItem);
                selectedDataView.removeItem(draggedItem);
                // Dropping here marks the item optional so it reloads into this grid.
                if (draggedItem instanceof OpcionalEntity) {  //cambio de grid-cambio de opicionalidad
                    ((OpcionalEntity) draggedItem).setOpcional(true);
                }
                selectedOpcDataView.addItem(draggedItem);
                updateValue();
            }
        });

        selectedOpcEntitiesGrid.addDragEndListener(event -> resetDropModes());
    }

    /**
     * Double click moves items between available and required, and from optional back to
     * available. No double click leads into the optional grid, and moving into the required grid
     * clears the opcional flag.
     */
    private void setupDoubleClickListeners() {
        // 🔹 Mover de availableEntitiesGrid a selectedEntitiesGrid
        availableEntitiesGrid.addItemDoubleClickListener(event -> {
            T item = event.getItem();
            // getItems() is the provider's backing collection, so the change takes effect at once.
            // refreshAllDataProviders then redraws the grids.
            if (availableEntitiesDataProvider.getItems().contains(item)) {
                availableEntitiesDataProvider.getItems().remove(item);
                if (item instanceof OpcionalEntity) {
                    ((OpcionalEntity) item).setOpcional(false);
                }
                selectedEntitiesDataProvider.getItems().add(item); // Mueve a seleccionados
                refreshAllDataProviders();
                updateValue();
            }
        });

        // 🔹 Mover de selectedEntitiesGrid a availableEntitiesGrid
        selectedEntitiesGrid.addItemDoubleClickListener(event -> {
            T item = event.getItem();
            if (selectedEntitiesDataProvider.getItems().contains(item)) {
                selectedEntitiesDataProvider.getItems().remove(item);
                availableEntitiesDataProvider.getItems().add(item); // Mueve a disponibles
                refreshAllDataProviders();
                updateValue();
            }
        });

        // 🔹 Mover de selectedOpcEntitiesGrid a availableEntitiesGrid
        selectedOpcEntitiesGrid.addItemDoubleClickListener(event -> {
            T item = event.getItem();
            if (selectedOpcEntitiesDataProvider.getItems().contains(item)) {
                selectedOpcEntitiesDataProvider.getItems().remove(item);
                availableEntitiesDataProvider.getItems().add(item); // Mueve a disponibles
                refreshAllDataProviders();
                updateValue();
            }
        });
    }

    /**
     * Enables dropping on all three grids, including the source. The source's drop listener
     * ignores the item because it is already there.
     */
    private void setDropModes(boolean isAvailable) {
        // Permitir soltar en todas las listas
        availableEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
        selectedEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
        selectedOpcEntitiesGrid.setDropMode(GridDropMode.ON_GRID);
    }

    /**
     * Dropping stays off between drags, and draggedItem is cleared so a later drop without a drag
     * start moves nothing.
     */
    private void resetDropModes() {
        draggedItem = null;
        availableEntitiesGrid.setDropMode(null);
        selectedEntitiesGrid.setDropMode(null);
        selectedOpcEntitiesGrid.setDropMode(null);
    }


    private void refreshAllDataProviders() {
        availableEntitiesDataProvider.refreshAll();
        selectedEntitiesDataProvider.refreshAll();
        selectedOpcEntitiesDataProvider.refreshAll();
    }

    /**
     * A new list, required items first. For example, required [A] and optional [B] give [A, B].
     */
    @Override
    protected List<T> generateModelValue() {
        // 🔹 Combinar los elementos seleccionados de ambas listas (selectedEntitiesDataProvider y selectedOpcEntitiesDataProvider)
        List<T> selectedEntities = new ArrayList<>(selectedEntitiesDataProvider.getItems());
        selectedEntities.addAll(selectedOpcEntitiesDataProvider.getItems());
        return selectedEntities;
    }

    @Override
    protected void setPresentationValue(List<T> selectedEntities) {
        // Both selected lists are rebuilt from scratch and each item is sent to a grid by
        // esOpcional.
        selectedEntitiesDataProvider.getItems().clear();
        selectedOpcEntitiesDataProvider.getItems().clear();

        if (selectedEntities != null) {
            for (T item : selectedEntities) {
                if (esOpcional(item)) {
                    selectedOpcEntitiesDataProvider.getItems().add(item); // Seleccionado opcional
                } else {
                    selectedEntitiesDataProvider.getItems().add(item); // Seleccionado no opcional
                }
            }
        }

        // Quitar de la lista de disponibles los elementos seleccionados
        availableEntitiesDataProvider.getItems().removeIf(item ->
                selectedEntitiesDataProvider.getItems().contains(item) ||
                        selectedOpcEntitiesDataProvider.getItems().contains(item));

        refreshAllDataProviders();
    }

    /**
     * Método para determinar si un ítem es opcional.
     */
    private boolean esOpcional(T item) {
        // Entities that do not implement OpcionalEntity always go to the required grid.
        if (item instanceof OpcionalEntity) {
            return ((OpcionalEntity) item).isOpcional();
        }
        return false; // Por defecto, no es opcional si no implementa OpcionalEntity
    }
}
