/*
 * Loads remote images into ImageViews with Glide. Each entry point first checks that the context
 * can still host a load, then picks its own caching, placeholder or error image, and shape
 * transformation. Avatars are circle-cropped and never cached. The other two loaders round the
 * corners and show a tenth-size thumbnail first.
 */
package com.oblavel.operation.maintenance.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.support.RoundedCornersTransformation;

public class GlideUtils extends BaseUtils {

    public static String TAG = "GlideUtils";

    /**
     * Memory and disk caching are both off, so every call fetches the image again; user_icon shows
     * while it loads.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        if (isContextValid(context)) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.user_icon))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        }
    }


    /**
     * Only the transformed result is cached on disk, and robot_defult_img shows if the load fails.
     */
    public static void loadRobotImage(Context context, String url, ImageView imageView) {
        int radius = 4;
        if (isContextValid(context)) {
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCornersTransformation(context, radius));
            Glide.with(context)
                    .load(url)
                    .thumbnail(0.1f)
                    .apply(options)
                    .apply(new RequestOptions()
                            .error(R.mipmap.robot_defult_img)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }
    }

    /**
     * Same as loadRobotImage, but with no disk cache and add_picture_icon as the error image.
     */
    public static void loadPicture(Context context, String url, ImageView imageView) {
        int radius = 4;
        if (isContextValid(context)) {
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCornersTransformation(context, radius));
            Glide.with(context)
                    .load(url)
                    .thumbnail(0.1f)
                    .apply(options)
                    .apply(new RequestOptions()
                            .error(R.mipmap.add_picture_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(imageView);
        }
    }

    /**
     * Returns false for a null context, or for an Activity already destroyed (checked on API 17
     * and up); any other context counts as valid. Glide.with rejects a destroyed Activity, so the
     * loaders skip the request instead.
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
