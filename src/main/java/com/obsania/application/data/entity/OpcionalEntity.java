/*
 * Lets callers read and set an optional flag on implementors.
 */
package com.obsania.application.data.entity;

public interface OpcionalEntity {
    public boolean isOpcional();
    public void setOpcional(boolean opcional);
}
