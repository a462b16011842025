/*
 * Shows the user's profile loaded from the server and lets the user replace the portrait photo.
 * takePhoto asks for camera and storage permission, then opens either the system camera or
 * CameraActivity. onActivityResult runs the system-camera result through PhotoChooseManager's zoom
 * step, uploads the image with OssManager to "alrorel-user", and sends the returned URL through
 * uploadPortrait. A result from CameraActivity is uploaded the same way, but the preview shows the
 * local file. bltUser, filled by getDataFromServer, is passed to the car and card detail screens.
 */
package com.alrorel.driverconsigner.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.camera.CameraActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.bean.BltUserAll;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.OssManager;
import com.alrorel.driverconsigner.manager.PhotoChooseManager;
import com.alrorel.driverconsigner.utils.BitmapUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.img_portrait)
    SimpleDraweeView imgPortrait;
    @BindView(R.id.rl_portrait)
    RelativeLayout rlPortrait;
    @BindView(R.id.txt_userName)
    TextView txtUserName;
    @BindView(R.id.txt_idCardNumber)
    TextView txtIdCardNumber;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.txt_carInfo)
    TextView txtCarInfo;
    @BindView(R.id.rl_carInfo)
    RelativeLayout rlCarInfo;
    @BindView(R.id.rl_passport)
    RelativeLayout rlPassport;


    /**
     * The same singleton starts the camera, starts the zoom step and returns the zoom result, so
     * those calls all reach one object.
     */
    private PhotoChooseManager photoChooseManager;
    /**
     * Request codes that tell the two system-camera steps apart in onActivityResult;
     * CameraActivity results come back under the literal code 19 instead.
     */
    private int AC_CAMERA_REQUEST_CODE = 2250;
    private int AC_ZOOM_REQUEST_CODE = 2200;
    /**
     * Set in takePhoto before the camera opens, written to the saved-instance bundle and restored
     * in initHeadView, then read in onActivityResult; it is null until a system-camera photo is
     * requested.
     */
    private String cameraFilePath;
    private String paramPortraitUrl; // 头像url
    private String localPortraitPath;
    /**
     * Null until getDataFromServer succeeds; the car and card screens receive whatever value it
     * holds at the moment of the click, so a click before the response arrives passes null.
     */
    private BltUserAll bltUser;


    @Override
    protected void initHeadView(Bundle savedInstanceState) {

        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("个人资料");

        photoChooseManager = PhotoChooseManager.getInstance();

        // 相机打开期间页面被系统重建时，取回拍照保存的路径
        if (savedInstanceState != null) {
            // Without this restore, the File built in onActivityResult would get a null path after
            // the activity is recreated while the camera is open.
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
    }

    @Override
    protected void initView() {

        // takePhoto(20) runs only when the user confirms the dialog; dismissing it starts nothing.
        rlPortrait.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("头像修改成功后，需等待后台审核通过后，才能显示新头像，请上传真实头像");
            builder.setPositiveButton("修改头像", (dialog, which) -> {
                takePhoto(20);
            });

            builder.create().show();
        });

        rlCarInfo.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CarInfoActivity.class);
            intent.putExtra("Domain_BltUserAll", this.bltUser);
            startActivity(intent);
        });
        rlPassport.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CardInfoActivity.class);
            intent.putExtra("Domain_BltUserAll", this.bltUser);
            startActivity(intent);
        });


        // 认证状态相应控制
        rlCarInfo.setVisibility(View.GONE);

        // The Auth object comes from the App cache under "user_auth"; any renzhenStatus other than
        // 0 hides both the car-info row and the card row.
        Auth auth = (Auth) App.getInstance().getCache4Key("user_auth");
        if (auth.renzhenStatus != 0) {
            rlCarInfo.setVisibility(View.GONE);
            rlPassport.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_user_info;
    }

    @Override
    protected void bodyMethod() {
        // The dialog opened here is closed in both the success and the error callback of
        // getDataFromServer, so it never stays up after the request ends.
        CustomDialog.showProgressDialog(mContext);
        getDataFromServer();
    }



    public void getDataFromServer() {
        Map<String, String> paramsMap = new HashMap<>();
        // The signature is computed before "sign" is added, so it covers only the other entries;
        // here the map is empty at that point.
        paramsMap.put("sign", HttpSignUtil.signParams(paramsMap));
        getApiService().getUserAllInfo(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // A code of 0 is treated as success; any other code, with its message, goes to
                    // the shared error manager.
                    if (response.code == 0) {
                        bltUser = response.data;

                        // userLogo is parsed into a Uri so that SimpleDraweeView loads the remote
                        // image itself.
                        imgPortrait.setImageURI(Uri.parse(bltUser.userLogo));
                        txtUserName.setText(bltUser.realName);
                        txtIdCardNumber.setText(bltUser.idNumber);
                        txtPhone.setText(bltUser.userMob);
                        txtCarInfo.setText(bltUser.plateNum);

                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();

                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }




    /**
     * cameraType 20 opens the system camera; 31, 32, 33, 41 and 42 open CameraActivity with that
     * value as "int_open_camera_type"; any other value does nothing after permission is granted.
     */
    private void takePhoto(int cameraType) {

        String[] arrPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // The subscriber receives a single boolean, which is true only when both permissions are
        // granted; otherwise it shows a toast and no camera opens.
        RxPermissions.getInstance(this).request(arrPermission)
                .subscribe(granted -> {
                    if (granted) {

                        if (cameraType == 31 || cameraType == 33 || cameraType == 41 || cameraType == 42 || cameraType == 32) {
                            // 新相机页面
                            Intent intent = new Intent(this, CameraActivity.class);
                            intent.putExtra("int_open_camera_type", cameraType);
                            startActivityForResult(intent, 19);

                        } else if (cameraType == 20) {
                            // 头像： 走系统相机
                            String picFileDir = BitmapUtils.getPicFileDir(mContext);
                            // The file name is the current time in milliseconds plus ".JPEG", so
                            // each shot writes to a new file in the picture directory.
                            String cameraFileName = System.currentTimeMillis() + ".JPEG";
                            File fileCamera = new File(picFileDir, cameraFileName);
                            // The path is stored before the camera starts so that onActivityResult
                            // and onSaveInstanceState can find the photo later.
                            cameraFilePath = fileCamera.getAbsolutePath();
                            photoChooseManager.startCamera(mContext, AC_CAMERA_REQUEST_CODE, cameraFilePath);
                        }



                    } else {
                        // 没有权限

                        ToastUtil.showShort(mContext, "获取拍照权限失败");
                    }
                });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存拍照的路径，页面重建后 onActivityResult 仍能读到
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored for every request code, including 19.
        if (resultCode != RESULT_OK) return;

        if (requestCode == AC_CAMERA_REQUEST_CODE) {
            File file = new File(cameraFilePath);
            // The zoom step starts only if the camera actually wrote the file; otherwise the
            // result is silently dropped.
            if (file.exists()) {
                photoChooseManager.startZoomOnCameraResult(mContext, AC_ZOOM_REQUEST_CODE);
            }

        } else if (requestCode == AC_ZOOM_REQUEST_CODE) {

            // The zoomed image path comes from PhotoChooseManager and is uploaded straight away,
            // with a progress dialog open until OSS replies.
            localPortraitPath = photoChooseManager.zoomResult(mContext);
            CustomDialog.showProgressDialog(mContext, "请稍等，正在上传头像");
            new OssManager(getApplicationContext()).uploadPic(localPortraitPath, null, "alrorel-user", new OssManager.OssUploadMultipleCallback() {
                @Override
                public void onSuccess(List<String> arrUrl) {

                    // Only one file is uploaded, so only the first returned URL is read and then
                    // sent to the server as the new avatar.
                    paramPortraitUrl = arrUrl.get(0);
                    Log.e(TAG, "11 oss 服务器 serverPath = " + paramPortraitUrl);
                    uploadPortrait(paramPortraitUrl + "");
                    CustomDialog.closeProgressDialog();

                }

                @Override
                public void onFailure() {
                    Log.e(TAG, "上传失败");
                    ToastUtil.showShort(mContext, "上传失败");
                    CustomDialog.closeProgressDialog();
                }
            });

        }

        // This is a separate if, but the request codes differ, so only one of the branches runs
        // for a given result.
        if (requestCode == 19) {
            if (null != data) {
                // The upload starts only if CameraActivity returned a non-empty "portraitResult"
                // path.
                if (data.hasExtra("portraitResult")) {
                    localPortraitPath = data.getStringExtra("portraitResult");

                    if (!TextUtils.isEmpty(localPortraitPath)) {
                        CustomDialog.showProgressDialog(mContext, "正在上传头像");

                        new OssManager(getApplicationContext()).uploadPic(localPortraitPath, null, "alrorel-user", new OssManager.OssUploadMultipleCallback() {
                            @Override
                            public void onSuccess(List<String> arrUrl) {

                                paramPortraitUrl = arrUrl.get(0);
                                // The URL is kept in paramPortraitUrl and the preview is decoded
                                // from the local file, not loaded from the server URL.
                                imgPortrait.setImageBitmap(BitmapFactory.decodeFile(localPortraitPath));
                                Log.e(TAG, "oss 服务器 serverPath = " + paramPortraitUrl);
                                CustomDialog.closeProgressDialog();

                            }

                            @Override
                            public void onFailure() {
                                Log.e(TAG, "上传失败");
                                ToastUtil.showShort(mContext, "上传失败");
                                CustomDialog.closeProgressDialog();
                            }
                        });
                    }
                }

            }
        }


    }



    /**
     * Sends the uploaded avatar URL to the server; on code 0 a dialog says the new portrait is
     * awaiting review, and other codes go to the error manager.
     */
    public void uploadPortrait(String realFaceUrl) {
        // 提交新头像地址
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("avatar", realFaceUrl);
        // The signature is computed over the map that holds only "avatar", before "sign" itself is
        // added.
        paramsMap.put("sign", HttpSignUtil.signParams(paramsMap));
        getApiService().changePortrait(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.code == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("新头像上传成功，请耐心等待后台审核");
                        builder.setPositiveButton("确定", null);

                        builder.create().show();

                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();

                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

}
