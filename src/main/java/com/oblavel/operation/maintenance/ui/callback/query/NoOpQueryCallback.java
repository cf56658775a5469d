/*
 * Adds no methods, so implementers handle only the inherited onResult.
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface NoOpQueryCallback extends ResultCallback {

}
