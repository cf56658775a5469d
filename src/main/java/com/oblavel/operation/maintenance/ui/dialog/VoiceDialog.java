/*
 * Shows the voice layout in the caller's theme as a dialog that closes only through its OK text.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;

public class VoiceDialog extends Dialog {

    private TextView okButton;

    public VoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        // Back and outside taps are disabled, so the OK tap is the one way to dismiss it.
        setCancelable(false);
        okButton = (TextView) findViewById(R.id.tv_voice_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
