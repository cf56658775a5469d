/*
 * Abstract base for the app's activities; once an activity is destroyed, it is passed to the
 * application's ref watcher, and subclasses must supply initViews.
 */
package com.oblavel.operation.maintenance.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.oblavel.operation.maintenance.OMApplication;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Starts null and is never assigned in this class, so subclasses must set it before use.
     */
    protected Context context = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OMApplication.getRefWatcher().watch(this);
    }

    protected abstract void initViews();

}
