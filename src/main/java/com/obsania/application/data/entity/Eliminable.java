/*
 * Reports a deleted mark; AbstractAuditEntity backs it with a column.
 */
package com.obsania.application.data.entity;

public interface Eliminable {
    boolean isEliminado();
}
