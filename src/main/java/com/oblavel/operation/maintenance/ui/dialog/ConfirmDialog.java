/*
 * Shows a two-button confirmation with an icon and an HTML-formatted message, on the same layout
 * the other message dialogs use but always in its two-button form. The constructor only stores
 * values. onCreate runs the first time the dialog is shown; it finds the views, applies the values
 * and attaches the listeners. Because the listeners are read inside onCreate, setConfirmListener
 * and setCancelListener must be called before the first show, or the buttons get no handler.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;

/**
 * 双按钮对话框
 */

public class ConfirmDialog extends Dialog {

    private Context context;

    private String message;

    private String titleColor;
    private String cancelText = "取消";
    private String confirmText = "确定";
    /**
     * Compared with "1" in onCreate: "1" makes the dialog non-cancelable, and any other value lets
     * back close it. It must not be null, since equals is called on it.
     */
    private String cancelableFlag;

    private int iconRes;

    private LinearLayout root;
    private TextView titleView;
    public ImageView icon;

    private TextView nameView;

    private TextView confirmButton;
    private TextView cancelButton;
    public TextView okButton;
    private LinearLayout buttonBar;

    private View divider;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    /**
     * cancelText is not a parameter here, so the cancel button always shows the field's default
     * text.
     */
    public ConfirmDialog(@NonNull Context context, int themeResId, String message, String titleColor,
                         String confirmText, String cancelableFlag, int iconRes) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelableFlag = cancelableFlag;
        this.iconRes = iconRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cancelableFlag.equals("1")) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        setContentView(R.layout.dialog_cancel);
        root = (LinearLayout) findViewById(R.id.ll);
        titleView = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.iv_dialog_error);
        divider = findViewById(R.id.view_h_line);
        nameView = (TextView) findViewById(R.id.tv_dialog_name);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.tv_common_dialog_ok);
        buttonBar = (LinearLayout) findViewById(R.id.ll_dialog_ok_cancel);

        // Hides the name line and the single ok button and shows the icon, button bar and divider,
        // fixing the two-button form whatever the layout defaults are.
        nameView.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(iconRes);
        buttonBar.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        divider.setVisibility(View.VISIBLE);

        if (titleColor != null && !"".equals(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        // The message is parsed as HTML, so tags in it render as formatting.
        titleView.setText(Html.fromHtml(message));

        // Width is 70% of the display width, e.g. 1080 px gives 756; height wraps the content.
        int width = (int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.7);
        root.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(getCancelListener());
        confirmButton.setOnClickListener(getConfirmListener());
        // The hidden single ok button also gets the cancel listener.
        okButton.setOnClickListener(getCancelListener());
    }
}
