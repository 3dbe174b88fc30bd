// Replacement for the Crud UI add-on (org.vaadin.crudui, not on Maven Central), written from this project's callers.
package org.vaadin.crudui.crud;

/**
 * Stand-in for the Crud UI add-on (not on Maven Central), written from the project's callers:
 * the operation a crud form is built for.
 */
public enum CrudOperation {
    READ, ADD, UPDATE, DELETE
}
