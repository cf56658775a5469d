/*
 * Bottom-anchored sheet offering take-photo, choose-photo and close actions, whose click handlers
 * come from the caller. The constructor pins the window to the bottom centre. onCreate sets the
 * content, stretches the button container to the full display width and attaches the listeners.
 * The listeners are read once in onCreate, so all three setters must be called before the first
 * show, and no button dismisses the dialog by itself.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;

/**
 * 拍照or打开相册Dialog
 */

public class PhotoChooseDialog extends Dialog {

    private LinearLayout buttonContainer;
    private TextView takePhotoButton;
    private TextView choosePhotoButton;
    private TextView closeButton;

    private View.OnClickListener takePhotoListener;
    private View.OnClickListener choosePhotoListener;
    private View.OnClickListener closeListener;

    private Context context;

    private int screenWidth;

    public View.OnClickListener getTakePhotoListener() {
        return takePhotoListener;
    }

    public View.OnClickListener getCloseListener() {
        return closeListener;
    }

    public void setTakePhotoListener(View.OnClickListener listener) {
        this.takePhotoListener = listener;
    }

    public View.OnClickListener getChoosePhotoListener() {
        return choosePhotoListener;
    }

    public void setChoosePhotoListener(View.OnClickListener listener) {
        this.choosePhotoListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public PhotoChooseDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Gravity is a window attribute, so it can be set here before onCreate supplies any
        // content.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_photo);
        setCancelable(true);

        buttonContainer = (LinearLayout) findViewById(R.id.ll_dialog_choose_photo);
        // The multiplier of 1 keeps the full display width, e.g. 1080 px stays 1080, while the
        // height wraps the buttons.
        buttonContainer.setLayoutParams(new FrameLayout.LayoutParams
                (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 1,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        takePhotoButton = (TextView) findViewById(R.id.tv_dialog_take_photo);
        choosePhotoButton = (TextView) findViewById(R.id.tv_dialog_choose_photo);
        closeButton = (TextView) findViewById(R.id.tv_dialog_close);

        takePhotoButton.setOnClickListener(getTakePhotoListener());
        choosePhotoButton.setOnClickListener(getChoosePhotoListener());
        // Close does nothing unless a close listener was set before the first show, though back
        // still cancels because the dialog is cancelable.
        closeButton.setOnClickListener(getCloseListener());
    }
}
