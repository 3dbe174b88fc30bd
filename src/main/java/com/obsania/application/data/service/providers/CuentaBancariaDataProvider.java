package com.obsania.application.data.service.providers;

import com.obsania.application.data.entity.cliente.CuentaBancaria;
import com.vaadin.flow.data.provider.ListDataProvider;

import java.util.Collection;

/**
 * In-memory data provider for bank accounts; filtering and sorting run over the wrapped collection
 * rather than a backend query.
 */
public class CuentaBancariaDataProvider extends ListDataProvider<CuentaBancaria> {

    /**
     * Constructs a provider wrapping a collection of items.
     *
     * @param items
     *            the collection of items this data provider wraps, not
     *            {@code null}
     */
    public CuentaBancariaDataProvider(Collection<CuentaBancaria> items) {
        super(items);
    }
}
