/*
 * Exposes a Long id; AbstractAuditEntity returns its generated key.
 */
package com.obsania.application.data.entity;

public interface Identifiable {
    Long getId();
}
