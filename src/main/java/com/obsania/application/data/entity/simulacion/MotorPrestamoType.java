/*
 * Loan engine choice stored by name; SOTA is its only constant.
 */
package com.obsania.application.data.entity.simulacion;

public enum MotorPrestamoType {
    SOTA,
}
