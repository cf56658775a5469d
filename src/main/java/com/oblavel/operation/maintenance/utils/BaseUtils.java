/*
 * An empty base class with no members; GlideUtils extends it.
 */
package com.oblavel.operation.maintenance.utils;

public class BaseUtils {
}
