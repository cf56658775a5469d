/*
 * Builds a floating button that the user drags within its parent and that snaps to the nearer side
 * on release. Subclasses supply the layout to inflate and bind its views. Both hooks are called
 * from the base constructor. The touch handler keeps the last raw touch point, the parent size
 * captured on press and a dragging flag. That flag decides whether an event is consumed or passed
 * to RelativeLayout.
 */
package com.oblavel.operation.maintenance.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public abstract class AbastractDragFloatActionButton extends RelativeLayout {
    /**
     * Called from the base constructor, before any subclass field initialisers run, so
     * implementations can't rely on subclass fields.
     */
    public abstract int getLayoutId();

    public abstract void initViews(View view);

    private int lastTouchX;
    private int lastTouchY;
    private int downParentWidth;
    private int downParentHeight;
    private boolean dragging;

    public AbastractDragFloatActionButton(Context context) {
        this(context, null);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbastractDragFloatActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initViews(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places only the first child, at the top-left at its measured size; the inflated layout
        // must supply at least one child.
        final View child = getChildAt(0);
        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();
        child.layout(0, 0, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                // Stops the parent from intercepting later move events so the drag reaches this
                // view.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = rawX;
                lastTouchY = rawY;

                if (getParent() != null) {
                    ViewGroup parentView = (ViewGroup) getParent();
                    // Parent size is captured once per press and bounds the whole gesture.
                    downParentHeight = parentView.getHeight();
                    downParentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Skips the snap only for a release without dragging while already at x 0 or the
                // far right; a drag, or a tap away from those edges, snaps.
                if (!isAtHorizontalEdge()) {
                    setPressed(false);
                    // Right half ends 21 pixels from the right edge: parent 1080, width 150, x 600
                    // gives xBy(309) and ends at 909; the left half animates x to 21.
                    if (rawX >= downParentWidth / 2) {
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(downParentWidth - getWidth() - getX() - 21)
                                .start();
                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 21);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }

                    // Keeps the button at least 186 pixels above the parent's bottom: parent 1920
                    // and height 150 cap y at 1584.
                    if ((getY() + (rawY - lastTouchY)) > (downParentHeight - getHeight() - 186)) {
                        setY(downParentHeight - getHeight() - 186);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs a parent size captured on press; without one, moves are ignored
                // and not consumed.
                dragging = downParentHeight > 0 && downParentWidth > 0;

                if (dragging) {
                    int deltaX = rawX - lastTouchX;
                    int deltaY = rawY - lastTouchY;

                    final int distance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    // A zero distance means the finger hasn't moved, so nothing is moved and the
                    // event is not consumed.
                    if (distance > 0) {
                        dragging = true;
                    } else {
                        dragging = false;
                    }

                    if (dragging) {
                        float x = getX() + deltaX;
                        float y = getY() + deltaY;
                        // Clamps x to 0 through parent width minus own width, and y likewise, so
                        // the button stays inside the parent.
                        if (x < 0) {
                            x = 0;
                        } else if (x > (downParentWidth - getWidth())) {
                            x = downParentWidth - getWidth();
                        }

                        if (y < 0) {
                            y = 0;
                        } else if (y > (downParentHeight - getHeight())) {
                            y = downParentHeight - getHeight();
                        }

                        setX(x);
                        setY(y);
                        // The last point moves only after a move is applied, so each delta is
                        // taken from the previous applied position.
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                    }
                }
                break;
            default:
                break;
        }

        // Consumes the event while dragging; otherwise RelativeLayout handles it, which keeps
        // clicks working.
        return dragging || super.onTouchEvent(event);
    }

    private boolean isAtHorizontalEdge() {
        // True exactly where the move clamp stops the button, at x 0 or parent width minus own
        // width.
        return !dragging && (getX() == 0 || getX() == (downParentWidth - getWidth()));
    }
}
