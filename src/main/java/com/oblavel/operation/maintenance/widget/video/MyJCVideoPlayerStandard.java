/*
 * Subclasses JCVideoPlayerStandard with pass-through constructors only, so all behaviour is the
 * library's, and the player can be created in code or inflated from layout XML.
 */
package com.oblavel.operation.maintenance.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {

    public MyJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
