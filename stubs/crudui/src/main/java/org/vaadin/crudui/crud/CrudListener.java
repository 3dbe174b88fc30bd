// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.crud;

import java.io.Serializable;
import java.util.Collection;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * the back end a GridCrud reads from and saves through.
 */
public interface CrudListener<T> extends Serializable {

    Collection<T> findAll();

    T add(T domainObject);

    T update(T domainObject);

    void delete(T domainObject);
}
