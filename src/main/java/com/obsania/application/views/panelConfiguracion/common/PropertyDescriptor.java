/*
 * Pairs a property name with a function that renders that property of a T as a String, so callers
 * can build a labelled column or field from one object.
 */
package com.obsania.application.views.panelConfiguracion.common;

import java.util.function.Function;

public class PropertyDescriptor<T> {
    private String propertyName;
    private Function<T, String> valueProvider;

    public PropertyDescriptor(String propertyName, Function<T, String> valueProvider) {
        this.propertyName = propertyName;
        this.valueProvider = valueProvider;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Function<T, String> getValueProvider() {
        return valueProvider;
    }
}
