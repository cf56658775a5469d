/*
 * A ViewPager that tells an optional listener when a touch goes down and when it comes up, before
 * handing every event to the normal ViewPager dispatch. The listener only observes: it cannot
 * consume or change the event, and it is called even when a page's child ends up handling the
 * touch.
 */
package com.oblavel.operation.maintenance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {
    private OnViewPagerTouchEventListener touchListener;

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and up are forwarded; moves, cancels and extra pointers go straight to the
        // pager.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null)
                    touchListener.onTouchDown(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null)
                    touchListener.onTouchUp(ev);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnViewPagerTouchEventListener(OnViewPagerTouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface OnViewPagerTouchEventListener {
        /**
         * 按下
         */
        void onTouchDown(MotionEvent ev);

        /**
         * 抬起
         */
        void onTouchUp(MotionEvent ev);
    }
}
