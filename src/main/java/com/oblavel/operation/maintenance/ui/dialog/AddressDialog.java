/*
 * Collects a server address, an optional port and remarks, and an http/https choice, then hands
 * them to a listener the caller supplies. The Builder constructor inflates the layout and finds
 * every view. setOnSubmitListener stores the callback, and build() wires the click handlers and
 * returns the one dialog it made. The chosen protocol lives in a Builder field: the two toggles
 * overwrite it and the confirm handler reads it at click time, so the last toggle pressed before
 * confirming wins. Confirming never dismisses the dialog; only the cancel button or a back press
 * closes it.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.utils.ToastUtils;

/**
 * 服务器地址输入对话框
 */

public class AddressDialog extends Dialog {

    public AddressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Activity activity;
        private AddressDialog dialog;
        private View contentView;
        private TextView cancelButton;
        private TextView confirmButton;
        private TextView httpButton;
        private TextView httpsButton;

        private EditText addressEdit;
        private EditText portEdit;
        private EditText remarksEdit;

        private String protocol = "http://";

        public Builder(Activity context) {
            this.activity = context;
            // The dialog exists from construction, so build() only attaches handlers and settings
            // to it; calling build() again returns the same instance with its handlers replaced.
            dialog = new AddressDialog(context, R.style.loading_dialog);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.dialog_address_service, null);

            addressEdit = (EditText) contentView.findViewById(R.id.et_dialog_service_address);
            portEdit = (EditText) contentView.findViewById(R.id.et_dialog_port_number);
            remarksEdit = (EditText) contentView.findViewById(R.id.et_dialog_remarks);
            confirmButton = (TextView) contentView.findViewById(R.id.tv_dialog_service_ok);
            cancelButton = (TextView) contentView.findViewById(R.id.tv_dialog_service_cancel);
            httpButton = (TextView) contentView.findViewById(R.id.tv_dialog_http);
            httpsButton = (TextView) contentView.findViewById(R.id.tv_dialog_https);

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Read when confirm is clicked, not in build(), so it may be set before or after build();
         * while it is null, a valid submit has no effect.
         */
        private OnSubmitListener listener;

        public Builder setOnSubmitListener(OnSubmitListener listener) {
            this.listener = listener;
            return this;
        }

        public AddressDialog build() {
            httpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each toggle sets the protocol and swaps both backgrounds so the selected
                    // button shows the ok style.
                    protocol = "http://";
                    httpButton.setBackgroundResource(R.drawable.bt_shape_ok);
                    httpsButton.setBackgroundResource(R.drawable.bt_shape_cancel);
                }
            });

            httpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocol = "https://";
                    httpButton.setBackgroundResource(R.drawable.bt_shape_cancel);
                    httpsButton.setBackgroundResource(R.drawable.bt_shape_ok);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = addressEdit.getText().toString();
                    String port = portEdit.getText().toString();
                    String remarks = remarksEdit.getText().toString();

                    // Only an exactly empty address is refused; input such as " " passes, and port
                    // and remarks are passed on even when empty.
                    if ("".equals(address)) {
                        ToastUtils.showToast(activity, "服务器地址不能为空");
                    } else {
                        if (listener != null) {
                            listener.onSubmit(protocol, address, port, remarks);
                        }
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            // A back press closes the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public interface OnSubmitListener {
            void onSubmit(String protocol, String address, String port, String remarks);
        }
    }
}
