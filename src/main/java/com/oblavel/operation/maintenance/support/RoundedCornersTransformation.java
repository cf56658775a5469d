/*
 * Glide bitmap transformation that returns a copy of the image with rounded corners. The radius is
 * fixed in pixels when the transformation is built, using the system display density. It is also
 * written into the disk cache key, so different radii are cached apart.
 */
package com.oblavel.operation.maintenance.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

        /**
         * Each instance keeps its own radius. For example, density 3.0 with dp 8 gives 24 px.
         */
        private float cornerRadius = 0f;

        /**
         * 构造方法
         * @param dp dp
         */
        public RoundedCornersTransformation(Context context, int dp) {
            // Measure in pixels.
            cornerRadius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The result keeps the source bitmap's own width and height.
            return roundBitmap(pool, toTransform);
        }

        /**
         * 根据bitmap创建圆角bitmap
         */
        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            // A bitmap of the same size is taken from Glide's pool when one is available, and a
            // new one is created when the pool returns null.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP with a rect that starts at 0,0 maps each source pixel onto the same position
            // in the result.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Only the rounded rectangle is painted; corner pixels outside it keep what the result
            // held, which is transparent for a new bitmap. For example, a 300x200 image with
            // radius 24 loses a 24 px quarter circle at each corner.
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint);

            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Including the radius in the key stops a 24 px result from being served for another
            // radius.
            messageDigest.update(("RoundedCornersTransformation" + cornerRadius).getBytes(CHARSET));
        }
}
