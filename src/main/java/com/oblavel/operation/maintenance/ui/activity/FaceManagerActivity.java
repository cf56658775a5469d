/*
 * Shows a grid of users' face images and lets the operator replace one user's image. On creation
 * it builds the views, creates a UserListHandler with this activity as its RobotCallback, and asks
 * it to load the user list. The list response arrives in onRobotControlResult, which fills the
 * adapter. Tapping a grid item records its position and user id, then a dialog offers the gallery
 * or the camera, both opened through PictureSelector with request code 188. onActivityResult picks
 * a file path, shows the loading dialog and uploads the file for the recorded user;
 * onRobotInfoResult then writes that path into the list entry and refreshes the grid, while
 * onResult closes the dialog and shows any message.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.ImageInfo;
import com.oblavel.operation.maintenance.api.user.UserAvatarResponse;
import com.oblavel.operation.maintenance.api.user.UserListResponse;
import com.oblavel.operation.maintenance.request.user.UserListHandler;
import com.oblavel.operation.maintenance.ui.adapter.FaceListAdapter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.robot.RobotCallback;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.ui.dialog.PhotoChooseDialog;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.view.CommonGridView;

import java.util.List;

public class FaceManagerActivity extends BaseActivity implements RobotCallback {
    private Toolbar toolbar;
    private TextView titleText;

    private CommonGridView faceGrid;

    private FaceListAdapter faceAdapter;

    private UserListHandler facePresenter;

    private LoadingDialog loadingDialog;

    /**
     * Set only from a non-empty list response; both item clicks and the upload result index into
     * it by grid position.
     */
    private List<UserListResponse.UserItem> userList;

    /**
     * Recorded on item click and read when the picked image is uploaded and when the upload
     * succeeds, so they must stay unchanged between the tap and the result.
     */
    private String selectedUserId;
    private int selectedPosition;
    /**
     * Path of the last picked image; it is uploaded and, once the upload succeeds, shown as the
     * user's avatar.
     */
    private String avatarPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager);
        // setupViews must run first, because initViews attaches listeners to the toolbar and grid
        // that it looks up.
        setupViews();
        initViews();
    }

    public void setupViews() {
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bt_back_normal_press);
        setSupportActionBar(toolbar);
        StatusBarUtils.initStatusBar(this);
        StatusBarUtils.fitToolbar(this, toolbar);

        titleText = (TextView) findViewById(R.id.tv_head_title);
        titleText.setText(getResources().getString(R.string.face_info));

        faceGrid = (CommonGridView) findViewById(R.id.gv_face);
        faceAdapter = new FaceListAdapter(this);
        faceGrid.setAdapter(faceAdapter);

        facePresenter = new UserListHandler(this, this);
        facePresenter.loadUserList();
    }

    @Override
    protected void initViews() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // The grid position doubles as the index into userList, which holds as long as the
                // adapter shows this same list in the same order.
                selectedUserId = userList.get(position).userId;
                showOptionsDialog();
            }
        });
    }

    @Override
    public void onResult(int result, int code, String msg) {
        // Shared status callback: it always closes the loading dialog, and it shows the message
        // only when it is non-empty, so a null or empty message stays silent.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (msg != null && !"".equals(msg)) {
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public void onRobotControlResult(UserListResponse response) {
        // A null or empty list is ignored, which leaves the earlier list and grid contents in
        // place.
        if (response.userLists == null || response.userLists.size() <= 0) {
            return ;
        }
        userList = response.userLists;
        faceAdapter.setData(userList);
    }

    @Override
    public void onRobotInfoResult(UserAvatarResponse response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The local file path replaces the stored avatar, so the grid shows the new picture
        // without reloading the list.
        userList.get(selectedPosition).avatar = avatarPath;
        faceAdapter.setData(userList);
        ToastUtils.showToast(this, "图片上传成功");
    }

    private void showOptionsDialog() {
        final PhotoChooseDialog dialog = new PhotoChooseDialog(this);
        // Touching outside cancels the dialog, and the cancel listener below turns that into a
        // dismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setChoosePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });
        dialog.setTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Gallery picker set to exactly one image, with compression on and cropping off; request code
     * 188 is matched in onActivityResult.
     */
    private void openGallery() {
        PictureSelector.create(FaceManagerActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .minimumCompressSize(20)
                .enableCrop(false)
                .freeStyleCropEnabled(false)
                .showCropGrid(false)
                .previewEggs(true)
                .forResult(188);
    }

    /**
     * Camera capture uses the same request code and selection limits as the gallery, so both
     * results go through one branch.
     */
    private void openCamera() {
        PictureSelector.create(FaceManagerActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .minimumCompressSize(20)
                .enableCrop(false)
                .freeStyleCropEnabled(false)
                .showCropGrid(false)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing, so no upload starts and avatarPath keeps its previous
        // value.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        ImageInfo mImgInfo = new ImageInfo();
                        mImgInfo.imgId = "";
                        LocalMedia localMedia = selectList.get(i);
                        // 1.media.getPath(); 为原图path
                        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                        // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                        if (localMedia.isCut() && !localMedia.isCompressed()){
                            //裁剪过,未压缩
                            mImgInfo.path = localMedia.getCutPath();
                        }else if (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed())){
                            //未压缩，取原图
                            mImgInfo.path = localMedia.getPath();
                        }else {
                            //压缩过，取压缩路径
                            mImgInfo.path = selectList.get(i).getCompressPath();
                        }

                        // With maxSelectNum(1) the list holds one item, so this assignment is the
                        // picked image.
                        avatarPath = mImgInfo.path;
                    }
                    // The dialog stays up until onRobotInfoResult or onResult dismisses it.
                    loadingDialog.show();
                    facePresenter.uploadImage(selectedUserId, avatarPath);
                    break;
                default:
                    break;
            }
        }
    }
}
