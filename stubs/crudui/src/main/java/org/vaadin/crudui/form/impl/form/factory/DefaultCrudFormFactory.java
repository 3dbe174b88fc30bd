// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.form.impl.form.factory;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasLabel;
import com.vaadin.flow.component.HasValueAndElement;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.binder.BeanPropertySet;
import com.vaadin.flow.data.binder.BeanValidationBinder;
import com.vaadin.flow.data.binder.Binder;
import com.vaadin.flow.shared.util.SharedUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vaadin.crudui.crud.CrudOperation;
import org.vaadin.crudui.form.CrudFormFactory;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * a form with one field per visible property (text, checkbox for booleans, combo box for enums,
 * or the type given with setFieldType), bound with a Binder.
 */
public class DefaultCrudFormFactory<T> implements CrudFormFactory<T> {

    private final Class<T> domainType;
    private String[] visibleProperties = {};
    private final Map<CrudOperation, String[]> operationProperties = new EnumMap<>(CrudOperation.class);
    private final Map<String, Class<? extends HasValueAndElement<?, ?>>> fieldTypes = new HashMap<>();
    private boolean useBeanValidation;

    public DefaultCrudFormFactory(Class<T> domainType) {
        this.domainType = domainType;
    }

    @Override
    public void setUseBeanValidation(boolean useBeanValidation) {
        this.useBeanValidation = useBeanValidation;
    }

    @Override
    public void setVisibleProperties(String... properties) {
        visibleProperties = properties;
    }

    @Override
    public void setVisibleProperties(CrudOperation operation, String... properties) {
        operationProperties.put(operation, properties);
    }

    /**
     * The type needs a no-arg constructor.
     */
    public void setFieldType(String property, Class<? extends HasValueAndElement<?, ?>> type) {
        fieldTypes.put(property, type);
    }

    /**
     * Called after the fields, in visible-property order, are added to the form layout.
     */
    @SuppressWarnings("rawtypes")
    protected void configureForm(FormLayout formLayout, List<HasValueAndElement> fields) {
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Component buildNewForm(CrudOperation operation, T domainObject, boolean readOnly,
            ComponentEventListener<ClickEvent<Button>> cancelButtonClickListener,
            ComponentEventListener<ClickEvent<Button>> operationButtonClickListener) {
        Binder<T> binder = useBeanValidation ? new BeanValidationBinder<>(domainType) : new Binder<>(domainType);
        FormLayout formLayout = new FormLayout();
        List<HasValueAndElement> fields = new ArrayList<>();
        // Properties set for the operation win; otherwise the shared visible properties are used,
        // and when neither is set the form has no fields, unlike the Crud UI add-on, which then
        // finds the fields from the bean's own properties.
        for (String property : operationProperties.getOrDefault(operation, visibleProperties)) {
            HasValueAndElement field = buildField(property);
            String caption = SharedUtil.propertyIdToHumanFriendly(property);
            if (field instanceof HasLabel hasLabel) {
                hasLabel.setLabel(caption);
            } else {
                field.getElement().setProperty("label", caption);
            }
            binder.forField(field).bind(property);
            field.setReadOnly(readOnly);
            formLayout.add((Component) field);
            fields.add(field);
        }
        binder.readBean(domainObject);
        configureForm(formLayout, fields);

        HorizontalLayout buttons = new HorizontalLayout();
        if (cancelButtonClickListener != null) {
            buttons.add(new Button("Cancelar", cancelButtonClickListener));
        }
        if (operationButtonClickListener != null) {
            Button operationButton = new Button(operation == CrudOperation.DELETE ? "Eliminar" : "Guardar", event -> {
                if (readOnly || binder.writeBeanIfValid(domainObject)) {
                    operationButtonClickListener.onComponentEvent(event);
                }
            });
            operationButton.addThemeVariants(operation == CrudOperation.DELETE ? ButtonVariant.LUMO_ERROR : ButtonVariant.LUMO_PRIMARY);
            buttons.add(operationButton);
        }
        return new VerticalLayout(formLayout, buttons);
    }

    @SuppressWarnings("rawtypes")
    private HasValueAndElement buildField(String property) {
        try {
            if (fieldTypes.containsKey(property)) {
                return fieldTypes.get(property).getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No se pudo crear el campo " + property, e);
        }
        Class<?> type = BeanPropertySet.get(domainType).getProperty(property)
                .orElseThrow(() -> new IllegalArgumentException("Propiedad desconocida: " + property)).getType();
        if (type == Boolean.class || type == boolean.class) {
            return new Checkbox();
        }
        if (type.isEnum()) {
            ComboBox<Object> comboBox = new ComboBox<>();
            comboBox.setItems(type.getEnumConstants());
            return comboBox;
        }
        return new TextField();
    }
}
