/*
 * Called after a pull to refresh; call finishRefresh on the controller to hide the spinner.
 */
package com.oblavel.operation.maintenance.widget.refreshlayout.listener;

import android.support.annotation.NonNull;

import com.oblavel.operation.maintenance.widget.refreshlayout.api.RefreshController;

public interface RefreshCallback {
    void onRefresh(@NonNull RefreshController refreshController);
}
