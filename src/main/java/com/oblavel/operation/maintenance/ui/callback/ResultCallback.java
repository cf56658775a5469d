/*
 * Parent of the other callback interfaces, each of which inherits onResult(funcNo, errorCode,
 * msg).
 */
package com.oblavel.operation.maintenance.ui.callback;

public interface ResultCallback {

    void onResult(int funcNo, int errorCode, String msg);
}
