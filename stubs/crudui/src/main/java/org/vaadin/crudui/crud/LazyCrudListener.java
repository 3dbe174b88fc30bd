// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.crud;

import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.Query;

import java.util.Collection;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * a CrudListener whose grid reads pages from a DataProvider.
 */
public interface LazyCrudListener<T> extends CrudListener<T> {

    DataProvider<T, ?> getDataProvider();

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    default Collection<T> findAll() {
        return getDataProvider().fetch(new Query()).toList();
    }
}
