/*
 * Shows the app version name from AppVersion under a white toolbar whose navigation icon closes
 * the screen. The check-update text only shows a fixed toast saying the app is already up to date;
 * no request is made.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.utils.AppVersion;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

public class VersionInfoActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView versionView, checkUpdateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versioninfo);
        init();
        initViews();
    }

    public void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back_gray);
        setSupportActionBar(toolbar);

        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.initToolbar(this, toolbar);
        StatusBarUtils.setStatusBarMode(this);

        versionView = findViewById(R.id.tv_versioninfo_code);
        // Adds a V before and 版本 after the version name; for example, version name 1.2 shows as
        // V1.2版本.
        versionView.setText("V" + AppVersion.getVersionName() + "版本");
        checkUpdateView = findViewById(R.id.tv_versioninfo_check_updata);
    }

    @Override
    protected void initViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(VersionInfoActivity.this, "当前已是最新版本");
            }
        });

    }
}
