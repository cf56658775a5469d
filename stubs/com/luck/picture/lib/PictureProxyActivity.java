/*
 * onCreate starts the picker or asks for the camera permission. When that permission is granted,
 * an empty MediaStore row is inserted and capture starts into it. output survives recreation
 * through the saved state. onActivityResult prefers output over the returned data, copies the
 * image to the cache, deletes that row and finishes. A copy failure cancels the result.
 */
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the PictureSelector stand-in: asks the system to pick an image (ACTION_GET_CONTENT) or to
 * take a photo (ACTION_IMAGE_CAPTURE, after asking for the camera permission), copies it to a cache
 * file and returns that file's path in the result extra PATH.
 */
public class PictureProxyActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    static final String CAMERA = "camera", PATH = "path";
    private Uri output;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        if (state != null) {
            output = state.getParcelable("output");
        } else if (!getIntent().getBooleanExtra(CAMERA, false)) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
        } else {
            ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT < 29
                    ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    : new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        for (int r : results) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output), 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putParcelable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = output != null ? output : data == null ? null : data.getData();
        try {
            if (resultCode == RESULT_OK && uri != null) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
                File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                setResult(RESULT_OK, new Intent().putExtra(PATH, file.getAbsolutePath()));
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        } finally {
            if (output != null) getContentResolver().delete(output, null, null);
        }
        finish();
    }
}
