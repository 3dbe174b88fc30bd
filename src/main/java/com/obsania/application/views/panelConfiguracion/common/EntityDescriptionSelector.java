/*
 * Form field that lets the user pick one entity from a combo box and shows a read-only panel of
 * chosen properties of that entity beneath it. A pick in the combo rebuilds the panel and pushes
 * the entity into the field's value, while setting the value from code goes the other way through
 * setPresentationValue. Each PropertyDescriptor yields a label and a string for one row, shown as
 * a plain text field or, when richEditor is set, as a formatted editor.
 */
package com.obsania.application.views.panelConfiguracion.common;

import com.obsania.application.componentes.QuillEditorComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.customfield.CustomField;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;

import java.util.List;

public class EntityDescriptionSelector<T> extends CustomField<T> {

    private ComboBox<T> entityComboBox;
    private Component detailComponent;
    private List<PropertyDescriptor<T>> propertiesToShow;
    private VerticalLayout mainLayout;
    private boolean richEditor; // Define si usará Quill.js o TextField

    public EntityDescriptionSelector(String label, List<PropertyDescriptor<T>> propertiesToShow) {
        this(label, propertiesToShow, false); // Por defecto, usa TextField
    }

    public EntityDescriptionSelector(String label, List<PropertyDescriptor<T>> propertiesToShow, boolean richEditor) {
        this.propertiesToShow = propertiesToShow;
        this.richEditor = richEditor;

        entityComboBox = new ComboBox<>();
        entityComboBox.setLabel(label);
        entityComboBox.setWidthFull();

        mainLayout = new VerticalLayout();
        mainLayout.setSizeFull();
        mainLayout.setPadding(false);
        mainLayout.setSpacing(false);
        mainLayout.add(entityComboBox);

        add(mainLayout);

        // Runs on each change of the combo value, rebuilds the panel for the new entity and passes
        // isFromClient on so listeners of this field can tell a user pick from a change made in
        // code.
        entityComboBox.addValueChangeListener(event -> {
            T selectedEntity = event.getValue();
            updateDetailComponent(selectedEntity);
            setModelValue(selectedEntity, event.isFromClient());
        });
    }

    private void updateDetailComponent(T selectedEntity) {
        // The previous panel is removed first so at most one detail form is shown; a null
        // selection then leaves only the combo.
        if (detailComponent != null) {
            mainLayout.remove(detailComponent);
        }

        if (selectedEntity != null) {
            FormLayout formLayout = new FormLayout();
            formLayout.setWidthFull();

            for (PropertyDescriptor<T> property : propertiesToShow) {
                String value = property.getValueProvider().apply(selectedEntity);

                if (!richEditor) {
                    // TextField simple
                    TextField field = new TextField(property.getPropertyName());
                    // A null from the value provider is shown as an empty string, since a Vaadin
                    // TextField rejects null values.
                    field.setValue(value != null ? value : "");
                    field.setReadOnly(true);
                    field.setWidthFull();
                    formLayout.add(field);
                } else {
                    // Quill.js con formato
                    QuillEditorComponent quillEditor = new QuillEditorComponent(true, false);
                    quillEditor.setContent(value != null ? value : "");

                    Div editorContainer = new Div();
                    editorContainer.setWidthFull();
                    // Each rich editor gets its own fixed 400px tall container, so three
                    // properties take 1200px.
                    editorContainer.setHeight("400px");
                    editorContainer.add(quillEditor);

                    formLayout.add(editorContainer);
                }
            }

            detailComponent = formLayout;
            mainLayout.add(detailComponent);
            // expand lets the form take the vertical space left below the combo.
            mainLayout.expand(detailComponent);
        }
    }

    public void setItems(List<T> items) {
        entityComboBox.setItems(items);
    }

    public void setItemLabelGenerator(ItemLabelGenerator<T> itemLabelGenerator) {
        entityComboBox.setItemLabelGenerator(itemLabelGenerator);
    }

    @Override
    protected T generateModelValue() {
        return entityComboBox.getValue();
    }

    @Override
    protected void setPresentationValue(T selectedEntity) {
        entityComboBox.setValue(selectedEntity);
        updateDetailComponent(selectedEntity);
    }
}
