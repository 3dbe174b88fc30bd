/*
 * Empty abstract base class with no fields, constructors or methods.
 */
package com.obsania.application.data.service.restServices;

public abstract class RCServiceBase {
}
