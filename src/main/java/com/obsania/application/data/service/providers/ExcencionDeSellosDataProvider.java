package com.obsania.application.data.service.providers;

import com.obsania.application.data.entity.impuestos.ExcencionDeSellos;
import com.vaadin.flow.data.provider.ListDataProvider;

import java.util.Collection;

/**
 * In-memory data provider for ExcencionDeSellos items; filtering and sorting run over the wrapped
 * collection rather than a backend query.
 */
public class ExcencionDeSellosDataProvider extends ListDataProvider<ExcencionDeSellos> {

    /**
     * Constructs a provider wrapping a collection of items.
     *
     * @param items
     *            the collection of items this data provider wraps, not
     *            {@code null}
     */
    public ExcencionDeSellosDataProvider(Collection<ExcencionDeSellos> items) {
        super(items);
    }
}
