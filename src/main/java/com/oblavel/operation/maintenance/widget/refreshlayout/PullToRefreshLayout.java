/*
 * Extends SwipeRefreshLayout with load-more. It registers itself as the refresh listener and
 * forwards each refresh to a RefreshCallback. On the first layout that finds a list, it watches
 * that list's scrolling. A scroll down that reaches the end calls LoadMoreCallback and sets
 * loading, which blocks further calls until finishLoadMore; setNoMoreData(true) blocks them too.
 * Both callbacks receive this layout as the RefreshController they use to end the spinner or the
 * load.
 */
package com.oblavel.operation.maintenance.widget.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblavel.operation.maintenance.widget.refreshlayout.api.RefreshController;
import com.oblavel.operation.maintenance.widget.refreshlayout.listener.LoadMoreCallback;
import com.oblavel.operation.maintenance.widget.refreshlayout.listener.RefreshCallback;

/**
 * Pull down at the top to refresh; scroll the inner RecyclerView up to its end to load more. The
 * single child may wrap the list with other views (an empty view); the first RecyclerView found
 * under it is the list.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout implements RefreshController, SwipeRefreshLayout.OnRefreshListener {

    private RefreshCallback refreshCallback;
    private LoadMoreCallback loadMoreCallback;
    private RecyclerView list;
    /**
     * Set from a load-more call until finishLoadMore, so staying at the list's end does not fire
     * repeated calls.
     */
    private boolean loading;
    private boolean noMoreData;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overload that takes a RefreshCallback is a different method, so this call registers
        // the SwipeRefreshLayout listener.
        setOnRefreshListener(this);
    }

    public void setOnRefreshListener(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public void setOnLoadMoreListener(LoadMoreCallback callback) {
        loadMoreCallback = callback;
    }

    @Override
    public void onRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onRefresh(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The search runs only until a list is found, so the scroll listener is added once. A list
        // added after the first successful layout is never picked up.
        if (list == null && (list = findList(this)) != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 limits this to scrolling toward the end, and canScrollVertically(1)
                    // being false means the last row is fully shown.
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !noMoreData
                            && loadMoreCallback != null) {
                        loading = true;
                        loadMoreCallback.onLoadMore(PullToRefreshLayout.this);
                    }
                }
            });
        }
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            RecyclerView found = child instanceof RecyclerView ? (RecyclerView) child
                    : child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        // Asks the nested list, because the default check looks at the direct child, which here
        // may be a container that cannot scroll itself.
        return list != null ? list.canScrollVertically(-1) : super.canChildScrollUp();
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void finishRefresh(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayMs);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }
}
