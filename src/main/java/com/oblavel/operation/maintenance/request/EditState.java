/*
 * Holds one edit flag, set by the constructor but still public and mutable.
 */
package com.oblavel.operation.maintenance.request;

public class EditState {
    public boolean isEdit;

    public EditState(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
