/*
 * Holds one public text field and has no constructor logic.
 */
package com.oblavel.operation.maintenance.request;

public class TextInput {
    public String text;
}
