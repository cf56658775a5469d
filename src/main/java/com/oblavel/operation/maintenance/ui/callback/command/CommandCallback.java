/*
 * Reports a NumResponse through onCommandResult, alongside the inherited onResult(funcNo,
 * errorCode, msg).
 */
package com.oblavel.operation.maintenance.ui.callback.command;

import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface CommandCallback extends ResultCallback {

    void onCommandResult(NumResponse response);
}
