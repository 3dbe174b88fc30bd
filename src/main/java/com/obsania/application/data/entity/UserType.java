/*
 * Lists three kinds of user: INTERMEDIARIO, BANCO and ADMINISTRADOR.
 */
package com.obsania.application.data.entity;

public enum UserType {
    INTERMEDIARIO, BANCO, ADMINISTRADOR
}
