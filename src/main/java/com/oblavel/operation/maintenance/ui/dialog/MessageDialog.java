/*
 * Shows an HTML-formatted message in one of two button forms on a shared layout, chosen by
 * showIcon. With showIcon set, it shows the icon and a single ok button labelled with confirmText;
 * otherwise it shows confirm and cancel buttons with the given texts. showName only toggles the
 * name line. The constructor stores the settings, and onCreate, run on the first show, applies
 * them and attaches whatever listeners are set at that moment, so both listeners must be set
 * before showing.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
 * 对话框
 */

public class MessageDialog extends Dialog {

    private Context context;

    private String message;
    private String nameText;

    private String titleColor;
    private String cancelText = "取消";
    private String confirmText = "确定";
    /**
     * "1" makes the dialog non-cancelable, and anything else lets back close it; a null value
     * fails at the equals call in onCreate.
     */
    private String cancelableFlag;

    private int screenWidth;

    private boolean showIcon = false;

    private boolean showName = false;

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
     * cancelText and confirmText replace the field defaults, so passing null here discards those
     * defaults rather than falling back to them.
     */
    public MessageDialog(Context context, int themeResId, String message, String cancelText,
                         String confirmText, String cancelableFlag, boolean showIcon, boolean showName) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.cancelableFlag = cancelableFlag;
        this.showIcon = showIcon;
        this.showName = showName;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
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

        if (showName) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(nameText);
        } else {
            nameView.setVisibility(View.GONE);
        }

        // Both branches set all five views, so the result does not depend on the layout's default
        // visibility.
        if (showIcon) {
            icon.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(confirmText);
            divider.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.GONE);
            buttonBar.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            confirmButton.setText(confirmText);
            cancelButton.setText(cancelText);
            divider.setVisibility(View.VISIBLE);
        }


        if (titleColor != null && !"".equals(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        // Html.fromHtml parses the message, so tags render as formatting, and a literal '<' must
        // be written as an entity to appear.
        titleView.setText(Html.fromHtml(message));

        // Width is 70% of the display width, e.g. 720 px gives 504; height wraps the content.
        int width = (int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.7);
        root.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(getCancelListener());
        confirmButton.setOnClickListener(getConfirmListener());
        // In the single-button form, the ok button runs the cancel listener, not the confirm one,
        // so a caller using that form gets its action through setCancelListener.
        okButton.setOnClickListener(getCancelListener());
    }
}
