/*
 * Shows the detail of one robot alarm, whose id comes in the "warnId" extra, and lets the user
 * close an open alarm with a written result. initWarningViews binds the views, shows the loading
 * dialog and sends the single load request. onFaceInfoResult then fills the screen, while onResult
 * and onWarnDealResult close the same dialog. The fields set in onFaceInfoResult, imgPath and
 * audioUrl, are read later by onClick for the zoom dialog and the sound service, so both stay null
 * until a reply with data arrives.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.FaceWarnResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.presenter.robot.WarnInfoPresenter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.query.FaceWarnCallback;
import com.oblavel.operation.maintenance.ui.dialog.ImageZoomDialog;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.utils.GlideUtils;
import com.oblavel.operation.maintenance.utils.MediaService;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

/**
 * 机器人告警详细信息
 */
public class RobotWarningInfoActivity extends BaseActivity implements View.OnClickListener, FaceWarnCallback {

    private Toolbar toolbar;
    private TextView titleText, roomText, nameText, planNameText, rankText, itemsText,
            numberText, startTimeText, endTimeText, valueText, dealText, stateText, assetNameText, sumUText, rackText, planNumberText, startEndText;
    private TextView pointText;
    private String warnId;
    /**
     * Set only when the reply carries a non-empty image path; otherwise it stays null and the
     * image row is hidden, so the row cannot be tapped.
     */
    private String imgPath;
    private ImageView warnImage, soundIcon;
    private WarnInfoPresenter presenter;
    private LoadingDialog loadingDialog;
    private int warnType;
    private LinearLayout imageContainer, movingLayout;
    private TextView dealButton;
    private EditText dealResultEdit;
    private RelativeLayout itemLayout, planNumberLayout, pointLayout, valueLayout, unitLayout, planLayout, assetLayout, rackLayout;
    private FrameLayout dealContainer;
    /**
     * Name of the logged-in user from the "userName" preference, or "" when the preference is
     * absent; it is shown as handler of an open alarm whose reply names nobody.
     */
    private String userName;
    /**
     * Taken unchanged from sound_path, so it may be null or empty when it is passed to
     * MediaService.
     */
    private String audioUrl;
    /**
     * Matches the play state the icon shows; it flips on each tap of the sound icon, starting from
     * not playing.
     */
    private boolean soundPlaying = false;
    /**
     * "0" until the first tap on the sound icon, then "1" for the rest of this screen's life; it
     * is sent to MediaService with each tap.
     */
    private String isFirst = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initWarningViews must run before initViews, which sets listeners on the toolbar and
        // views that only initWarningViews finds; the reverse order would throw a
        // NullPointerException.
        setContentView(R.layout.activity_robot_warning_info);
        //Initializations
        initWarningViews();
        //1.Views
        initViews();
    }

    /**
     * Binds every view first and then starts the load, so the callbacks below always find their
     * views bound and a dialog to dismiss.
     */
    public void initWarningViews() {
        userName = (String) SharedDataUtils.getPref(this, "userName", "");
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);

        Intent intent = getIntent();
        warnId = intent.getStringExtra("warnId");
        warnType = intent.getIntExtra("type", 0);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);

        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.fitToolbar(this, toolbar);

        titleText = (TextView) findViewById(R.id.tv_head_title);
        titleText.setText(getResources().getString(R.string.today_robotwarning_title));

        roomText = (TextView) findViewById(R.id.tv_robot_warninginfo_room);
        nameText = (TextView) findViewById(R.id.tv_robot_warninginfo_name);
        planLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_planName);
        planNameText = (TextView) findViewById(R.id.tv_robot_warninginfo_planName);
        planNumberLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_planNumber);
        planNumberText = (TextView) findViewById(R.id.tv_robot_warninginfo_planNumber);
        pointLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_point);
        pointText = (TextView) findViewById(R.id.tv_robot_warninginfo_point);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_itemName);
        itemsText = (TextView) findViewById(R.id.tv_robot_warninginfo_items);
        valueLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_value);
        valueText = (TextView) findViewById(R.id.tv_robot_warninginfo_value);
        rankText = (TextView) findViewById(R.id.tv_robot_warninginfo_rank);
        numberText = (TextView) findViewById(R.id.tv_robot_warninginfo_number);
        startTimeText = (TextView) findViewById(R.id.tv_robot_warninginfo_starttime);
        endTimeText = (TextView) findViewById(R.id.tv_robot_warninginfo_endtime);
        dealText = (TextView) findViewById(R.id.tv_robot_warninginfo_deal);
        stateText = (TextView) findViewById(R.id.tv_robot_warninginfo_state);
        warnImage = (ImageView) findViewById(R.id.iv_robot_warning_image);
        assetNameText = (TextView) findViewById(R.id.tv_robot_warninginfo_assetname);
        startEndText = (TextView) findViewById(R.id.tv_robot_warninginfo_start_end);
        sumUText = (TextView) findViewById(R.id.tv_robot_warninginfo_sum_u);
        unitLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_U);
        assetLayout = (RelativeLayout) findViewById(R.id.rl_robot_asset_name);
        dealButton = (TextView) findViewById(R.id.tv_warn_deal);
        soundIcon = (ImageView) findViewById(R.id.iv_warn_sound);
        movingLayout = (LinearLayout) findViewById(R.id.ll_warn_moving);
        rackLayout = (RelativeLayout) findViewById(R.id.rl_robot_warning_rack);
        rackText = (TextView) findViewById(R.id.tv_robot_warninginfo_rack);
        imageContainer = (LinearLayout) findViewById(R.id.ll_robot_warning_image);
        dealContainer = (FrameLayout) findViewById(R.id.fl_warn_deal);

        dealResultEdit = (EditText) findViewById(R.id.et_warn_dealresult);

        // The callback methods below each dismiss the dialog shown on the next line, whether the
        // load succeeds or fails.
        presenter = new WarnInfoPresenter(this, this);
        loadingDialog.show();
        presenter.faceWarnInfo(warnId);

    }
    @Override
    protected void initViews() {
        // The back arrow only closes the screen; nothing is saved.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dealButton.setOnClickListener(this);
        soundIcon.setOnClickListener(this);

        // The listener is on the image container, not the ImageView, so a tap anywhere in the
        // image row opens the zoom dialog.
        imageContainer.setOnClickListener(this);
    }

    @Override
    public void onResult(int id, int errorCode, String errorMessage) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (errorMessage != null && !"".equals(errorMessage)) {
            ToastUtils.showToast(this, errorMessage);
        }
    }

    @Override
    public void onFaceInfoResult(FaceWarnResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // With no faceWarnInfo the views keep their layout values, and neither an image path nor a
        // sound path is stored.
        if (response.faceWarnInfo != null) {
            roomText.setText(response.faceWarnInfo.engineroomName);
            nameText.setText(response.faceWarnInfo.teamRobotName);
            planNameText.setText(response.faceWarnInfo.taskProjectNum);
            planNumberText.setText(response.faceWarnInfo.taskPlanNum);
            rackText.setText(response.faceWarnInfo.rack);
            assetNameText.setText(response.faceWarnInfo.assetname);

            // An alarmU of null or "0" shows blank; any other string is shown as it is, so "12"
            // shows 12.
            if (response.faceWarnInfo.alarmU != null && !"0".equals(response.faceWarnInfo.alarmU)) {
                sumUText.setText(response.faceWarnInfo.alarmU);
            } else {
                sumUText.setText("");
            }

            itemsText.setText(response.faceWarnInfo.itemName);
            audioUrl = response.faceWarnInfo.sound_path;
            valueText.setText(response.faceWarnInfo.value);

            // Both null and "" hide the image row; only a real path is kept in imgPath and handed
            // to GlideUtils.
            if (response.faceWarnInfo.imgPath != null && !"".equals(response.faceWarnInfo.imgPath)) {
                imgPath = response.faceWarnInfo.imgPath;
                imageContainer.setVisibility(View.VISIBLE);
                GlideUtils.loadRobotImage(this, response.faceWarnInfo.imgPath, warnImage);
            } else {
                imageContainer.setVisibility(View.GONE);
            }
            // Level codes map to labels. "1", null and any unknown code fall into the final branch
            // and show the same label as "2".
            if ("0".equals(response.faceWarnInfo.level)) {
                rankText.setText("提示");
            } else if ("2".equals(response.faceWarnInfo.level)) {
                rankText.setText("一般");
            } else if ("3".equals(response.faceWarnInfo.level)) {
                rankText.setText("重要");
            } else if ("4".equals(response.faceWarnInfo.level)) {
                rankText.setText("严重");
            } else if ("5".equals(response.faceWarnInfo.level)) {
                rankText.setText("紧急");
            } else {
                rankText.setText("一般");
            }
            startTimeText.setText(response.faceWarnInfo.create_time);
            // Only status "0" counts as open: the deal box is shown, and the handler falls back to
            // the local user when the reply names none. Any other value, null included, is treated
            // as handled: the deal box is hidden and the stored result is shown read-only.
            if ("0".equals(response.faceWarnInfo.status)) {
                stateText.setText("未处理");
                dealContainer.setVisibility(View.VISIBLE);
                if (response.faceWarnInfo.userName != null && !"".equals(response.faceWarnInfo.userName)) {
                    dealText.setText(response.faceWarnInfo.userName);
                } else {
                    dealText.setText(userName);
                }
            } else {
                stateText.setText("已处理");
                dealContainer.setVisibility(View.GONE);
                dealResultEdit.setText(response.faceWarnInfo.info);
                dealResultEdit.setEnabled(false);
                dealText.setText(response.faceWarnInfo.userName);
            }

        }
    }

    @Override
    public void onWarnDealResult(NumResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(this, "处理成功");
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_warn_deal:
                // Trimmed first, so input made only of spaces counts as empty and nothing is sent.
                String dealResult = dealResultEdit.getText().toString().trim();
                if ("".equals(dealResult)) {
                    ToastUtils.showToast(this, "请输入处理结果");
                } else {
                    loadingDialog.show();
                    // Status 1 marks the alarm as handled, and ids carries this screen's single
                    // alarm id.
                    AlarmHandleRequest request = new AlarmHandleRequest();
                    request.ids = warnId;
                    request.status = 1;
                    request.info = dealResult;
                    presenter.dealWarn(request);
                }
                break;
            case R.id.iv_warn_sound:
                // Example: the first tap sends isStop "0" with isFirst "0" and shows the start
                // icon. The second tap sends isStop "1" with isFirst "1", and the third sends "0"
                // with "1". The service is started on every tap, and the intent carries the whole
                // state each time.
                String stopFlag;
                if (soundPlaying) {
                    stopFlag = "1";
                    soundPlaying = false;
                    soundIcon.setImageResource(R.mipmap.sound_stop);
                } else {
                    stopFlag = "0";
                    soundPlaying = true;
                    soundIcon.setImageResource(R.mipmap.sound_start);
                }
                Intent audioIntent = new Intent(RobotWarningInfoActivity.this, MediaService.class);
                audioIntent.putExtra("url", audioUrl);
                audioIntent.putExtra("isFirst", isFirst);
                audioIntent.putExtra("isStop", stopFlag);
                startService(audioIntent);
                // Set after startService, so only the very first intent carries "0".
                isFirst = "1";
                break;
            case R.id.ll_robot_warning_image:
                // imgPath is non-null here, because the container is only visible once a path was
                // stored.
                new ImageZoomDialog(this, imgPath).show();
                break;
        }

    }

}
