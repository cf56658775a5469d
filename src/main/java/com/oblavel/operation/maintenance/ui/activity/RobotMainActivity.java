/*
 * Runs the robot-operations main screen: a header and three bottom tabs that swap the control,
 * alarm and "my" fragments in one shared container. On creation it asks the presenter for the
 * default robot and the user info. The callback methods below then fill the room and robot fields,
 * set Settings2.robotId, refresh the control fragment, update the launcher badge and, after the
 * default-robot reply, load the voice settings into Settings2. A handler polls every 60 seconds
 * for new alarms on the current robot and shows one dialog per unhandled alarm. Another robot is
 * picked through RobotMotorActivity, which answers request 24 with result 24. The static
 * Settings2.status records the visible tab so the next showPage call can hide it.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.common.Settings2;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmQuery;
import com.oblavel.operation.maintenance.api.robot.DefaultRobotResponse;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.api.robot.RobotGroupResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceInfoResponse;
import com.oblavel.operation.maintenance.api.robot.WarnNumberResponse;
import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.presenter.robot.DeviceRobotPresenter;
import com.oblavel.operation.maintenance.request.EditState;
import com.oblavel.operation.maintenance.request.SearchQuery;
import com.oblavel.operation.maintenance.request.TextInput;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.query.DeviceQueryCallback;
import com.oblavel.operation.maintenance.ui.dialog.WarnDialog;
import com.oblavel.operation.maintenance.ui.fragment.FaceAlarmFragment;
import com.oblavel.operation.maintenance.ui.fragment.MyFragment;
import com.oblavel.operation.maintenance.ui.fragment.OpeartRobotFragment;
import com.oblavel.operation.maintenance.utils.DateUtils;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.screenadapter.ScreenUtil;
import com.oblavel.operation.maintenance.view.BottomPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.leolin.shortcutbadger.ShortcutBadger;

public class RobotMainActivity extends BaseActivity implements View.OnClickListener, DeviceQueryCallback {

    private RelativeLayout headLayout;
    private EditText searchEditText;
    private LinearLayout searchHeadLayout;
    private View titleView;
    private TextView titleText;
    private ImageView mainRightIcon;
    private RelativeLayout mainRightLayout;
    private RelativeLayout rightImageTextLayout;
    private ImageView headRightImage;
    public TextView headRightText;
    private LinearLayout mainLayout;
    private BottomPanelLayout controlPanel, warningPanel, myPanel;
    public FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private OpeartRobotFragment operRobotFragment;
    private FaceAlarmFragment faceAlarmFragment;
    private MyFragment myFragment;
    private String roomId, roomName;
    private String robotId, robotName;
    private String originId;
    private String originName;
    private boolean editMode = false;          // 是否编辑模式，true：编辑模式

    private DeviceRobotPresenter robotPresenter;
    /**
     * Created in initLayout before pollRunnable is first posted, so run() always finds it set;
     * onDestroy removes every pending post of pollRunnable from it.
     */
    private Handler handler;

    /**
     * 每 60 秒检查一次告警
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // 请求告警
            if (robotId != null && !"".equals(robotId)) {
                // Until a robot id is known the run skips the request but still reschedules
                // itself, so polling keeps going for the activity's whole life.
                requestFaceWarning();
            }
            // 再次设置
            handler.postDelayed(this, 1000 * 60);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_main);
        initLayout();
        initViews();
    }

    /**
     * The handler is created before anything is posted to it. EventBus registration here is undone
     * in onDestroy. The launcher badge is cleared each time this screen is created.
     */
    public void initLayout() {
        handler = new Handler();
        // Registration makes eventBus(TextInput) receive posts; without it a TextInput post would
        // not close this screen.
        EventBus.getDefault().register(this);
        ShortcutBadger.removeCount(this);
        ScreenUtil.getInstance(RobotMainActivity.this);
        StatusBarUtils.setStatusBar(this);
        headLayout = (RelativeLayout) findViewById(R.id.rl_main_head);

        searchEditText = (EditText) findViewById(R.id.et_head_text);
        searchHeadLayout = (LinearLayout) findViewById(R.id.ll_search_head);
        titleView = findViewById(R.id.view_title);
        titleText = (TextView) findViewById(R.id.tv_main_title);
        mainRightIcon = (ImageView) findViewById(R.id.iv_main_right);
        mainRightLayout = (RelativeLayout) findViewById(R.id.rl_main_right);
        titleText.setVisibility(View.VISIBLE);
        rightImageTextLayout = (RelativeLayout) findViewById(R.id.rl_right_imagetext);
        headRightImage = (ImageView) findViewById(R.id.iv_head_right);
        headRightText = (TextView) findViewById(R.id.tv_head_righttext);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        controlPanel = (BottomPanelLayout) findViewById(R.id.bottom_control);
        warningPanel = (BottomPanelLayout) findViewById(R.id.bottom_warning);
        myPanel = (BottomPanelLayout) findViewById(R.id.bottom_my);

        controlPanel.setNormalIcon(R.mipmap.robot_control_normal_icon);
        controlPanel.setFocusIcon(R.mipmap.robot_control_press_icon);
        controlPanel.setIconText(getResources().getString(R.string.robot_control_buttom));
        // Control is focused from the start to match the openPage(1) call below.
        controlPanel.setFocused(true);

        warningPanel.setNormalIcon(R.mipmap.warning_bmp_normal_icon);
        warningPanel.setFocusIcon(R.mipmap.warning_bmp_press_icon);
        warningPanel.setIconText(getResources().getString(R.string.warning_info));
        warningPanel.setFocused(false);

        myPanel.setNormalIcon(R.mipmap.robot_my_normal_icon);
        myPanel.setFocusIcon(R.mipmap.robot_my_press_icon);
        myPanel.setIconText(getResources().getString(R.string.my_title));
        myPanel.setFocused(false);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.commit();
        // On this first call every fragment field is still null, so hideCurrentPage hides nothing
        // whatever Settings2.status already holds.
        openPage(1);
        // The control fragment is already added before the first requests go out; the callbacks
        // only refresh it when the field is non-null.
        robotPresenter = new DeviceRobotPresenter(this, this);

        // 查询默认设备
        robotPresenter.getDefaultRobot();
        // 查询用户信息
        robotPresenter.userInfo();

        // The first alarm check runs as soon as the main queue reaches it, and every 60 seconds
        // after that.
        handler.post(pollRunnable);
    }

    @Override
    protected void initViews() {
        mainRightLayout.setOnClickListener(this);
        controlPanel.setOnClickListener(this);
        warningPanel.setOnClickListener(this);
        myPanel.setOnClickListener(this);
        rightImageTextLayout.setOnClickListener(this);
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        String keyWords = v.getText().toString();
                        // Only the IME search action posts the raw text, which may be empty, as a
                        // SearchQuery. Returning false for other actions leaves them to the
                        // default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            Logger.debug("serviceDeskFragment", keyWords);
                            EventBus.getDefault().post(new SearchQuery(keyWords));
                            hideKeyboard(searchEditText);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Closes the soft keyboard for the window that holds the given view, with no flags.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Not calling super keeps the framework from saving this activity's view and fragment state,
     * so after recreation all fields start empty again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Forwards to showPage with no other work.
     */
    private void openPage(int view) {
        showPage(view);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Tabs map to page numbers 1 control, 2 alarms, 3 my; these are the same values
            // showPage stores in Settings2.status.
            case R.id.bottom_control:
                showPage(1);
                break;
            case R.id.bottom_warning:
                showPage(2);
                break;
            case R.id.bottom_my:
                showPage(3);
                break;
            case R.id.rl_main_right:
                intent = new Intent();
                intent.setClass(RobotMainActivity.this, RobotMotorActivity.class);
                // Request code 24 is checked in onActivityResult together with result code 24,
                // which RobotMotorActivity sets on a robot pick.
                startActivityForResult(intent, 24);
                break;
            case R.id.rl_right_imagetext:
                // The label always names the action the next tap will perform: "cancel" while
                // editing, "edit" otherwise.
                if (editMode) {
                    // 当前状态是编辑模式
                    editMode = false;
                    headRightText.setText(R.string.edit_title);
                } else {
                    editMode = true;
                    headRightText.setText(R.string.cancel_title);
                }
                // Broadcasts the new state so every EventBus subscriber to EditState switches mode
                // at once.
                EventBus.getDefault().post(new EditState(editMode));
                break;
        }

    }

    /**
     * 监测 Home 键
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onPause, so the receiver is active only while this
        // screen is in the foreground and the two calls stay balanced.
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Reads the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS. Both the home-key and recent-apps
     * reasons set Settings2.debugMode to true. Any other or missing reason leaves it unchanged,
     * since TextUtils.equals accepts null.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    Settings2.debugMode = true;
                } else if (TextUtils.equals(reason, recentAppsValue)) {
                    Settings2.debugMode = true;
                }
            }
        }
    };

    /**
     * 显示界面
     */
    public void showPage(int value) {
        // A new transaction per call hides the page recorded in Settings2.status before the
        // requested one is shown. For example, going from control to alarms hides
        // operRobotFragment, adds or shows faceAlarmFragment and sets status to 2. A value outside
        // 1 to 3 hides the current page, shows nothing and leaves status as it was.
        FragmentTransaction t = fragmentManager.beginTransaction();
        hideCurrentPage(t);
        switch (value) {
            case 1:                                 // 设备控制
                titleView.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                mainRightLayout.setVisibility(View.VISIBLE);
                rightImageTextLayout.setVisibility(View.GONE);
                titleText
                        .setText(getResources().getString(R.string.robot_moter_title));
                searchHeadLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                controlPanel.setFocused(true);
                warningPanel.setFocused(false);
                myPanel.setFocused(false);

                // Each tab's fragment is created and added on its first visit only. Later visits
                // show the kept instance and call its visibility setter, so its loaded state
                // survives tab switches.
                if (operRobotFragment == null) {
                    operRobotFragment = new OpeartRobotFragment();
                    t.add(R.id.fragment_robots, operRobotFragment);
                } else {
                    t.show(operRobotFragment);
                    operRobotFragment.setRoomInfoVisible(true);
                }

                // Recording the page here is what lets the next call hide this fragment; without
                // it two fragments would stay visible in the container.
                Settings2.status = 1;
                break;
            case 2:                                  // 设备告警
                titleView.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                // The alarm tab replaces the title actions with the search header and hides the
                // main layout.
                mainRightLayout.setVisibility(View.GONE);
                rightImageTextLayout.setVisibility(View.GONE);
                headRightImage.setVisibility(View.GONE);
                searchHeadLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);

                controlPanel.setFocused(false);
                warningPanel.setFocused(true);
                myPanel.setFocused(false);

                if (faceAlarmFragment == null) {
                    faceAlarmFragment = new FaceAlarmFragment();
                    t.add(R.id.fragment_robots, faceAlarmFragment);
                } else {
                    t.show(faceAlarmFragment);
                    faceAlarmFragment.setContentVisible(true);
                }

                Settings2.status = 2;
                break;
            case 3:                              // 我的
                // The my tab hides the whole header, so the title text set below is not visible on
                // this page.
                titleView.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
                searchHeadLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                titleText
                        .setText(getResources().getString(R.string.my_title));

                controlPanel.setFocused(false);
                warningPanel.setFocused(false);
                myPanel.setFocused(true);

                if (myFragment == null) {
                    myFragment = new MyFragment();
                    t.add(R.id.fragment_robots, myFragment);
                } else {
                    t.show(myFragment);
                    myFragment.setContentVisible(true);
                }

                Settings2.status = 3;
                break;
        }
        // Commits even if state has already been saved, so a tab switch late in the lifecycle does
        // not throw.
        t.commitAllowingStateLoss();
    }

    /**
     * 隐藏当前 Fragment 页面
     */
    private void hideCurrentPage(FragmentTransaction t) {
        // Only the fragment for the recorded page is hidden. The null checks cover pages that have
        // never been opened.
        switch (Settings2.status) {
            case 1:
                if (operRobotFragment != null) {
                    t.hide(operRobotFragment);
                    operRobotFragment.setRoomInfoVisible(false);
                }
                break;
            case 2:
                if (faceAlarmFragment != null) {
                    t.hide(faceAlarmFragment);
                    faceAlarmFragment.setContentVisible(false);
                }
                break;
            case 3:
                if (myFragment != null) {
                    t.hide(myFragment);
                    myFragment.setContentVisible(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass. The five extras then replace the fields, while originId
        // keeps its earlier value because the result does not carry it.
        if (requestCode == 24 && resultCode == 24 && data != null) {
            // 更新左上角信息
            roomId = data.getStringExtra("roomId");
            roomName = data.getStringExtra("roomName");
            robotId = data.getStringExtra("robotId");
            robotName = data.getStringExtra("robotName");
            originName = data.getStringExtra("originName");

            // The default robot and badge count only change for a non-empty id. The fragment is
            // refreshed in any case with whatever the result carried.
            if (robotId != null && !"".equals(robotId)) {
                // 更新默认设备 ID
                Settings2.robotId = robotId;
                // 查询告警数量
                robotPresenter.warningNumber(robotId);
            }

            // 刷新界面
            if (operRobotFragment != null) {
                operRobotFragment.showRobotInfo(roomId, roomName, robotId, robotName, originName);
            }
        } else {
            if (robotId != null && !"".equals(robotId)) {
                // 刷新界面
                if (operRobotFragment != null) {
                    operRobotFragment.showRobotInfo(roomId, roomName, robotId, robotName, originName);
                }
            }
        }
    }

    @Override
    public void onResult(int result, int errCode, String errMsg) {
    }

    @Override
    public void onOriginResult(OriginListResponse response) {
        // Only the first origin is used. Its id is parsed as a long to request that customer's
        // rooms.
        if (response.origin != null && response.origin.size() > 0) {
            originId = response.origin.get(0).id;
            originName = response.origin.get(0).name;
            // 查询客户下面的机房设备信息
            robotPresenter.roomRobotList(Long.valueOf(originId));
        }
    }

    @Override
    public void onRoomRobotResult(RobotGroupResponse response) {
        // Takes the first room and its first robot. If that room has no robots, robotId keeps its
        // earlier value, and that value is what goes into Settings2.robotId.
        if (response.data != null && response.data.size() > 0) {
            if (response.data.get(0) != null) {
                roomId = response.data.get(0).coreRoomId;
                roomName = response.data.get(0).name;
            }
            if (response.data.get(0).robots != null && response.data.get(0).robots.size() > 0) {
                robotId = response.data.get(0).robots.get(0).robotId;
                robotName = response.data.get(0).robots.get(0).name;
                robotPresenter.warningNumber(robotId);
            }
            Settings2.robotId = robotId;
            if (operRobotFragment != null) {
                operRobotFragment.showRobotInfo(roomId, roomName, robotId, robotName, originName);
            }
        }
    }

    @Override
    public void onRobotWarnNumberResult(WarnNumberResponse response) {
        if (response.warnNumber != null) {
            // A non-zero total is shown as the launcher badge count; zero clears the badge.
            int num = response.warnNumber.total;
            if (num != 0) {
                ShortcutBadger.applyCount(this, num);
            } else {
                ShortcutBadger.removeCount(this);
            }
        }
    }

    @Override
    public void onDefaultRobotResult(DefaultRobotResponse response) {
        if (response.defultRobot != null) {
            roomId = response.defultRobot.roomId;
            roomName = response.defultRobot.roomName;
            robotId = response.defultRobot.robotId;
            robotName = response.defultRobot.robotName;
            // The team name from the default robot is shown in the origin slot of the header.
            originName = response.defultRobot.teamName;

            robotPresenter.warningNumber(robotId);
            // 设置默认设备 ID
            Settings2.robotId = robotId;

            // 显示后台设置的默认机器人
            if (operRobotFragment != null) {
                operRobotFragment.showRobotInfo(roomId, roomName, robotId, robotName, originName);
            }

            // 获取语音信息配置
            robotPresenter.getVocieInfo(robotId);
        }
    }

    @Override
    public void onVoiceInfoResult(VoiceInfoResponse response) {
        if (response != null && response.voiceInfo != null) {
            Settings2.voiceIp = response.voiceInfo.voice_ip;
            Settings2.voiceUsername = response.voiceInfo.voice_username;
            Settings2.voicePort = response.voiceInfo.voice_port;
            Settings2.voiceChannel = response.voiceInfo.voice_channel;
            Settings2.relay = response.voiceInfo.relay;
            // A null obstacle_show keeps the earlier obstacleShow.
            if (response.voiceInfo.obstacle_show != null) {
                Settings2.obstacleShow = response.voiceInfo.obstacle_show;
            }
            AppInfo.ipsUrl = response.voiceInfo.ipsUrl;
            Settings2.signalUrl = "ws://" + response.voiceInfo.server_host + ":" + response.voiceInfo.server_port + "/websocket/" + response.voiceInfo.sid;
        }
    }

    @Override
    public void userInfoResult(UserInfoResponse response) {
        if (response.data != null && response.data.user != null) {
            // Stores the user's name in shared preferences under "userName" when the reply has a
            // user.
            SharedDataUtils.putPref(this, "userName", response.data.user.name);
        }
    }

    /* ###################################### 告警弹出框 ###################################### */
    /**
     * 请求告警消息
     */
    private void requestFaceWarning() {
        // The window runs from 60,000 ms before now up to now, which matches the poll interval, so
        // each run covers the minute since the last run.
        String nowDate = DateUtils.formatTime(DateUtils.now());
        String pastDate = DateUtils.formatTime(DateUtils.now() - 60 * 1000);
        Logger.debug("RobotMainActivity", "beginTime:" + pastDate + ",endTime:" + nowDate);
        AlarmQuery query = new AlarmQuery();
        // Asks only for the first page of 20 unhandled alarms, with status "0", for the current
        // robot.
        query.pageNum = 1;
        query.pageSize = 20;
        query.robotId = robotId;
        query.status = "0";
        query.beginTime = pastDate;
        query.endTime = nowDate;
        robotPresenter.faceWarning(query);
    }

    @Override
    public void onFaceAlarmResult(AlarmListResponse response) {
        if (response.list != null && response.list.size() > 0) {
            Logger.debug("Num", "" + response.list.size());
            // Each alarm with status "0" gets its own dialog. Its index i sets the two offsets;
            // for example, the third item (i = 2) passes 20 and 60.
            for (int i = 0; i < response.list.size(); i++) {
                // 当状态为 0 时，弹出告警框
                if ("0".equals(response.list.get(i).status)) {
                    WarnDialog dialog = new WarnDialog(this, response.list.get(i), i
                            * 10, i * 30);
                    dialog.show();
                }
            }
        }
    }
    /* ###################################### 告警弹出框 ###################################### */

    /**
     * 结束 activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(TextInput textInput) {
        Logger.debug("RobotMainActivity", "结束当前页面");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // A null token removes every pending post of pollRunnable, which stops the polling
            // loop after the activity is gone.
            handler.removeCallbacks(pollRunnable, null);
        }
    }

}
