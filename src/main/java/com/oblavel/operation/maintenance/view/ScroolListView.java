/*
 * Measures the list with an AT_MOST height of Integer.MAX_VALUE >> 2 so ListView lays out all rows
 * at full height rather than scrolling within itself.
 */
package com.oblavel.operation.maintenance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScroolListView extends ListView {
    public ScroolListView(Context context) {
        super(context);
    }
    public ScroolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScroolListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measured size is set first so one exists if super throws and the exception is only
        // printed.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        try {
            super.onMeasure(widthMeasureSpec,

                    MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
