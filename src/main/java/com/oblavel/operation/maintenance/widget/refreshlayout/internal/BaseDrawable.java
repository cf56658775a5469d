/*
 * Base for drawables that share one anti-aliased fill Paint. Colour, alpha and colour filter all
 * go to that paint, so a subclass only has to implement draw with it.
 */
package com.oblavel.operation.maintenance.widget.refreshlayout.internal;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A Drawable painted with one anti-aliased fill paint; subclasses draw with paint.
 */
public abstract class BaseDrawable extends Drawable {
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, so the view system never assumes this drawable covers what
        // lies below it.
        return PixelFormat.TRANSLUCENT;
    }
}
