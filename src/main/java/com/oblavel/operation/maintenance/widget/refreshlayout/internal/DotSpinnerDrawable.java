/*
 * Draws twelve capsule-shaped spokes around the center of the bounds, each more opaque than the
 * one before, and turns them with a looping ValueAnimator. Each animator update stores a snapped
 * angle and invalidates. draw then rotates the canvas by that angle and stamps the cached spoke
 * path twelve times, 30 degrees apart.
 */
package com.oblavel.operation.maintenance.widget.refreshlayout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.view.animation.LinearInterpolator;

public class DotSpinnerDrawable extends BaseDrawable implements ValueAnimator.AnimatorUpdateListener, Animatable {
    protected int lastWidth = 0;
    protected int lastHeight = 0;
    protected int rotation = 30;
    protected float dotRadius;
    protected Path dotPath = new Path();
    /**
     * Runs from 30 to 3600 over ten seconds and then restarts, which is nearly ten full turns per
     * cycle.
     */
    protected ValueAnimator animator = ValueAnimator.ofInt(30, 3600);

    public DotSpinnerDrawable() {
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the value down to a multiple of 30 (47 becomes 30, 61 becomes
        // 60), so the spinner jumps one spoke spacing at a time.
        rotation = (Integer) animation.getAnimatedValue()/30*30;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (animator != null) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Listeners are detached here, and start registers this drawable again.
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();

        if (dotRadius == 0) {
            // Integer division: bounds 100 pixels wide give a radius of 5, and bounds under 20
            // pixels wide fall back to 1.
            dotRadius = Math.max(1, w / 20);
        }

        // The path also depends on the radius, but it is rebuilt only when the size changes, so
        // setDotRadius takes effect only before the first draw or after a resize.
        if (lastWidth != w || lastHeight != h) {
            dotPath.reset();
            // Two end circles joined by a rectangle make a capsule from w-6r to w on the vertical
            // center line.
            dotPath.addCircle(w-dotRadius, h/2, dotRadius, Path.Direction.CW);
            dotPath.addRect(w-5*dotRadius, h/2-dotRadius, w-dotRadius, h/2+dotRadius, Path.Direction.CW);
            dotPath.addCircle(w-5*dotRadius, h/2, dotRadius, Path.Direction.CW);
            lastWidth = w;
            lastHeight = h;
        }

        canvas.save();
        canvas.rotate(rotation, w/2, h/2);
        for (int i = 0; i < 12; i++) {
            // Alpha climbs by 17 per spoke, starting at 85 for the first one.
            paint.setAlpha((i+5)*17);
            canvas.rotate(30f, w/2, h/2);
            canvas.drawPath(dotPath, paint);
        }
        canvas.restore();
    }

    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }
}
