/*
 * Shows the current user's profile. init shows a loading dialog and asks UserInfoPresenter to load
 * the user info. The presenter answers through onUserInfoResult, which closes the dialog and fills
 * the text views, or through onResult, which shows any message as a toast. The toolbar's
 * navigation icon closes the screen.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.presenter.user.UserInfoPresenter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.task.UserInfoCallback;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

public class UserInfoActivity extends BaseActivity implements UserInfoCallback {

    private Toolbar toolbar;
    private TextView titleView, nameView, sexView, emailView, phoneView, birthdayView,
            branchView, jobView, roleNameView, institutionView, levelView;
    private UserInfoPresenter userInfoPresenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        init();
        initViews();
    }

    public void init() {
        // Created before the presenter request so it can be shown while the profile loads.
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bt_back_normal_press);
        setSupportActionBar(toolbar);

        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.initToolbar(this, toolbar);

        titleView = findViewById(R.id.tv_head_title);
        titleView.setText(getResources().getString(R.string.base_info));

        nameView = findViewById(R.id.tv_user_title_name);
        sexView = findViewById(R.id.tv_view_user_sex);
        emailView = findViewById(R.id.tv_view_user_email);
        phoneView = findViewById(R.id.tv_view_user_phone);
        birthdayView = findViewById(R.id.tv_view_user_birthday);
        branchView = findViewById(R.id.tv_view_user_branch);
        jobView = findViewById(R.id.tv_view_user_job);
        roleNameView = findViewById(R.id.tv_view_user_role_name);
        institutionView = findViewById(R.id.tv_view_user_institution);
        levelView = findViewById(R.id.tv_view_user_level);

        userInfoPresenter = new UserInfoPresenter(this, this);
        // The dialog is shown before the request. onUserInfoResult is the only place in this class
        // that dismisses it, so if only onResult is called the dialog stays open.
        loadingDialog.show();
        userInfoPresenter.loadUserInfo();
    }

    @Override
    protected void initViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });
    }

    @Override
    public void onUserInfoResult(UserInfoResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The empty-string check can only match when data is a String, so in practice only a null
        // data is skipped. A sex of "0" shows 男, and any other value, including null, shows 女. The
        // birthday, institution and level views are never filled.
        if (response.data != null && !"".equals(response.data)) {
            nameView.setText(response.data.user.name);
            if ("0".equals(response.data.user.sex)) {
                sexView.setText("男");
            } else {
                sexView.setText("女");
            }
            emailView.setText(response.data.user.email);
            phoneView.setText(response.data.user.phone);
            branchView.setText(response.data.user.department);
            jobView.setText(response.data.user.job);
            roleNameView.setText(response.data.user.roleName);
        }
    }

    @Override
    public void onResult(int type, int result, String msg) {
        if (msg != null && !"".equals(msg)) {
            ToastUtils.showToast(UserInfoActivity.this, msg);
        }
    }
}
