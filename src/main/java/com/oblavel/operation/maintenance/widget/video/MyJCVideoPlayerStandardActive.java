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
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(int percent, int current, int total) {
        super.a(percent, current, total);
        // Notify the listener once every 200 progress updates while in state 3
        if(j == 3){
            // With the check before the increment, the first notification comes on the 201st
            // update in state 3, then every 200 after that. Leaving state 3 does not reset the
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
            if (k == 2) {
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
        boolean b = super.onTouch(v, event);
        return b;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void a(int time, int percent) {
        super.a(time, percent);
    }

    @Override
    public void b(int curr, int duration) {
        super.b(curr, duration);
    }

    @Override
    public void j() {
        super.j();
    }

    public interface OnRecordVideoListener{
        void onRecordVideo();
    }
}
