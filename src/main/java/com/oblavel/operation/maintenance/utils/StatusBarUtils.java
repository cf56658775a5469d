/*
 * Adjusts an Activity's status bar. It can make the bar transparent or translucent, tint a content
 * child behind it, ask for dark status-bar icons, and pad a toolbar so it sits below the bar. Dark
 * icons come from two reflective vendor window flags or from the API 23 light-status-bar flag.
 * setStatusBarMode tries the vendor methods in turn, falls back to the platform flag, and reports
 * which path won as an int. The public alias methods all funnel into transparent or
 * belowStatusBar.
 */
package com.oblavel.operation.maintenance.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.oblavel.operation.maintenance.utils.screenadapter.ScreenUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 改变状态栏颜色
 */
public class StatusBarUtils {

    /**
     * Result codes: 0 below API 19; 1 when setMiuiDarkMode succeeds; 2 when setMeizuDarkMode
     * succeeds; 3 on API 23 and up with the light-status-bar flag; 4 otherwise. For example, on an
     * API 26 device where both reflective calls fail, the result is 3.
     */
    public static int setStatusBarMode(Activity activity) {
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = 1;

            // 小米
            boolean success = StatusBarUtils.setMiuiDarkMode(activity.getWindow(), true);

            // 魅族
            if (!success) {
                success = StatusBarUtils.setMeizuDarkMode(activity.getWindow(), true);

                if (success) {
                    result = 2;

                }
            }

            if (!success) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // android 6.0以上
                    activity.getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                    // Alpha 255 makes the tint fully opaque black.
                    StatusBarUtils.setStatusBarAlpha(activity,
                            255);

                    result = 3;
                } else {
                    // 早期android
                    result = 4;
                    StatusBarUtils.setStatusBarAlpha(activity,
                            255);
                }
            }
        }

        return result;
    }

    /**
     * Does nothing below API 19; otherwise it applies the translucent window flags first, then the
     * tint.
     */
    public static void setStatusBarAlpha(Activity activity, int alpha) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(activity);
            setStatusBarBackgroundAlpha(activity, alpha);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity) {
        // On API 21 and up the window draws its own transparent bar background instead of using
        // the translucent flag; API 19 and 20 only have the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * 设置状态栏背景透明度
     *
     * @param alpha 透明度[0~255]
     */
    private static void setStatusBarBackgroundAlpha(Activity activity, int alpha) {
        ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);

        // Black with the given alpha; for example, alpha 128 gives 0x80000000.
        int colorAlpha = Color.argb(alpha, 0, 0, 0);

        // Only the content view's second child is tinted, and only when it exists; with a single
        // child nothing changes.
        if (mContentView.getChildCount() > 1) {
            mContentView.getChildAt(1).setBackgroundColor(colorAlpha);
        }
    }


    /**
     * Reads the dark-mode flag value from a vendor LayoutParams class and calls
     * setExtraFlags(value, mask): dark mode sets the bit, otherwise the bit is cleared under the
     * same mask. Returns false for a null window or when any reflective step throws, which lets
     * setStatusBarMode try the next method.
     */
    public static boolean setMiuiDarkMode(Window window, boolean darkmode) {
        boolean result = true;

        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }

            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 为魅族设置黑色文字
     */
    public static boolean setMeizuDarkMode(Window window, boolean dark) {
        boolean result = true;

        if (window == null) {
            result = false;
        } else {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, hence null; meizuFlags is read from this window's own
                // attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: with bit 4 and value 1, dark gives 5 and light gives 1.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params only take effect once handed back to the window.
                window.setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    // Transparent status bar with the content drawn under it, and a toolbar pushed below the bar.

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

    /**
     * On API 21 and up the layout flags let content draw under the transparent bar.
     * setSystemUiVisibility replaces the whole flag set, so it drops a light-status-bar flag set
     * earlier by setStatusBarMode.
     */
    private static void transparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Before API 21 the translucent flag alone lets content extend under the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Adds the status bar height to the top padding, and to the height when it is fixed.
     */
    private static void belowStatusBar(Activity activity, View toolbar) {
        int height = ScreenUtil.getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed positive height grows; wrap_content and match_parent are negative
        // constants, and 0 is skipped. Example: with a 24px bar, a 56px toolbar with top padding 8
        // becomes 80px with padding 32. Each call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            toolbar.setLayoutParams(lp);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + height,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
