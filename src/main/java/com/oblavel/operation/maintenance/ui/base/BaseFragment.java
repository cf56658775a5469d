/*
 * Abstract base for fragments that builds their view once and then reuses it. The first
 * onCreateView call runs createView, initViews and initData in that order, and later calls return
 * the cached view. On destroy, the fragment is handed to the application's ref watcher.
 */
package com.oblavel.operation.maintenance.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblavel.operation.maintenance.OMApplication;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
            // Runs only after rootView is assigned, so subclasses can look up child views inside
            // it.
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OMApplication.getRefWatcher().watch(this);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initViews();

    public abstract void initData();
}
