/*
 * Draws dividers for a RecyclerView. getItemOffsets reserves dividerSize pixels beside every item,
 * and onDraw paints into that gap for each attached child. The fill is the theme's listDivider
 * drawable and, when a size and colour were given, also a filled rectangle drawn on top of it. The
 * orientation is fixed at construction and picks both the gap side and the drawing method.
 */
package com.oblavel.operation.maintenance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * The theme attribute whose drawable is read once in the constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation;
    private Drawable divider;
    /**
     * Stays 2 pixels unless the four-argument constructor sets it, and sets both the reserved gap
     * and the drawn thickness.
     */
    private int dividerSize = 2;

    private Paint dividerPaint;

    public RecyclerDividerDecoration(Context context, int orientation) {
        // Any other orientation value throws IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // Can be null if the theme has no listDivider; both draw methods check before using it.
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public RecyclerDividerDecoration(Context context, int orientation,
                                     int size, int color) {
        // Keeps the theme drawable as well, so both fills are drawn when both exist.
        this(context, orientation);
        this.dividerSize = size;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize where onDraw paints it: right of each item for VERTICAL, below it
        // otherwise.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL paints vertical bars right of each child spanning the padded height; any other
        // value paints horizontal bars below each child spanning the padded width.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin: bottom 200, margin 10 and size 2
            // give a bar from 210 to 212.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same as the horizontal case on the x axis: right 300, margin 0 and size 2 give a bar
            // from 300 to 302.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
