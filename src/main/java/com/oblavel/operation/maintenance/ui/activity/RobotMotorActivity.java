/*
 * Lets the user pick a robot and hands the choice back to its caller. It loads the customer list,
 * shows the first customer's rooms and robots in an expandable list, and returns the tapped robot
 * with result code 24 and five extras. Tapping the customer row opens DistributionActivity with
 * request 11. A result of 23 from there switches the customer and reloads the rooms. Of the query
 * callbacks, only onOriginResult and onRoomRobotResult do any work.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.DefaultRobotResponse;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.api.robot.RobotGroupResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceInfoResponse;
import com.oblavel.operation.maintenance.api.robot.WarnNumberResponse;
import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.presenter.robot.DeviceRobotPresenter;
import com.oblavel.operation.maintenance.ui.adapter.RobotTreeAdapter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.query.DeviceQueryCallback;
import com.oblavel.operation.maintenance.ui.callback.query.NoOpQueryCallback;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RobotMotorActivity extends BaseActivity implements View.OnClickListener, DeviceQueryCallback, NoOpQueryCallback {

    private RelativeLayout backLayout;
    private TextView titleText;
    private RelativeLayout clientLayout;
    private ExpandableListView robotListView;
    private RobotTreeAdapter robotAdapter;
    private DeviceRobotPresenter robotPresenter;
    private TextView clientNameText;
    private List<OriginListResponse.OriginItem> originList = new ArrayList<OriginListResponse.OriginItem>();
    /**
     * Child clicks index into this list, so it must hold the same rooms the adapter shows;
     * onRoomRobotResult sets both from the same reply.
     */
    private List<RobotGroupResponse.RoomGroup> roomRobotList = new ArrayList<>();
    private String originId;
    private String originName;
    private LinearLayout noDataLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_motor);
        initLayout();
        initViews();
    }

    public void initLayout() {
        StatusBarUtils.setStatusBar(this);
        backLayout = (RelativeLayout) findViewById(R.id.rl_head_left);
        backLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_main_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.robot_check);
        clientLayout = (RelativeLayout) findViewById(R.id.rl_robot_motor_client);
        clientNameText = (TextView) findViewById(R.id.tv_adapter_robotmotor_clinetName);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        robotListView = (ExpandableListView) findViewById(R.id.rv_robot_motor);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        robotAdapter = new RobotTreeAdapter(this);
        robotListView.setAdapter(robotAdapter);

        // The customer list is requested at start, and its reply chains into the room request.
        robotPresenter = new DeviceRobotPresenter(this, this);
        // 查询客户列表
        robotPresenter.originList();
    }

    @Override
    protected void initViews() {
        backLayout.setOnClickListener(this);
        clientLayout.setOnClickListener(this);
        robotListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves group expand and collapse to ExpandableListView's default
                // handling.
                return false;
            }
        });
        robotListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions are used directly as indexes into roomRobotList and
                // that room's robots list.
                String roomId = roomRobotList.get(groupPosition).coreRoomId;
                String roomName = roomRobotList.get(groupPosition).name;
                String robotId = roomRobotList.get(groupPosition).robots.get(childPosition).robotId;
                String robotName = roomRobotList.get(groupPosition).robots.get(childPosition).name;

                Intent intent = new Intent();
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomName", roomName);
                intent.putExtra("robotId", robotId);
                intent.putExtra("robotName", robotName);
                // originName holds the customer currently chosen on this screen, so the main
                // screen's header shows it.
                intent.putExtra("originName", originName);
                // Result code 24 with these extras is exactly what RobotMainActivity checks before
                // it reads the pick.
                setResult(24, intent);
                finish();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_robot_motor_client:                // 客户
                intent = new Intent();
                intent.setClass(RobotMotorActivity.this, DistributionActivity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.rl_head_left:
                finish();
                break;
        }
    }

    @Override
    public void onResult(int result, int errCode, String errMsg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A customer is applied only for request 11, non-null data and result code 23. "Id" is
        // parsed as a long for the room request.
        if (11 == requestCode && data != null) {
            if (23 == resultCode) {
                originId = data.getExtras().getString("Id");
                originName = data.getExtras().getString("Name");
                clientNameText.setText(originName);
                // 查询机房设备信息
                robotPresenter.roomRobotList(Long.valueOf(originId));
            }
        }
    }

    @Override
    public void onOriginResult(OriginListResponse response) {
        // Defaults to the first customer and loads its rooms; an empty or missing list only shows
        // a toast.
        if (response.origin != null && response.origin.size() > 0) {
            originList = response.origin;
            originId = originList.get(0).id;
            originName = originList.get(0).name;
            clientNameText.setText(originList.get(0).name);
            robotPresenter.roomRobotList(Long.valueOf(originList.get(0).id));
        } else {
            ToastUtils.showToast(this, "暂无数据");
        }
    }

    @Override
    public void onRoomRobotResult(RobotGroupResponse response) {
        // A null or empty reply hides the list and shows the no-data layout. roomRobotList then
        // keeps its earlier contents while hidden.
        if (response.data != null && response.data.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            robotListView.setVisibility(View.VISIBLE);
            roomRobotList = response.data;
            robotAdapter.setRooms(roomRobotList);
        } else {
            robotListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRobotWarnNumberResult(WarnNumberResponse response) {
    }

    @Override
    public void onDefaultRobotResult(DefaultRobotResponse response) {

    }

    @Override
    public void onVoiceInfoResult(VoiceInfoResponse response) {

    }

    @Override
    public void onFaceAlarmResult(AlarmListResponse response) {

    }

    @Override
    public void userInfoResult(UserInfoResponse response) {

    }

}
