package com.oblavel.operation.maintenance.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.support.RoundedCornersTransformation;

public class GlideUtils extends BaseUtils {

    public static String TAG = "GlideUtils";

    /**
     * Each loader does nothing when isContextValid rejects the context, so the ImageView keeps its
     * current image.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        if (isContextValid(context)) {
            Glide.with(context)
                    .load(url)
                    .b(true)
                    .a(com.bumptech.glide.load.b.j.b)
                    .a(R.mipmap.user_icon)
                    .a(com.bumptech.glide.e.f.b(new com.bumptech.glide.load.d.a.i()))
                    .into(imageView);
        }
    }


    public static void loadRobotImage(Context context, String url, ImageView imageView) {
        int radius = 4;
        if (isContextValid(context)) {
            com.bumptech.glide.e.f options = new com.bumptech.glide.e.f()
                    .a(new RoundedCornersTransformation(context, radius));
            options.h();
            Glide.with(context)
                    .load(url)
                    .a(0.1f)
                    .a(options)
                    .b(R.mipmap.robot_defult_img)
                    .a(com.bumptech.glide.load.b.j.d)
                    .into(imageView);
        }
    }

    public static void loadPicture(Context context, String url, ImageView imageView) {
        int radius = 4;
        if (isContextValid(context)) {
            com.bumptech.glide.e.f options = new com.bumptech.glide.e.f()
                    .a(new RoundedCornersTransformation(context, radius));
            Glide.with(context)
                    .load(url)
                    .a(0.1f)
                    .a(options)
                    .b(R.mipmap.add_picture_icon)
                    .a(com.bumptech.glide.load.b.j.b)
                    .into(imageView);
        }
    }

    /**
     * Null is rejected. An Activity is rejected once destroyed, but only from API 17, where
     * isDestroyed exists. Any non-Activity context passes.
     */
    public static boolean isContextValid(Context context) {
        boolean result = true;
        if (context == null) {
            result = false;
        } else if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final boolean isValidContext = activity != null && !activity.isDestroyed();
                result = result && isValidContext;
            } else {
                if (activity == null) {
                    result = false;
                }
            }
        }
        return result;
    }

}
