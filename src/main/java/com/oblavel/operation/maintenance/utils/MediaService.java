/*
 * A started service that plays one media URL at a time through a single MediaPlayer created in
 * onCreate. Each start intent either loads its url extra or pauses and resumes what is already
 * loaded. Playback begins in the prepared callback, once asynchronous preparation finishes.
 * onDestroy stops and releases the player.
 */
package com.oblavel.operation.maintenance.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oblavel.operation.maintenance.OMApplication;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MediaService extends Service{
    /**
     * Created in onCreate, rebuilt on demand by playUrl when null, and released and nulled in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The url extra of the last start intent whose isFirst was "0".
     */
    private String currentUrl;
    private String stopFlag="0";
    private List<String> urlList=new ArrayList<>();
    private int state=0;
    private String firstFlag="0";
    public MediaService() {
    }

    @Override
    public void onCreate() {//Create只执行一次
        super.onCreate();
        mediaPlayer=createPlayer(OMApplication.getInstance());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh LocalBinder, which declares no members.
        return new MediaService.LocalBinder();
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Builds a MediaPlayer. On API 19 and up it also uses reflection on hidden android.media
     * classes: it creates a SubtitleController with a null time provider and listener, gives it a
     * Handler on the calling thread's looper, and attaches it through setSubtitleAnchor. Any
     * reflective failure is swallowed and the plain player is returned.
     */
    private static MediaPlayer createPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
                Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");
                Class<?> subtitleControllerAnchorClass = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");
                Constructor<?> subtitleControllerConst = subtitleControllerClass.getConstructor(new Class[]{Context.class, mediaTimeProviderClass, subtitleControllerListenerClass});
                Object subtitleController = subtitleControllerConst.newInstance(new Object[]{context, null, null});
                Field mHandlerField = subtitleControllerClass.getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
                try {
                    mHandlerField.set(subtitleController, new Handler());
                } catch (IllegalAccessException e) {
                    return player;
                } finally {
                    // Restores the field's accessibility whether or not the set succeeded.
                    mHandlerField.setAccessible(false);
                }


                Method setSubtitleAnchorMethod = player.getClass().getMethod("setSubtitleAnchor", subtitleControllerClass, subtitleControllerAnchorClass);
                setSubtitleAnchorMethod.invoke(player, subtitleController, null);

            } catch (Exception e) {
            }
        }

        return player;
    }


    /**
     * setDataSource is only allowed in the idle state, so a player that already holds a source
     * must be reset before this call.
     */
    public void playUrl(String videoUrl) {
        if (mediaPlayer == null) {
            mediaPlayer=createPlayer(OMApplication.getInstance());
        }


        try {
            mediaPlayer.setDataSource(videoUrl);
            // Preparation runs in the background; start() is called only from the prepared
            // callback, never directly here.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                   Log.d("MediaService","m播放完毕");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If "isFirst" is "0", the "url" extra is loaded and played. Otherwise the current media
        // is toggled: "isStop" "1" pauses, any other value resumes.
        firstFlag=intent.getStringExtra("isFirst");
        stopFlag=intent.getStringExtra("isStop");
        // isFirst must be present in every start intent, because equals is called on it directly.
        if(firstFlag.equals("0")) {
            if(currentUrl!=intent.getStringExtra("url")){
                // reset() returns the player to the idle state so playUrl can set a new data
                // source.
                mediaPlayer.reset();
            }
            currentUrl=intent.getStringExtra("url");
            // An empty url skips playback and leaves the player idle.
            if(!"".equals(currentUrl)){
                playUrl(currentUrl);
            }
        }else{
            if(stopFlag.equals("1")){
                mediaPlayer.pause();
            }else{
                mediaPlayer.start();
            }
        }

        // The system will not restart the service on its own after killing it; a new start intent
        // is needed.
        return Service.START_NOT_STICKY;
    }

        @Override
        public void onDestroy() {
              if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
        }

}
