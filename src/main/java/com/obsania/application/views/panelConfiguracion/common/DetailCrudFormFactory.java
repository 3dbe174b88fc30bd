package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.data.entity.Identifiable;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import org.vaadin.crudui.crud.CrudOperation;
import org.vaadin.crudui.form.impl.form.factory.DefaultCrudFormFactory;

/**
 * Wraps the default crud-ui form with a "Gestionar Detalle" button that closes the dialog and
 * opens the detail view of the entity being edited.
 */
public class DetailCrudFormFactory<T extends Identifiable> extends DefaultCrudFormFactory<T> {

    /**
     * Holds the cancel listener from the latest buildNewForm call, so every form built by this
     * factory closes through the last one given.
     */
    private ComponentEventListener<ClickEvent<Button>> cancelListener;
    private String navigationRoute; // Aquí guardamos la ruta de navegación


/**
 * navigationRoute is a prefix and the id is appended with no separator, so it must end with one:
 * "detalles/" and id 7 give "detalles/7".
 */
public DetailCrudFormFactory(Class<T> domainType, String navigationRoute) {
    super(domainType);
    this.navigationRoute = navigationRoute;
}
    @Override
    public Component buildNewForm(CrudOperation operation, T domainObject, boolean readOnly,
                                  ComponentEventListener<ClickEvent<Button>> cancelButtonClickListener,
                                  ComponentEventListener<ClickEvent<Button>> operationButtonClickListener) {

        // Guardamos el listener original
        this.cancelListener = cancelButtonClickListener;

        // Llamamos al método original para obtener el formulario completo
        Component form = super.buildNewForm(operation, domainObject, readOnly, cancelButtonClickListener, operationButtonClickListener);

        // Creamos el botón para gestionar detalles
        Button detallesButton = new Button("Gestionar Detalle");
        detallesButton.addClickListener(event -> navigateToDetallesCRUD(domainObject));
        // A new entity has no id yet, so the button stays disabled in ADD.
        detallesButton.setEnabled(operation != CrudOperation.ADD); // Deshabilitado solo para ADD

        // Creamos un layout para organizar el formulario y los botones

        HorizontalLayout buttonLayout = new HorizontalLayout(detallesButton);
        buttonLayout.setWidthFull(); // 🔹 Hace que el layout ocupe todo el ancho
        buttonLayout.setJustifyContentMode(FlexComponent.JustifyContentMode.CENTER); // 🔹 Centra los botones

        VerticalLayout layout = new VerticalLayout(form, buttonLayout);


        return layout;
    }

    private void navigateToDetallesCRUD(T entity) {
        // Verifica si el ID está disponible
        Long id = entity.getId();
        if (id != null) {
            // Firing the cancel listener closes the crud dialog before leaving the view. A new
            // Button is only the event source.
            if (this.cancelListener != null) {
                // Dispara el evento de cierre del Dialog
                this.cancelListener.onComponentEvent(new ClickEvent<>(new Button()));
            }
            UI.getCurrent().navigate(this.navigationRoute + id); // Usamos el parámetro
        } else {
            Notification.show("Debe guardar la entidad antes de gestionar los detalles");
        }
    }
}
