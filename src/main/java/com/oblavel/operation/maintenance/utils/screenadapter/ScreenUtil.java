/*
 * Caches the screen's pixel size, always as portrait with width the shorter side, and the status
 * bar height in static fields. It turns that size into scale factors against a 750 by 1334
 * reference layout. The first construction fills the fields, and getInstance creates the shared
 * instance lazily. requireInstance throws until getInstance has run with a Context, so that call
 * must come first. The status bar height is read by reflection from a system dimension class and
 * falls back to 48 pixels.
 */
package com.oblavel.operation.maintenance.utils.screenadapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtil {
    private static ScreenUtil instance = null;
    public static float screenWidth = 0;
    public static float screenHeight = 0;
    public static float statusBarHeight = 0;

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    public static ScreenUtil requireInstance() {
        if (instance == null) {
            throw new RuntimeException("UiUtil应该先调用含有构造方法进行初始化");
        }
        return instance;
    }

    public ScreenUtil(Context context) {
        // The fields are static and checked for zero, so only the first constructor call with real
        // metrics measures the screen; later instances reuse the values.
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            statusBarHeight = getStatusBarHeight(context);
            int realScreenWidth, realScreenHeight;
            // Swaps landscape metrics so width is the shorter side: 1920 x 1080 gives screenWidth
            // 1080 and screenHeight 1920.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                realScreenWidth = outMetrics.heightPixels;
                realScreenHeight = outMetrics.widthPixels;
            } else {
                realScreenWidth = outMetrics.widthPixels;
                realScreenHeight = outMetrics.heightPixels;
            }
            screenWidth = (float) realScreenWidth;
            screenHeight = (float) realScreenHeight;
        }
    }

    public float getWidthScale() {
        // A 1080 pixel wide screen gives 1080 / 750 = 1.44.
        return screenWidth / 750;
    }

    public float getHeightScale() {
        // A 1920 pixel tall screen gives 1920 / 1334, about 1.439.
        return screenHeight / 1334;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "com.android.internal.R$dimen", "status_bar_height", 48);
    }

    /**
     * Loads the named class, creates an instance, reads the public field as a resource id and
     * converts that dimension to pixels; any exception along the way is printed and defaultValue
     * is returned unchanged.
     */
    public static int getSystemDimension(Context context, String clazz, String fieldName, int defaultValue) {
        try {
            Class<?> targetClass = Class.forName(clazz);
            Object obj = targetClass.newInstance();
            Field field = targetClass.getField(fieldName);
            int resourceID = Integer.parseInt(field.get(obj).toString());
            defaultValue = context.getResources().getDimensionPixelSize(resourceID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
