/*
 * Builds a bottom tab item by inflating an icon and a label, and swaps the icon and label colour
 * between a normal and a focused look. setNormalIcon shows its image at once, while setFocusIcon
 * only stores the id for later. Both should be set before setFocused is called.
 */
package com.oblavel.operation.maintenance.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;

public class BottomPanelLayout extends LinearLayout {
    private ImageView    iconView;
    private TextView     textView;
    private int          normalIconRes;
    private int          focusIconRes;
    /**
     * Starts false, so setFocused(false) on a new view changes nothing; the first look comes from
     * setNormalIcon and the inflated layout.
     */
    private boolean      focused   = false;
    private int          normalTextColor = 0xFF878A91;
    private int          focusedTextColor = 0xFF1CABEB;

    public BottomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.act_main_bottom_layout, this);

        iconView = (ImageView) findViewById(R.id.iv_main_bottom_icon);
        textView = (TextView) findViewById(R.id.tv_main_bottom_text);

    }

    public void setNormalIcon(int resource) {
        normalIconRes = resource;
        iconView.setImageResource(resource);
    }

    public void setFocusIcon(int resource) {
        focusIconRes = resource;
    }

    public void setIconText(String text) {
        textView.setText(text);
    }

    public void setFocused(boolean focused) {
        // Acts only when the state changes, so repeated calls with the same value do not reload
        // the icon or colours.
        if (this.focused != focused) {
            this.focused = focused;
            if (focused) {
                iconView.setImageResource(focusIconRes);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Colours come from colour resources, not from the two int fields above.
                textView.setTextColor(getResources().getColor(R.color.login_text_color));
            } else {
                iconView.setImageResource(normalIconRes);
                textView.setTextColor(getResources().getColor(R.color.search_bg_color));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}
