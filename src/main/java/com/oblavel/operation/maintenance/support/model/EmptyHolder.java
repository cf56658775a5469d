/*
 * Empty class with no fields or methods.
 */
package com.oblavel.operation.maintenance.support.model;

public class EmptyHolder {
}
