package com.luck.picture.lib.config;

/** Stand-in for PictureSelector's PictureMimeType. */
public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
