/*
 * Lets any implementing type report whether it is active.
 */
package com.obsania.application.data.entity;

public interface Activable {
    public boolean isActivo();
}
