/*
 * Login screen that checks the account and password fields and sends the account with a
 * Base64-encoded password through LoginHandler. On success it stores the returned token and opens
 * RobotMainActivity. The anonymous PlanCallback receives both the token response and failures, and
 * each path closes the loading dialog shown when the request starts. A settings link leaves for
 * SettingActivity instead.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.e.model.TokenResponse;
import com.oblavel.operation.maintenance.presenter.LoginHandler;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.PlanCallback;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

/**
 * 类描述:登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginHandler loginPresenter;
    private Button loginButton;
    private EditText accountInput;
    private EditText passwordInput;
    private LoadingDialog loadingDialog;
    private TextView settingText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupViews();
        initViews();
    }

    public void setupViews() {
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        loginButton = (Button) findViewById(R.id.bt_login);
        accountInput = (EditText) findViewById(R.id.et_login_account);
        passwordInput = (EditText) findViewById(R.id.et_login_pdword);
        settingText = (TextView) findViewById(R.id.tv_login_setting);

        loginPresenter = new LoginHandler(this, loginCallback);
    }

    @Override
    protected void initViews() {
        loginButton.setOnClickListener(this);
        settingText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login_setting:
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                // SettingActivity receives type "1", and the login screen is finished so it is no
                // longer on the back stack.
                intent.putExtra("type", "1");
                startActivity(intent);
                finish();
                break;
            case R.id.bt_login:
                String userName = accountInput.getText().toString().trim();
                String userPW = passwordInput.getText().toString().trim();
                // Both fields are trimmed first, so input made only of whitespace counts as empty
                // and stops with a toast before any request.
                if ("".equals(userName)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.toast_account));
                    return;
                }
                if ("".equals(userPW)) {
                    ToastUtils.showToast(this, getResources().getString(R.string.toast_pwd));
                    return;
                }
                // Base64.DEFAULT wraps lines and ends with a newline, so "abc" becomes "YWJj"
                // followed by a line break, and the request carries that exact text. getBytes uses
                // the platform default charset.
                String encodePW = Base64.encodeToString(userPW.getBytes(), Base64.DEFAULT);
                loadingDialog.show();
                loginPresenter.login(userName, encodePW);
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field initializer, so it exists before setupViews passes it to LoginHandler.
     */
    PlanCallback loginCallback = new PlanCallback() {
        @Override
        public void onPlanResult(TokenResponse response) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // A null token is not stored, yet the success toast and the navigation to the main
            // screen still follow.
            if (response.token != null) {
                SharedDataUtils.putPref(LoginActivity.this, "token", response.token);
            }
            ToastUtils.showToast(LoginActivity.this, "登录成功");
            goToMain();
        }

        @Override
        public void onResult(int result, int code, String msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // An empty or null message falls back to a generic network-error toast, so a failure
            // always shows something.
            if (msg != null && !"".equals(msg)) {
                ToastUtils.showToast(LoginActivity.this, msg);
            } else {
                ToastUtils.showToast(LoginActivity.this, "网络异常");
            }
        }
    };

    private void goToMain() {
        // Finishing here keeps back navigation from returning to the login form.
        Intent intent = new Intent(this, RobotMainActivity.class);
        startActivity(intent);
        finish();
    }
}
