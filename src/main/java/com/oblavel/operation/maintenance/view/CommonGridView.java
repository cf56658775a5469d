/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec holds, so GridView measures every row and takes the full content height instead of
 * scrolling itself.
 */
package com.oblavel.operation.maintenance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CommonGridView extends GridView {

    public CommonGridView(Context context) {
        super(context);
    }

    public CommonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a measured size before super runs, so a size is still recorded if super throws and
        // the exception is swallowed below.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        try {
            super.onMeasure(widthMeasureSpec,

                    View.MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
