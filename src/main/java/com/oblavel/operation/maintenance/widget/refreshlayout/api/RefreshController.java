/*
 * The interface that PullToRefreshLayout implements and passes to its refresh and load-more
 * callbacks.
 */
package com.oblavel.operation.maintenance.widget.refreshlayout.api;

import android.view.View;

/**
 * What a refresh or load-more callback may do with the layout that called it.
 */
public interface RefreshController {
    View getLayout();

    /**
     * Hides the refresh spinner after delayMs.
     */
    void finishRefresh(int delayMs);

    /**
     * Lets the next reach of the list's end call load-more again.
     */
    void finishLoadMore();

    /**
     * true stops load-more until it is set back to false.
     */
    void setNoMoreData(boolean noMoreData);
}
