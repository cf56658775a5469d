package com.oblavel.operation.maintenance.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblavel.operation.maintenance.R;

/**
 * The listener and counter are static, so all instances share one listener and one count.
 */
public class MyJCVideoPlayerStandardActive extends JCVideoPlayerStandardShowShareButtonAfterAcitive {
    /**
     * Set through any instance, this replaces the listener for every player.
     */
    private static OnRecordVideoListener recordVideoListener;
    private static int playCounter = 0;

    public MyJCVideoPlayerStandardActive(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandardActive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void setProgressAndText(int percent, int current, int total) {
        super.setProgressAndText(percent, current, total);
        // Notify the listener once every 200 progress updates while in the buffering-start state
        if(currentState == CURRENT_STATE_PLAYING_BUFFERING_START){
            // With the check before the increment, the first notification comes on the 201st
            // update in that state, then every 200 after that. Leaving the state does not reset the
            // count.
            if(playCounter>=200){
                if(recordVideoListener != null){
                    recordVideoListener.onRecordVideo();
                }
                playCounter = 0;
            }
            playCounter++;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fullscreen) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            }
        }
    }

    public void setOnRecordVideoListener(OnRecordVideoListener listener){
        // The count restarts whenever a listener is set, even if it is null.
        playCounter = 0;
        MyJCVideoPlayerStandardActive.recordVideoListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    public interface OnRecordVideoListener{
        void onRecordVideo();
    }
}
