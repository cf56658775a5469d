/*
 * Shows one real-time alarm record in a bottom-anchored dialog. It fills a grid with the given
 * items and shows the first item's position name, time and image. Scanning the items by itemName
 * picks at most one media panel. An audio item enables a MediaPlayer panel; its play button, a
 * one-second CountDownTimer, a progress bar and two m:s labels share elapsedSeconds and isPlaying.
 * A video item is loaded into a WebView as an HTML video tag. onStop stops the timer and releases
 * the player.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.ui.adapter.RealtimeListAdapter;
import com.oblavel.operation.maintenance.utils.GlideUtils;
import com.oblavel.operation.maintenance.view.CommonGridView;

import java.util.List;

public class RealtimeInfoDialog extends Dialog {

    /**
     * Host activity; used for the window size, the grid adapter, image loading and the zoom
     * dialog.
     */
    private Activity activity;

    private TextView pointText;

    private TextView timeText;

    private CommonGridView gridView;

    private RealtimeListAdapter adapter;

    private LinearLayout videoLayout;

    private ImageView pictureView;
    /**
     * Set only by the audio branch of the item scan in onCreate; preparePlayer reads it as the
     * player's data source.
     */
    private String soundPath;
    /**
     * Set only by the video branch of the item scan; a non-empty value makes onCreate load the
     * video tag into the WebView.
     */
    private String videoPath;

    private int screenWidth;

    /**
     * Items shown in the grid; the first one supplies the header texts and the picture, so the
     * list must hold at least one item.
     */
    private List<RealTimeDataResponse.RealTimeItem> alarms;

    private WebView webView;

    private ImageView playButton; // 播放、暂停按钮

    private ProgressBar progressBar; // 播放进度条

    private int elapsedSeconds; // 真实流逝的时间 units: 秒

    private boolean isPlaying = false; // 当前是否正在播放

    private TextView currentTimeText, totalTimeText;

    /**
     * One player for the dialog's lifetime, prepared on the first play and released in onStop.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Null until preparePlayer starts it, so togglePlay treats null as not yet prepared; each
     * resume replaces it with a new timer for the time left.
     */
    private CountDownTimer countDownTimer;

    public RealtimeInfoDialog(@NonNull Activity context, List<RealTimeDataResponse.RealTimeItem> response) {
        super(context, R.style.loading_dialog);
        activity = context;
        alarms = response;
        WindowManager wm = context.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog to the bottom edge, centred horizontally.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_realtime_info);
        setCancelable(true);
        LinearLayout rootLayout = findViewById(R.id.ll_dialog_realtime);
        // 80 of 255 leaves the background roughly a third opaque.
        rootLayout.getBackground().setAlpha(80); // alpha 取值 0 ~ 255
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (1.0 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT));

        pointText = findViewById(R.id.tv_dialog_point);
        timeText = findViewById(R.id.tv_dialog_time);
        videoLayout = findViewById(R.id.ll_dialog_video);
        playButton = findViewById(R.id.iv_dialog_play);
        progressBar = findViewById(R.id.progressbar);
        currentTimeText = findViewById(R.id.tv_dialog_currentTime);
        totalTimeText = findViewById(R.id.tv_dialog_total);
        webView = findViewById(R.id.player_list_video);
        // These settings fit the loaded page to the view width and keep JavaScript and DOM storage
        // on for the HTML video page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);  // 是否使用WebView内置的缩放组件
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDomStorageEnabled(true); //开启本地DOM存储
        webSettings.setSupportMultipleWindows(true);  //多窗口
        gridView = findViewById(R.id.gv_real_time);
        adapter = new RealtimeListAdapter(activity, alarms);
        gridView.setAdapter(adapter);
        // Header texts come from the first item only.
        pointText.setText(alarms.get(0).positionName);
        timeText.setText(alarms.get(0).alarmcreateTime);

        pictureView = (ImageView)findViewById(R.id.iv_dialog_picture);
        // Tapping the picture opens the first item's image in a zoom dialog, the same image Glide
        // loads below.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicture(alarms.get(0).imgPath);
            }
        });

        // Items are scanned in order. An audio item or a 随工 item decides the panel and stops the
        // scan; any other item only sets the picture's visibility, so a later such item overrides
        // an earlier one. Example: item A with an image path, then item B with NULLIMGPATH, ends
        // with the picture hidden.
        for (RealTimeDataResponse.RealTimeItem item : alarms) {
            if ("相似声音名称".equals(item.itemName)) { // 展示音频
                pictureView.setVisibility(View.GONE);
                // null, empty and the NULLIMGPATH marker all count as no file.
                if (item.soundPath == null || "".equals(item.soundPath) || "NULLIMGPATH".equals(item.soundPath)) {
                    videoLayout.setVisibility(View.GONE);
                } else {
                    soundPath = item.soundPath;
                    videoLayout.setVisibility(View.VISIBLE);
                }
                break;
            } else if (!"随工".equals(item.itemName)) { // 展示图片
                videoLayout.setVisibility(View.GONE);
                if (item.imgPath == null || "".equals(item.imgPath) || "NULLIMGPATH".equals(item.imgPath)) {
                    pictureView.setVisibility(View.GONE);
                } else {
                    pictureView.setVisibility(View.VISIBLE);
                }
            } else { // 展示视频
                // Both the picture and the audio panel are hidden; only the WebView can show.
                pictureView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                if (item.videoPath == null || "".equals(item.videoPath) || "NULLIMGPATH".equals(item.videoPath)) {
                    webView.setVisibility(View.GONE);
                } else {
                    videoPath = item.videoPath;
                    webView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

        // Loads the first item's image even when the scan has hidden the picture view.
        GlideUtils.loadRobotImage(activity, alarms.get(0).imgPath, pictureView);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });

        // Without a video path the WebView is left unloaded.
        if (videoPath == null || "".equals(videoPath)) {

        } else {
            // 地址写入 HTML 属性前先转义
            String data = "<video src='" + TextUtils.htmlEncode(videoPath) + "' controls controlslist='nodownload' width='100%' type='video/mp4'></video> ";
            // The escaped path goes straight into the src attribute, and the controls list hides
            // the download option.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    /**
     * isPlaying tracks the button state. Pausing also cancels the countdown, so the shown time
     * stops with the audio. The first play prepares the player, which starts the countdown; a
     * later play counts down what is left of the shown time.
     */
    private void togglePlay() {
        if (isPlaying) {
            isPlaying = false;
            playButton.setImageResource(R.mipmap.noplay);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            isPlaying = true;
            playButton.setImageResource(R.mipmap.playing);
            if (countDownTimer == null) {
                preparePlayer();
            } else {
                // Example: a 125000 ms file paused after 40 ticks restarts the timer with 125000 -
                // 40 * 1000 = 85000 ms; the 1000L keeps the product in long arithmetic.
                startTimer(mediaPlayer.getDuration() - elapsedSeconds * 1000L);
            }
            // A paused player resumes from its position; a player that reached the end starts
            // over.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    private void showPicture(String imageUrl) {
        // Each tap builds a new zoom dialog for the given image url.
        ImageZoomDialog dialog = new ImageZoomDialog(activity, imageUrl);
        dialog.setCanceledOnTouchOutside(true);
        // A cancel from an outside tap or the back key dismisses the zoom dialog.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Errors are printed and set the button back to play, and the player stays silent. A zero
     * duration skips the progress bar and the timer. Example: 125000 ms gives 125 s, shown as
     * "2:5" because seconds are not zero-padded.
     */
    private void preparePlayer() {
        try {
            // The data source must be set before prepare, and prepare blocks until the file is
            // ready.
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.prepare();
            int totalDuration = mediaPlayer.getDuration();
            if (totalDuration != 0) {
                // The bar's max is in milliseconds, the same unit as the progress set in onTick.
                progressBar.setMax(totalDuration);
                int totalSeconds = totalDuration / 1000;
                String timeStr = (totalSeconds / 60) + ":" + (totalSeconds % 60);
                totalTimeText.setText(timeStr);
                startTimer(totalDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            playButton.setImageResource(R.mipmap.noplay);
        }
    }

    private void startTimer(long millisInFuture) {
        // Ticks every 1000 ms; millisInFuture decides when onFinish fires.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long l) {
                // The label counts ticks, not the player position. Example: 65 ticks show 1:5 and
                // set the progress to 65000.
                elapsedSeconds++;
                String timeStr = (elapsedSeconds / 60) + ":" + (elapsedSeconds % 60);
                currentTimeText.setText(timeStr);
                progressBar.setProgress(elapsedSeconds * 1000);
            }

            @Override
            public void onFinish() {
                // Resets the label, the count and the button, so the next tap plays from the start.
                currentTimeText.setText("0:0");
                elapsedSeconds = 0;
                isPlaying = false;
                playButton.setImageResource(R.mipmap.noplay);
            }
        };
        countDownTimer.start();
    }

    /**
     * Dismissing the dialog stops the countdown and releases the player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops later ticks from writing to the views once the dialog has stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mediaPlayer.release();
    }
}
