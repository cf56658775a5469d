/*
 * Lets the user pick a robot path and a detection point for one task and issue robot commands.
 * onCreate builds the views and asks RobotPathHandler for the task's paths. onRobotPathResult
 * selects the first path and requests its points, and onRobotPointResult then selects the first
 * point. Choosing another path from the list also reloads the points. The buttons read the shared
 * selectedPathId, selectedPointId and obstacleFlag, where an empty id means nothing chosen, and
 * pass them to the listener, which setOperateListener must supply before any button is tapped.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.CommandListResponse;
import com.oblavel.operation.maintenance.api.robot.RobotPathResponse;
import com.oblavel.operation.maintenance.api.robot.RobotPointResponse;
import com.oblavel.operation.maintenance.config.AppConfig;
import com.oblavel.operation.maintenance.presenter.RobotPathHandler;
import com.oblavel.operation.maintenance.ui.adapter.PointAdapter;
import com.oblavel.operation.maintenance.ui.adapter.RobotPointAdapter;
import com.oblavel.operation.maintenance.ui.callback.query.RobotQueryCallback;
import com.oblavel.operation.maintenance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored dialog for choosing a robot path and a detection point for one task, then
 * sending a robot command through OnOperateListener. Command numbers come from commands by
 * command name.
 */
public class RobotOperateDialog extends Dialog implements RobotQueryCallback {

    /**
     * Used for the window size, the adapters, toasts, the switch text styles and the presenter.
     */
    private Context context;

    private LinearLayout rootLayout;

    private RelativeLayout pathContainer, pointContainer;

    private TextView pathText, pointText;

    private LinearLayout arriveButton, backButton, talkButton, stopButton;

    private RecyclerView pathList, pointList;

    private PointAdapter pointAdapter;

    private RobotPointAdapter pathAdapter;

    /**
     * Starts empty and is replaced only by onRobotPointResult; the point container opens its list
     * only while this holds items.
     */
    private List<RobotPointResponse.RobotPoint> robotPoints = new ArrayList<>();

    /**
     * Starts empty and is replaced only by a non-empty path result; the path container opens its
     * list only while this holds items.
     */
    private List<RobotPathResponse.RobotPathItem> robotPaths = new ArrayList<>();

    /**
     * An empty string means no point is chosen; the arrive and back buttons refuse to send while
     * it is empty.
     */
    private String selectedPointId = "";

    /**
     * An empty string means no path is chosen; it is set by the first loaded path or by a tap in
     * the path list.
     */
    private String selectedPathId = "";

    /**
     * Created in onCreate; its results come back through the RobotQueryCallback methods of this
     * dialog.
     */
    private RobotPathHandler presenter;

    private OnOperateListener listener;

    private String taskId;

    /**
     * Table that maps command names to numbers; when it is null or empty, arrive, back and stop
     * send nothing, while talk never reads it.
     */
    private List<CommandListResponse.Command> commands;

    /**
     * Scratch result of findNumByName, reset to null on every call.
     */
    private String foundNumber;

    private LinearLayout obstacleLayout;

    private Switch obstacleSwitch;

    /**
     * Mirrors obstacleSwitch: "1" while checked, "0" otherwise, and goes out with every command.
     */
    private String obstacleFlag = "0";

    public RobotOperateDialog(@NonNull Context context, List<CommandListResponse.Command> commands, String taskId) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.commands = commands;
        this.taskId = taskId;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 显示在底部
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.dialog_opearte_robot);
        rootLayout = (LinearLayout) findViewById(R.id.ll_dialog_robot);

        // 30 of 255 leaves the background mostly see-through.
        rootLayout.getBackground().setAlpha(30); // alpha 取值 0 ~ 255
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The root takes the full screen width and wraps its height.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (1.0 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT));

        pathContainer = (RelativeLayout) findViewById(R.id.rl_dialog_robot_path);
        pathText = (TextView) findViewById(R.id.tv_dialog_robot_path);
        pointText = (TextView) findViewById(R.id.et_dialog_robot_all);
        pointContainer = (RelativeLayout) findViewById(R.id.rl_dialog_robot_point);
        arriveButton = (LinearLayout) findViewById(R.id.ll_dialog_opearte_arrvice);
        backButton = (LinearLayout) findViewById(R.id.ll_dialog_opearte_onBack);
        talkButton = (LinearLayout) findViewById(R.id.ll_dialog_opearte_talk);
        stopButton = (LinearLayout) findViewById(R.id.ll_dialog_opearte_stop);

        obstacleLayout = (LinearLayout) findViewById(R.id.ll_dialog_obstacle);
        obstacleSwitch = (Switch) findViewById(R.id.switch_obstacle_off);
        // 根据配置决定是否显示障碍物开关
        if (AppConfig.hideObstacleSwitch.equals("false")) {
            // Only the exact string "false" shows the switch; any other value hides it.
            obstacleLayout.setVisibility(View.VISIBLE);
        } else {
            obstacleLayout.setVisibility(View.GONE);
        }
        // Starting unchecked keeps the switch in line with the initial obstacleFlag of "0".
        obstacleSwitch.setChecked(false);
        obstacleSwitch.setSwitchTextAppearance(context, R.style.s_false);
        obstacleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    obstacleFlag = "1";
                    obstacleSwitch.setSwitchTextAppearance(context, R.style.s_true);
                } else {
                    obstacleFlag = "0";
                    obstacleSwitch.setSwitchTextAppearance(context, R.style.s_false);
                }
            }
        });

        pathList = (RecyclerView) findViewById(R.id.rv_robot_path);
        pointList = (RecyclerView) findViewById(R.id.rv_robot_point);

        // A layout manager can serve only one RecyclerView, so the two lists get separate
        // instances.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pathList.setLayoutManager(manager);
        pathAdapter = new RobotPointAdapter(context);
        pathList.setAdapter(pathAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(context);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        pointList.setLayoutManager(manager1);
        pointAdapter = new PointAdapter(context);
        // The point adapter starts on the empty list; onRobotPointResult hands it the loaded
        // points.
        pointAdapter.setPoints(robotPoints);
        pointList.setAdapter(pointAdapter);

        pathContainer.setBackgroundResource(R.drawable.et_black_bg);

        pathContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no paths loaded the tap does nothing, so an empty list is never opened.
                if (robotPaths != null && robotPaths.size() > 0) {
                    if (pathList.getVisibility() == View.VISIBLE) {
                        pathList.setVisibility(View.GONE);
                    } else {
                        pathList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Shows the name of the path whose id matches the current selection; with no paths the
        // selection and label are cleared.
        if(robotPaths != null && robotPaths.size() > 0){
            for (RobotPathResponse.RobotPathItem item : robotPaths){
                if(selectedPathId.equals(item.robotPathId)){
                    pathText.setText(item.name);
                }
            }
        } else {
            selectedPathId = "";
            pathText.setText("");
        }
        // Defaults to the first point when points exist, otherwise clears the point choice.
        if (robotPoints != null && robotPoints.size() > 0) {
            selectedPointId = robotPoints.get(0).id;
            pointText.setText(robotPoints.get(0).name);
        } else {
            selectedPointId = "";
            pointText.setText("");
        }

        presenter = new RobotPathHandler(context, this);
        // The request goes out once all views exist, so the result callbacks can write to them.
        presenter.loadRobotPath(taskId);

        pointContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (robotPoints != null && robotPoints.size() > 0) {
                    if (pointList.getVisibility() == View.VISIBLE) {
                        pointList.setVisibility(View.GONE);
                    } else {
                        pointList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        pathAdapter.setListener(new RobotPointAdapter.OnPointClickListener() {
            @Override
            public void onPointClick(RobotPathResponse.RobotPathItem item, int position) {
                // Picking a path reloads its points; until they arrive, selectedPointId still
                // holds a point of the previous path.
                selectedPathId = item.robotPathId;
                pathText.setText(item.name);
                pathList.setVisibility(View.GONE);
                presenter.loadRobotPoint(taskId, selectedPathId);
            }
        });

        pointAdapter.setListener(new PointAdapter.OnPointClickListener() {
                                     @Override
                                     public void onPointClick(RobotPointResponse.RobotPoint item, int position) {
                                         selectedPointId = item.id;
                                         pointText.setText(item.name);
                                         pointList.setVisibility(View.GONE);
                                     }
                                 });

        arriveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arrive checks the point before the path, so with neither chosen the point prompt
                // shows.
                if ("".equals(selectedPointId)) {
                    ToastUtils.showToast(context, "请选择检测点");
                } else if ("".equals(selectedPathId)) {
                    ToastUtils.showToast(context, "请选择路径");
                } else {
                    if (commands != null && commands.size() > 0) {
                        String commandNum = findNumByName("指定到达");

                        // A command name missing from the table leaves the tap without effect.
                        if (commandNum == null || "".equals(commandNum)) {
                        } else {
                            listener.onOperate(commandNum, selectedPointId, selectedPathId, obstacleFlag);
                        }
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back checks the path first, the reverse order of arrive.
                if ("".equals(selectedPathId)) {
                    ToastUtils.showToast(context, "请选择路径");
                } else if ("".equals(selectedPointId)) {
                    ToastUtils.showToast(context, "请选择检测点");
                } else {
                    if (commands != null && commands.size() > 0) {
                        String commandNum = findNumByName("一键返回");

                        if (commandNum == null || "".equals(commandNum)) {
                        } else {
                            listener.onOperate(commandNum, selectedPointId, selectedPathId, obstacleFlag);
                        }
                    }
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop needs no selection and may pass empty ids to the listener.
                if (commands != null && commands.size() > 0) {
                    String commandNum = findNumByName("停止");

                    if (commandNum == null || "".equals(commandNum)) {
                    } else {
                        listener.onOperate(commandNum, selectedPointId, selectedPathId, obstacleFlag);
                    }
                }
            }
        });

        talkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Talk skips the command table and sends a fixed label in place of a command
                    // number.
                    listener.onOperate("语音对讲", selectedPointId, selectedPathId, obstacleFlag);
            }
        });

    }

    /**
     * Returns this so the call can be chained, for example new RobotOperateDialog(context,
     * commands, taskId).setOperateListener(l).show().
     */
    public RobotOperateDialog setOperateListener(OnOperateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResult(int requestCode, int resultCode, String data) {

    }

    @Override
    public void onRobotPathResult(RobotPathResponse response) {
        // A non-empty result selects the first path and requests its points, so both labels follow
        // the first path. An empty result clears the path id and puts the prompt text in the
        // label, so arrive and back refuse to send.
        if(response.robotPaths != null && response.robotPaths.size() > 0){
            robotPaths = response.robotPaths;
            selectedPathId = robotPaths.get(0).robotPathId;
            pathText.setText(robotPaths.get(0).name);
            pathAdapter.setPoints(robotPaths);
            presenter.loadRobotPoint(taskId, selectedPathId);
        } else {
            selectedPathId = "";
            pathText.setText("请选择路径");
        }
    }

    @Override
    public void onRobotPointResult(RobotPointResponse response) {
        // A non-empty result selects the first point. An empty result clears the points and the
        // selection, so arrive and back refuse until a point is chosen.
        if(response.robotPoints != null && response.robotPoints.size() > 0){
            robotPoints = response.robotPoints;
            pointAdapter.setPoints(robotPoints);
            selectedPointId = robotPoints.get(0).id;
            pointText.setText(robotPoints.get(0).name);
        } else {
            robotPoints = new ArrayList<>();
            pointAdapter.setPoints(robotPoints);
            selectedPointId = "";
            pointText.setText("");
        }
    }

    // 操作指令的接口
    public interface OnOperateListener {
        /**
         * cmd is a command number from commands or the voice-talk label. pathId receives the
         * selected path id, and obstacleFlag is "0" or "1".
         */
        void onOperate(String cmd, String pointId, String pathId, String obstacleFlag);
    }


    // 根据操作命令的名称获得其命令号码
    private String findNumByName(String name ){
        // Callers check that commands is non-empty. If several commands share the name, the last
        // one's number is used; with none, null.
        foundNumber = null;
        // Matching uses name.equals, so a command with a null name never matches.
        for (int i = 0; i < commands.size(); i++) {
            if (name.equals(commands.get(i).name)) {
                foundNumber = commands.get(i).num;
            }
        }
        return foundNumber;
    }
}
