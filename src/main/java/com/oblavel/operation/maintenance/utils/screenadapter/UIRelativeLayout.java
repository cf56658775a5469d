/*
 * Scales the layout params of each child once, on the first measure pass, by ScreenUtil's width
 * and height factors, then measures as a normal RelativeLayout. Positive widths and heights and
 * all four margins are multiplied. ScreenUtil must already be initialised, because requireInstance
 * throws otherwise.
 */
package com.oblavel.operation.maintenance.utils.screenadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UIRelativeLayout extends RelativeLayout {
    private boolean needsScaling = true;

    public UIRelativeLayout(Context context) {
        super(context);
    }

    public UIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needsScaling) {
            // Cleared before scaling so that later measure passes don't multiply the same params
            // again; children added after the first pass stay unscaled.
            needsScaling = false;
            float widthScale = ScreenUtil.requireInstance().getWidthScale();
            float heightScale = ScreenUtil.requireInstance().getHeightScale();
            int count = this.getChildCount();
            int i = 0;
            while (i < count) {
                LayoutParams layoutParams = (LayoutParams) this.getChildAt(i).getLayoutParams();
                // Int fields multiplied by a float truncate: 100 px at scale 1.44 becomes 144, and
                // 101 becomes 145. MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
                if (layoutParams.width > 0) layoutParams.width *= widthScale;
                if (layoutParams.height > 0) layoutParams.height *= heightScale;
                // Margins are scaled without a sign check, unlike width and height.
                layoutParams.leftMargin *= widthScale;
                layoutParams.rightMargin *= widthScale;
                layoutParams.topMargin *= heightScale;
                layoutParams.bottomMargin *= heightScale;
                i++;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
