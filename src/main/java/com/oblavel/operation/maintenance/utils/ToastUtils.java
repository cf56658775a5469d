/*
 * Shows a short toast, using the application context when none is given; every call goes through
 * the one Toast held by ToastBuilder.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;

import com.oblavel.operation.maintenance.OMApplication;

public class ToastUtils {
    /**
     * 显示Toast
     */
    public static void showToast(Context context, CharSequence message) {
        if(context==null){
            context=OMApplication.getContext();
        }
        new ToastBuilder().setMessage(context,message).show();
    }

}
