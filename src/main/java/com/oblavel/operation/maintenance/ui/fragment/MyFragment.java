/*
 * Profile screen that shows the stored user name at once, then reloads name, job and avatar
 * through UserInfoHandler on every resume or re-show. Three rows open the user info, face
 * management and version screens, and the avatar also opens user info. Quit sends a logout request
 * through the same handler. On success it blanks the stored login preferences, closes the current
 * activity and starts LoginActivity, while failures only show their message.
 */
package com.oblavel.operation.maintenance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.request.user.UserInfoHandler;
import com.oblavel.operation.maintenance.ui.activity.FaceManagerActivity;
import com.oblavel.operation.maintenance.ui.activity.LoginActivity;
import com.oblavel.operation.maintenance.ui.activity.UserInfoActivity;
import com.oblavel.operation.maintenance.ui.activity.VersionInfoActivity;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.ui.base.BaseFragment;
import com.oblavel.operation.maintenance.ui.callback.robot.RobotTaskCallback;
import com.oblavel.operation.maintenance.utils.GlideUtils;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;

public class MyFragment extends BaseFragment implements View.OnClickListener, RobotTaskCallback {

    private LoadingDialog loadingDialog;
    private RelativeLayout robotLayout;
    private TextView nameText;
    private TextView jobText;
    private ImageView avatarImage;
    private RelativeLayout baseInfoLayout;
    private RelativeLayout faceLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout quitLayout;

    private UserInfoHandler presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog);
        robotLayout = (RelativeLayout) rootView.findViewById(R.id.rl_robot_my);
        nameText = (TextView) rootView.findViewById(R.id.tv_my_name);
        jobText = (TextView) rootView.findViewById(R.id.tv_my_job);
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_my_circle);
        baseInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_baseInfo);
        faceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_face);
        versionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_version_updata);
        quitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_quit);

        // Reads the preference "userName" with default "", so a name is visible before the network
        // result replaces it.
        String name =  (String) SharedDataUtils.getPref(getActivity(), "userName", "");
        nameText.setText(name);
        presenter = new UserInfoHandler(getActivity(), this);
    }

    @Override
    public void initData() {
        avatarImage.setOnClickListener(this);
        baseInfoLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        quitLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The avatar and the base-info row share one case and both open UserInfoActivity.
            case R.id.iv_my_circle:
            case R.id.rl_my_baseInfo:
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_my_face:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), FaceManagerActivity.class);
                startActivity(intent1);
                break;

            case R.id.rl_my_version_updata:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), VersionInfoActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_my_quit:
                // The loading dialog is dismissed by onCommonResult on success or by onResult
                // otherwise.
                loadingDialog.show();
                presenter.quitLogin();
                break;
            default:
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-showing the fragment runs onResume so the profile is fetched again.
        if (!hidden) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadUserInfo();
    }

    /**
     * Dismisses the loading dialog and shows any non-empty message; stored login data is left
     * untouched.
     */
    @Override
    public void onResult(int requestType, int resultCode, String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if(msg != null && !"".equals(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onCommonResult(NumResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Logout success blanks the keys token, userid, name, job and photopath.
        SharedDataUtils.putPref(getActivity(), "token", "");
        SharedDataUtils.putPref(getActivity(), "userid", "");
        SharedDataUtils.putPref(getActivity(), "name", "");
        SharedDataUtils.putPref(getActivity(), "job", "");
        SharedDataUtils.putPref(getActivity(), "photopath", "");

        // finish() only requests closing, so getActivity() still returns the activity used below
        // to start LoginActivity.
        getActivity().finish();
        //需要从登陆界面重新开始登陆
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onUserInfoResult(UserInfoResponse response) {
        // Fields are updated only when data is present, and the avatar is loaded only when its
        // path is non-null, so an earlier image stays otherwise.
        if (response.data != null){
            nameText.setText(response.data.user.name);
            jobText.setText(response.data.user.job);
            Logger.debug("MyFragment",response.data.user.avatar);
            if(response.data.user.avatar != null){
                GlideUtils.loadAvatar(getActivity(),response.data.user.avatar,avatarImage);
            }
        }

    }

    /**
     * Does nothing before initViews has set robotLayout, and returns its argument unchanged.
     */
    public boolean setContentVisible(boolean isShow) {
        if (robotLayout != null) {
            if (isShow) {
                robotLayout.setVisibility(View.VISIBLE);
            } else {
                robotLayout.setVisibility(View.GONE);
            }
        }
        return isShow;
    }

}
