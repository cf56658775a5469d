/*
 * Asks for an administrator password and reports a correct entry to an OnPasswordListener. The
 * confirm handler trims the input and shows a toast for an empty or wrong entry. It calls the
 * listener only when the text equals a fixed constant.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.utils.ToastUtils;

/**
 * 管理员密码验证对话框
 */

public class PasswordDialog extends Dialog {

    private Context context;

    private LinearLayout root;
    private EditText passwordEdit;

    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Read at click time, so it can be set before or after the dialog is shown; while it is null,
     * a correct password has no effect.
     */
    private OnPasswordListener listener;

    public PasswordDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is not cancelable, so back does nothing. Only the cancel button closes it; a
        // correct password does not, which leaves dismissal to the listener or the user.
        setCancelable(false);
        setContentView(R.layout.dialog_pwd);

        root = (LinearLayout) findViewById(R.id.ll_dialog_pwd);
        passwordEdit = (EditText) findViewById(R.id.et_dialog_pwd);

        cancelButton = (TextView) findViewById(R.id.btn_pwd_cancel);
        confirmButton = (TextView) findViewById(R.id.btn_pwd_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input such as " x " is compared as "x", and input made only of
                // spaces counts as empty.
                String password = passwordEdit.getText().toString().trim();
                if ("".equals(password)) {
                    ToastUtils.showToast(context, "请输入管理员密码");
                } else {
                    if ("ADMIN_PASSWORD_PLACEHOLDER".equals(password)) {
                        if (listener != null) {
                            listener.onConfirm(password);
                        }
                    } else {
                        ToastUtils.showToast(context, "管理员密码错误");
                    }
                }
            }
        });

        int width = (int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.7);
        // Width is 70% of the display width, e.g. 1080 px gives 756.
        root.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordListener {
        void onConfirm(String password);
    }
}
