/*
 * Places visible children left to right in reading order and wraps to a new line when a child,
 * margins included, would pass the content width. onMeasure measures the children and then calls
 * arrangeChildren, which works out every child's rectangle, stores it as the child's tag and
 * returns the total size needed. onLayout only reads those tags back, so it relies on a measure
 * pass having run with the current children, and any tag a caller sets on a child is overwritten.
 */
package com.oblavel.operation.maintenance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because arrangeChildren reads getMeasuredWidth and
        // getMeasuredHeight of each child.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int largestWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureSpecWidth = MeasureSpec.getMode(widthMeasureSpec);
        int allChildWidth, allChildHeight;
        int measureSpecHeight = MeasureSpec.getMode(heightMeasureSpec);
        int largestHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Positions already start at the left padding, so only the right padding is taken off the
        // spec size; a line ends where a child's right margin edge would pass this value.
        int contentWidth = largestWidth - getPaddingRight();

        Map<String, Integer> resultMap = arrangeChildren(contentWidth);
        switch (measureSpecWidth) {
            case MeasureSpec.EXACTLY:
                allChildWidth = largestWidth;
                break;
            case MeasureSpec.AT_MOST:
                allChildWidth = resultMap.get("allChildWidth");
                break;
            // UNSPECIFIED gives a width of 0. The height switch below takes the children's height.
            default:
                allChildWidth = 0;
        }

        switch (measureSpecHeight) {
            case MeasureSpec.EXACTLY:
                allChildHeight = largestHeight;
                break;
            case MeasureSpec.AT_MOST:
            // AT_MOST and UNSPECIFIED both take the height of the wrapped lines, with no clamping
            // to an AT_MOST limit.
            default:
                allChildHeight = resultMap.get("allChildHeight");
        }

        setMeasuredDimension(allChildWidth, allChildHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // GONE children got no Rect tag in arrangeChildren and are skipped here too; every
            // other child goes to the Rect stored by the last measure pass, which is already in
            // this view's coordinates, so l, t, r and b are not used.
            if (childView.getVisibility() == GONE) continue;
            Rect rect = (Rect) getChildAt(i).getTag();
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Returns the needed width and height under the keys allChildWidth and allChildHeight. Example
     * with no padding or margins, contentWidth 100, and children of 60x30 and 50x20: the first
     * ends at 60; the second would end at 110, so it wraps to top 30 at left 0, giving a height of
     * 30 + 20 = 50 and a width of 100 because a wrap happened.
     */
    private Map<String, Integer> arrangeChildren(int contentWidth) {
        int posLeft = getPaddingLeft();
        int posTop = getPaddingTop();
        int allChildHeight;
        int allChildWidth;
        boolean autoWidth = true;
        int lineHeight = 0;

        for (int i = 0, nCount = getChildCount(); i < nCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) continue;
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            // Children carry MarginLayoutParams, from the generateLayoutParams methods below.
            MarginLayoutParams mLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            cWidth += mLayoutParams.leftMargin + mLayoutParams.rightMargin;
            cHeight += mLayoutParams.topMargin + mLayoutParams.bottomMargin;

            int posRight = posLeft + cWidth;

            // A child that does not fit starts a new line below the tallest child of the current
            // line and is placed even if it is still wider than contentWidth. For the first child
            // lineHeight is 0, so it stays on the top line.
            if (posRight > contentWidth) {
                autoWidth = false;
                posLeft = getPaddingLeft();
                posTop += lineHeight;

                posRight = posLeft + cWidth;
                lineHeight = cHeight;
            }
            lineHeight = Math.max(lineHeight, cHeight);

            posLeft += cWidth;

            // The Rect leaves out the margins: the margin box spans posRight - cWidth to posRight
            // horizontally and posTop to posTop + cHeight vertically.
            childView.setTag(new Rect(posRight - cWidth + mLayoutParams.leftMargin, posTop + mLayoutParams.topMargin, posRight - mLayoutParams.rightMargin, posTop + cHeight - mLayoutParams.bottomMargin));
        }

        // With no wrap, the width is the right edge of the last child, which includes the left
        // padding but not the right one; after any wrap the whole contentWidth is used.
        if (autoWidth) {
            allChildWidth = posLeft;
        } else {
            allChildWidth = contentWidth;
        }

        allChildHeight = posTop + lineHeight + getPaddingBottom();
        Map<String, Integer> resultMap = new HashMap<>();
        resultMap.put("allChildWidth", allChildWidth);
        resultMap.put("allChildHeight", allChildHeight);
        return resultMap;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for other params makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams cast in
     * arrangeChildren valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
