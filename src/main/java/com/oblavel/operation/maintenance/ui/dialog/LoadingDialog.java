/*
 * Shows a centered, animated dot spinner while work is in progress; a tap outside does not close
 * it. onCreate builds and starts the spinner drawable, then configures the window.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.widget.refreshlayout.internal.DotSpinnerDrawable;
import com.oblavel.operation.maintenance.widget.refreshlayout.util.DisplayUtils;

/**
 * 加载中对话框
 */

public class LoadingDialog extends Dialog {

    private Context context;
    private ImageView gifView;
    private DotSpinnerDrawable drawable;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        gifView = (ImageView) findViewById(R.id.iv_dialog_gif);

        drawable = new DotSpinnerDrawable();
        // The colour is passed as a packed integer, and the dot radius of 1 dp is converted to
        // pixels.
        drawable.setColor(9870776);
        drawable.setDotRadius(DisplayUtils.dp2px(1.0F));
        gifView.setImageDrawable(drawable);
        drawable.start();

        Window window = getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // Assigning flags replaces any existing window flags, and with dimAmount 0 the screen
        // behind stays undimmed.
        wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wmlp.dimAmount = 0.0f;
        window.setGravity(Gravity.CENTER);
        wmlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);
        // This runs after setAttributes, so the window ends up WRAP_CONTENT in both directions
        // instead of the 80% width set above.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
