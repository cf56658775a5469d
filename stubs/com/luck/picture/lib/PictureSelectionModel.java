package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for PictureSelector's selection options: one image, as is; forResult starts the pick. */
public class PictureSelectionModel {
    private final Activity activity;
    private final boolean camera;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /**
     * All these options are ignored here, unlike PictureSelector, which applies them to the pick.
     */
    public PictureSelectionModel theme(int style) { return this; }

    public PictureSelectionModel maxSelectNum(int n) { return this; }

    public PictureSelectionModel minSelectNum(int n) { return this; }

    public PictureSelectionModel previewImage(boolean b) { return this; }

    public PictureSelectionModel isCamera(boolean b) { return this; }

    public PictureSelectionModel compress(boolean b) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public PictureSelectionModel enableCrop(boolean b) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }

    public PictureSelectionModel showCropGrid(boolean b) { return this; }

    public PictureSelectionModel previewEggs(boolean b) { return this; }

    /**
     * Starts PictureProxyActivity rather than PictureSelector's own picker.
     */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureProxyActivity.class)
                .putExtra(PictureProxyActivity.CAMERA, camera), requestCode);
    }
}
