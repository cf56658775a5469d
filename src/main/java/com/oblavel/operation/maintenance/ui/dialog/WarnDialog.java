/*
 * Shows one alarm's details near a given screen position and lets the user record how it was
 * handled. The constructor places the window, and onCreate fills the text fields from the alarm
 * item and asks WarnInfoPresenter for its image, which onFaceInfoResult shows or hides. Confirm
 * sends an AlarmHandleRequest with the typed result while a loading dialog is up. onWarnDealResult
 * closes both dialogs, and onResult closes only the loading one. The context must be an Activity
 * because the constructor casts it.
 */
package com.oblavel.operation.maintenance.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.FaceWarnResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.presenter.robot.WarnInfoPresenter;
import com.oblavel.operation.maintenance.ui.callback.query.FaceWarnCallback;
import com.oblavel.operation.maintenance.utils.GlideUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

public class WarnDialog extends Dialog implements View.OnClickListener, FaceWarnCallback {

    private Context context;

    private LinearLayout contentLayout;

    private ImageView warnImage;

    private EditText resultEdit;

    private TextView roomText, nameText, itemText, valueText, rankText, startTimeText;

    private TextView cancelButton, confirmButton;

    /**
     * The alarm being shown; its alarmId drives both the image request and the handle request.
     */
    private AlarmListResponse.AlarmItem warnInfo;

    private int screenWidth;

    private WarnInfoPresenter presenter;

    /**
     * Shown while the handle request is pending and dismissed by either result callback.
     */
    private LoadingDialog loadingDialog;

    private int pendingX = 0, pendingY = 0;

    public WarnDialog(@NonNull Context cxt, AlarmListResponse.AlarmItem info, int x, int y) {
        super(cxt);
        context = cxt;
        warnInfo = info;
        // The cast throws for a context that is not an Activity.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        // x is capped at 200 and y is used as given. Example: x = 350 gives 200, while x = 120
        // stays 120.
        if (x > 200) {
            lp.x = 200;
        } else {
            lp.x = x;
        }
        lp.y = y;
        dialogWindow.setAttributes(lp);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close the dialog; only the cancel button or a successful
        // handle does.
        setCancelable(false);
        setContentView(R.layout.dialog_warn);
        loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
        contentLayout = (LinearLayout) findViewById(R.id.ll_dialog_warn);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The content is 80% of the screen width. Example: 1080 px gives 864 px.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT));

        warnImage = (ImageView) findViewById(R.id.iv_dialog_warning_image);

        roomText = (TextView) findViewById(R.id.tv_dialog_warninginfo_room);
        nameText = (TextView) findViewById(R.id.tv_dialog_warninginfo_name);
        itemText = (TextView) findViewById(R.id.tv_dialog_warninginfo_items);
        valueText = (TextView) findViewById(R.id.tv_dialog_warninginfo_value);
        rankText = (TextView) findViewById(R.id.tv_dialog_warninginfo_rank);
        startTimeText = (TextView) findViewById(R.id.tv_dialog_warninginfo_starttime);

        resultEdit = (EditText) findViewById(R.id.et_dialog_warn_dealresult);

        cancelButton = (TextView) findViewById(R.id.btn_warn_cancel);
        confirmButton = (TextView) findViewById(R.id.btn_warn_confirm);

        // The image request goes out before the texts are set; the image view changes only when
        // onFaceInfoResult runs.
        presenter = new WarnInfoPresenter(context, this);
        presenter.faceWarnInfo(warnInfo.alarmId);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        if (warnInfo != null) {
            roomText.setText(warnInfo.roomName);
            nameText.setText(warnInfo.robotName);
            itemText.setText(warnInfo.itemName);
            valueText.setText(warnInfo.value);
            // Levels "0", "2", "3" and "4" have their own labels; any other value, null included,
            // gets the last label.
            if ("0".equals(warnInfo.level)) {
                rankText.setText("提示");
            } else if ("2".equals(warnInfo.level)) {
                rankText.setText("一般");
            } else if ("3".equals(warnInfo.level)) {
                rankText.setText("重要");
            } else if ("4".equals(warnInfo.level)) {
                rankText.setText("严重");
            } else {
                rankText.setText("紧急");
            }
            startTimeText.setText(warnInfo.alarmTime);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_warn_cancel:
                dismiss();
                break;
            case R.id.btn_warn_confirm:
                // The text is trimmed, so input made only of spaces counts as empty and nothing is
                // sent.
                String resultStr = resultEdit.getText().toString().trim();
                if ("".equals(resultStr)) {
                    ToastUtils.showToast(context, "请输入处理结果");
                } else {
                    loadingDialog.show();
                    AlarmHandleRequest request = new AlarmHandleRequest();
                    // The request covers this one alarm and sets status 1 together with the typed
                    // text.
                    request.ids = warnInfo.alarmId;
                    request.status = 1;
                    request.info = resultStr;
                    presenter.dealWarn(request);
                }
                break;
        }
    }

    @Override
    public void onFaceInfoResult(FaceWarnResponse response) {
        // A missing faceWarnInfo leaves the image view as the layout set it; an empty path hides
        // it.
        if (response.faceWarnInfo != null) {
            if (response.faceWarnInfo.imgPath == null || "".equals(response.faceWarnInfo.imgPath)) {
                warnImage.setVisibility(View.GONE);
            } else {
                warnImage.setVisibility(View.VISIBLE);
                GlideUtils.loadRobotImage(context, response.faceWarnInfo.imgPath, warnImage);
            }
        }
    }

    @Override
    public void onWarnDealResult(NumResponse response) {
        // The loading dialog closes before the toast, and then this dialog closes too.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(context, "处理成功");
        dismiss();
    }

    @Override
    public void onResult(int requestCode, int resultCode, String data) {
        // Only the loading dialog closes; this dialog stays open and keeps the typed text.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
