package com.oblavel.operation.maintenance.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblavel.operation.maintenance.utils.screenadapter.ScreenUtil;

/**
 * Transparent status bar with the content drawn under it, and a toolbar pushed below the bar.
 */
public class StatusBarUtils2 {

    public static void initStatusBar(Activity activity) {
        transparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        transparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        transparent(activity);
    }

    public static void fitToolbar(Activity activity, View toolbar) {
        belowStatusBar(activity, toolbar);
    }

    public static void initToolbar(Activity activity, View toolbar) {
        belowStatusBar(activity, toolbar);
    }

    public static void setTitleBarHeight(Activity activity, View toolbar) {
        belowStatusBar(activity, toolbar);
    }

    private static void transparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Adds the status bar height to the top padding, and to the height when it is fixed.
     */
    private static void belowStatusBar(Activity activity, View toolbar) {
        int height = ScreenUtil.getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            toolbar.setLayoutParams(lp);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + height,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
