/*
 * Lists seven roles: OPER, MANAGER and ADMIN under the INT_ and BNC_ prefixes, plus ADMIN.
 */
package com.obsania.application.data.entity;

public enum Role {
    INT_OPER, INT_MANAGER, INT_ADMIN,
    BNC_OPER, BNC_MANAGER, BNC_ADMIN,
    ADMIN
}
