package com.luck.picture.lib.entity;

/** Stand-in for PictureSelector's LocalMedia: one picked image as a file path, neither cut nor compressed. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /**
     * Fixed values: never cut or compressed, unlike PictureSelector.
     */
    public boolean isCut() { return false; }

    public boolean isCompressed() { return false; }

    public String getCutPath() { return null; }

    public String getPath() { return path; }

    public String getCompressPath() { return null; }
}
