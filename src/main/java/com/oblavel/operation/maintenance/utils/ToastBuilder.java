/*
 * Shows short toasts through one static Toast shared by every builder. It is created from the
 * application context on first use and afterwards reused by replacing its text. setMessage must
 * run before show.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ToastBuilder {

    private LinearLayout layout;
    private static Toast toast = null;

    public ToastBuilder() {
    }


    public ToastBuilder setMessage(Context context, CharSequence message) {
        if (null == toast || (null != layout && layout.getChildCount() > 1)) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            layout = null;
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        return this;
    }

    public ToastBuilder show() {
        toast.show();

        return this;
    }



}
