/*
 * Routes the app after a one-second splash. A stored token opens RobotMainActivity; otherwise a
 * non-empty current URL opens LoginActivity; with neither, the user lands on SettingActivity with
 * type "0". The splash finishes in every case, so Back does not return to it.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.utils.UserInfoUtils;

public class SplashActivity extends BaseActivity {
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        //Initializations
        initData();
        //1.Views
        initViews();
    }

    public void initData() {

        // Read once, before the delay, so a token saved during that second is not seen.
        token = (String) SharedDataUtils.getPref(this, "token", "");

        // 延迟一秒后跳转到下一页
        new Handler().postDelayed(jumpRunnable, 1000L);
    }

    /**
     * Created as a field, so it exists before initData posts it; the Handler, built on the main
     * thread, runs it there.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (token != null && !"".equals(token)) {
                Intent intent = new Intent(SplashActivity.this, RobotMainActivity.class);
                startActivity(intent);
            } else {
                if (!"".equals(UserInfoUtils.getCurrentUrl(SplashActivity.this))) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, SettingActivity.class);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
            finish();
        }
    };

    @Override
    protected void initViews() {

    }
}
