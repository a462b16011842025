/*
 * Runs a two-step driver identity verification screen. Step one collects a vehicle spec and a
 * vehicle length, both picked from lists fetched from the server, plus a typed load weight and a
 * portrait photo. Step two collects three document photos. Each photo is uploaded through
 * OssManager and the returned remote URL is kept in a param field; document URLs are then sent
 * with a card kind to the OCR endpoint, whose result fills an OcrResult field. The auth and back
 * buttons move a ViewFlipper between the two steps, with currentStep tracking which one shows, and
 * submission builds one signed map from the URLs, OCR fields and list selections.
 */
package com.alrorel.driverconsigner.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.camera.CameraActivity;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.OcrResult;
import com.alrorel.driverconsigner.bean.VehicleType;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.OssManager;
import com.alrorel.driverconsigner.manager.PhotoChooseManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKDialogUtils;
import com.alrorel.driverconsigner.utils.BitmapUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机身份认证
 */

public class AuthDriverActivity extends BaseActivity {

    /**
     * imgBack's click handler is also what onBackPressed triggers, so the on-screen back arrow and
     * the hardware back key share one step-aware behaviour.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    //车辆信息
    View btnChooseCarType;
    /**
     * These step-one views, like btnChooseCarType above, are not bound by BindView because they
     * sit in a separately inflated layout; initView assigns them with findViewById, so they are
     * null before initView runs.
     */
    TextView txtCarType;
    View btnChooseCarLength;
    TextView txtCarLength;
    EditText editCarWeight;
    ImageView imgPortrait;
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.btn_auth)
    Button btnAuth;
    //审核步骤认证照片
    ImageView imgDriverCard;
    /**
     * Assigned from the step-two layout in initView; each one starts a document photo with its own
     * camera type when tapped.
     */
    ImageView imgDriverLicense;
    ImageView imgDriverLicenseBack;
    @BindView(R.id.txt_tips)
    TextView txtTips;

    /**
     * Singleton obtained in initHeadView and used for the system camera and the crop step of the
     * portrait flow.
     */
    private PhotoChooseManager photoChooseManager;
    //拍照后保存的路径
    private String cameraFilePath;
    /**
     * The request codes for the system camera and the crop step sit beside the literal 19 used for
     * CameraActivity; all three must differ, because onActivityResult routes on requestCode alone.
     */
    private int AC_CAMERA_REQUEST_CODE = 2250;
    private int AC_ZOOM_REQUEST_CODE = 2200;

    //拍照后回调的本地图片路径
    private String localPortraitPath;
    /**
     * Local image files returned by the camera screens; each document path is decoded into its
     * ImageView only after OCR on that document succeeds.
     */
    private String localDriverCardPath;
    private String localDriverLicensePath;
    private String localDriverLicenseBackPath;

    /**
     * Remote URLs filled by the upload callbacks. check1 and check2 treat null or "" as missing,
     * and an OCR server error resets a document URL to "" so that the document has to be taken
     * again.
     */
    private String paramPortraitUrl;//头像
    private String paramDriverCardUrl;//驾驶证 //图片路径
    private String paramDriverLicenseUrl;//行驶证正面
    private String paramDriverLicenseBackUrl;//行驶证第二面

    private List<VehicleType> carTypeList;//车辆规格
    private List<VehicleType> carLengthList;//车辆长度
    /**
     * -1 means nothing picked. check1 rejects -1, and identityAuth indexes carTypeList and
     * carLengthList with these values, so submission depends on step one having passed.
     */
    private int paramCarTypeIndex = -1;//车辆规格处于列表的索引
    private int paramCarLengthIndex = -1;//车辆长度索引
    /**
     * Set only inside check1 from the trimmed weight text, so it holds the value that passed the 1
     * to 40 range check.
     */
    private String paramCarWeight;//车辆载重

    /**
     * Null until the OCR request for that document succeeds, and set back to null on an OCR server
     * error; checkNull requires the first two to be present.
     */
    private OcrResult ocrDriverCard;//驾驶证ocr识别结果
    private OcrResult ocrDriverLicense;//行驶证ocr识别结果
    private OcrResult ocrDriverLicenseBack;
    /**
     * Stays 0 when the launching intent has no "string_type" extra.
     */
    private int intentType = 0;
    //认证所在步骤，用于控制onBackPressed()按键的功能
    //1：代表在第一步
    //2：代表在第二步
    private int currentStep = 1;

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        txtHeadTitle.setText("司机身份认证");
        imgBack.setOnClickListener(view -> {
            if (currentStep == 2) {
                viewFlipper.setInAnimation(mContext, R.anim.register_pre_anim_in);
                viewFlipper.setOutAnimation(mContext, R.anim.register_pre_anim_out);
                viewFlipper.showPrevious();
                currentStep--;
                btnAuth.setText("下一步");
                txtTips.setText("身份认证通过才能联系货主！请填写您的真实信息");
            } else {
                finish();
            }
        });


        // getIntExtra's default 0 applies only if the extra exists with a different type, since
        // absence is already handled by hasExtra.
        Intent intent = getIntent();
        if (intent.hasExtra("string_type")) {
            intentType = intent.getIntExtra("string_type", 0);
        }
        photoChooseManager = PhotoChooseManager.getInstance();
        // 相机打开期间页面被系统重建时，取回拍照保存的路径
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_auth_driver;
    }

    @Override
    protected void initView() {
        // Both step layouts are inflated with no parent and then added to the flipper in order, so
        // step1View is child 0 and step2View child 1, matching currentStep 1 and 2.
        View step1View = View.inflate(mContext, R.layout.view_auth_driver_step1, null);
        btnChooseCarType = step1View.findViewById(R.id.btn_chooseCarType);
        txtCarType = step1View.findViewById(R.id.txt_carType);
        btnChooseCarLength = step1View.findViewById(R.id.btn_chooseCarLength);
        txtCarLength = step1View.findViewById(R.id.txt_carLength);
        editCarWeight = step1View.findViewById(R.id.edit_carWeight);
        imgPortrait = step1View.findViewById(R.id.img_portrait);

        View step2View = View.inflate(mContext, R.layout.view_auth_driver_step2, null);
        imgDriverCard = step2View.findViewById(R.id.img_driverCard);
        imgDriverLicense = step2View.findViewById(R.id.img_driverLicense);
        imgDriverLicenseBack = step2View.findViewById(R.id.img_driverLicenseBack);

        viewFlipper.addView(step1View);
        viewFlipper.addView(step2View);
        // Each list is fetched on the first tap and cached in its field; the progress dialog
        // opened here is closed in the fetch callbacks. If a fetch fails the field stays null, so
        // the next tap fetches again.
        btnChooseCarType.setOnClickListener(v -> {
            if (carTypeList == null) {
                CustomDialog.showProgressDialog(mContext);
                getCarType();
            } else {
                showCarTypeDialog();
            }
        });
        btnChooseCarLength.setOnClickListener(v -> {
            if (carLengthList == null) {
                CustomDialog.showProgressDialog(mContext);
                getCarLength();
            } else {
                showCarLengthDialog();
            }
        });
        // Camera type 20 (portrait) goes to the system camera in takePhoto, while 41, 42 and 43 go
        // to CameraActivity.
        imgPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(20);
            }
        });

        imgDriverCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(41);
            }
        });

        imgDriverLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(42);
            }
        });
        imgDriverLicenseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(43);
            }
        });
        btnAuth.setOnClickListener(v -> {
            // Step 1 advances only when check1 passes. The ViewFlipper child order, step1View then
            // step2View, matches currentStep.
            if (currentStep==1) {
                if (check1()) {
                    viewFlipper.setInAnimation(mContext, R.anim.register_next_anim_in);
                    viewFlipper.setOutAnimation(mContext, R.anim.register_next_anim_out);
                    viewFlipper.showNext();
                    currentStep++;
                    btnAuth.setText("申请认证");
                    txtTips.setText("建议将证件取出拍照，避免证件因反光影响识别");
                }
            } else {
                // check2 runs first, so a missing upload is reported before incomplete OCR fields;
                // the progress dialog opened next is closed in identityAuth's callbacks.
                if (check2() && checkNull()) {
                    CustomDialog.showProgressDialog(mContext, "正在提交认证资料");
                    identityAuth();
                }
            }
        });

    }

    @Override
    protected void bodyMethod() {
        // The notice dialog is posted 500 ms after the body is set up; its only button has a null
        // listener, so tapping it just dismisses the dialog.
        new Handler().postDelayed(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("个人信息安全");
            builder.setMessage("我们深知个人信息对您的重要性，青禾将按法律法规要求，保护您的个人信息安全。");
            builder.setNegativeButton("我知道了", null);
            builder.create().show();
        }, 500);
    }

    /**
     * 获取拍照权限 并 打开相机
     */
    private void takePhoto(int cameraType) {
        // RxPermissions emits one boolean for the whole request, true only when every listed
        // permission is granted, so the camera opens only with both storage and camera access.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        RxPermissions.getInstance(this)
                .request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        // 证件照片(41/42/43)使用自定义相机，其余使用系统相机
                        if (cameraType == 41
                                || cameraType == 42
                                || cameraType == 43) {
                            Intent intent = new Intent(this, CameraActivity.class);
                            intent.putExtra("int_open_camera_type", cameraType);
                            // The result comes back under request code 19. The type of photo is
                            // identified by the extra key in the returned intent, not by the
                            // camera type.
                            startActivityForResult(intent, 19);
                        } else {
                            // The output path is stored in cameraFilePath before the camera
                            // starts, so onActivityResult can find the file; onSaveInstanceState
                            // keeps it if the activity is recreated meanwhile.
                            String pictureFileDir = BitmapUtils.getPicFileDir(mContext);
                            // 照片的命名，目标文件夹下，以当前时间数字串为名称
                            String picName = System.currentTimeMillis() + ".JPEG";
                            File picFile = new File(pictureFileDir, picName);
                            cameraFilePath = picFile.getAbsolutePath();
                            photoChooseManager.startCamera(mContext, AC_CAMERA_REQUEST_CODE, cameraFilePath);
                        }


                    } else {
                        // On denial nothing is launched and all photo fields keep their previous
                        // values.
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
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == AC_CAMERA_REQUEST_CODE) {
            File cameraFile = new File(cameraFilePath);
            // Cropping starts only if the camera actually wrote the file at the saved path.
            if (cameraFile.exists()) {
                photoChooseManager.startZoomOnCameraResult(mContext, AC_ZOOM_REQUEST_CODE);
            }
        } else if (requestCode == AC_ZOOM_REQUEST_CODE) {
            // zoomResult supplies the cropped file path, which is uploaded; the preview is loaded
            // only after the upload succeeds, and the load is posted with runOnUiThread.
            localPortraitPath = photoChooseManager.zoomResult(mContext);
            CustomDialog.showProgressDialog(mContext, "请稍等，正在上传头像");
            OssManager ossManager = new OssManager(getApplicationContext());
            ossManager.uploadPic(localPortraitPath, null, "alrorel-user", new OssManager.OssUploadMultipleCallback() {
                @Override
                public void onSuccess(List<String> serverPathList) {
                    // The upload callback returns a list, and the single uploaded file's remote
                    // URL is its first element.
                    paramPortraitUrl = serverPathList.get(0);
                    Log.e(TAG, "oss 服务器 serverPath = " + paramPortraitUrl);
                    runOnUiThread(() -> Picasso.with(mContext).load(Uri.fromFile(new File(localPortraitPath))).into(imgPortrait));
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


        // This check is separate from the chain above because 19 is neither of the other codes.
        // Only the first extra key present is handled, tested in the order portrait, driver card,
        // license front, license back.
        if (requestCode == 19 && data != null) {
            if (data.hasExtra("portraitResult")) {
                localPortraitPath = data.getStringExtra("portraitResult");
                if (!TextUtils.isEmpty(localPortraitPath)) {
                    // Unlike the documents, the CameraActivity portrait is shown before it is
                    // uploaded, so the image can appear even if the upload then fails and
                    // paramPortraitUrl stays unset.
                    imgPortrait.setImageBitmap(BitmapFactory.decodeFile(localPortraitPath));
                    Log.e(TAG, "本地localPortraitPath = " + localPortraitPath);
                    CustomDialog.showProgressDialog(mContext, "正在上传头像");
                    OssManager ossManager = new OssManager(getApplicationContext());
                    ossManager.uploadPic(localPortraitPath, null, "alrorel-user", new OssManager.OssUploadMultipleCallback() {
                        @Override
                        public void onSuccess(List<String> serverPathList) {
                            paramPortraitUrl = serverPathList.get(0);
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
            } else if (data.hasExtra("driverCardResult")) {
                localDriverCardPath = data.getStringExtra("driverCardResult");
                if (!TextUtils.isEmpty(localDriverCardPath)) {
                    // The "正在识别" dialog stays open across both the upload and the OCR request; it
                    // is closed here on upload failure, or in uploadOssPic2Server4OCR's callbacks.
                    CustomDialog.showProgressDialog(mContext, "正在识别");
                    OssManager ossManager = new OssManager(getApplicationContext());
                    ossManager.uploadPic(localDriverCardPath, null, "alrorel-jsz", new OssManager.OssUploadMultipleCallback() {
                        @Override
                        public void onSuccess(List<String> serverPathList) {
                            paramDriverCardUrl = serverPathList.get(0);
                            Log.e(TAG, "oss 服务器 serverPath = " + paramDriverCardUrl);
                            // The card kind string passed here is what uploadOssPic2Server4OCR
                            // compares to choose which OCR field and ImageView to fill.
                            uploadOssPic2Server4OCR(paramDriverCardUrl, "driver-license-front");
                        }

                        @Override
                        public void onFailure() {
                            Log.e(TAG, "上传失败");
                            ToastUtil.showShort(mContext, "上传失败");
                            CustomDialog.closeProgressDialog();
                        }
                    });
                }
            } else if (data.hasExtra("driverLicenseResult")) {
                localDriverLicensePath = data.getStringExtra("driverLicenseResult");
                if (!TextUtils.isEmpty(localDriverLicensePath)) {
                    CustomDialog.showProgressDialog(mContext, "正在识别");
                    OssManager ossManager = new OssManager(getApplicationContext());
                    ossManager.uploadPic(localDriverLicensePath, null, "alrorel-xsz1", new OssManager.OssUploadMultipleCallback() {
                        @Override
                        public void onSuccess(List<String> serverPathList) {
                            paramDriverLicenseUrl = serverPathList.get(0);
                            Log.e(TAG, "oss 服务器 serverPath = " + paramDriverLicenseUrl);
                            uploadOssPic2Server4OCR(paramDriverLicenseUrl, "vehicle-license-front");
                        }

                        @Override
                        public void onFailure() {
                            Log.e(TAG, "上传失败");
                            ToastUtil.showShort(mContext, "上传失败");
                            CustomDialog.closeProgressDialog();
                        }
                    });
                }
            } else if (data.hasExtra("driverLicenseBackResult")) {
                localDriverLicenseBackPath = data.getStringExtra("driverLicenseBackResult");
                if (!TextUtils.isEmpty(localDriverLicenseBackPath)) {
                    CustomDialog.showProgressDialog(mContext, "正在识别");
                    OssManager ossManager = new OssManager(getApplicationContext());
                    ossManager.uploadPic(localDriverLicenseBackPath, null, "alrorel-xsz1", new OssManager.OssUploadMultipleCallback() {
                        @Override
                        public void onSuccess(List<String> serverPathList) {
                            paramDriverLicenseBackUrl = serverPathList.get(0);
                            Log.e(TAG, "oss 服务器 serverPath = " + paramDriverLicenseBackUrl);
                            uploadOssPic2Server4OCR(paramDriverLicenseBackUrl, "vehicle-license-back");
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

    /**
     * 获取车辆规格
     */
    private void getCarType() {
        // The sign is computed over the map before "sign" is put into it, so it covers only the
        // "group" entry.
        Map<String, String> maps = new HashMap<>();
        maps.put("group", "vehicle_type");
        maps.put("sign", HttpSignUtil.signParams(maps));
        getApiService()
                .getCarTypeByAuth(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A code of 0 means success; any other code goes to mErrorManager. The
                    // progress dialog is closed on success, on a server error and on a thrown
                    // error.
                    if (response.code == 0) {
                        carTypeList = response.data;
                        showCarTypeDialog();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 获取车辆长度
     */
    private void getCarLength() {
        Map<String, String> maps = new HashMap<>();
        // This is the same endpoint as getCarType with a different group, and the reply is cached
        // in carLengthList instead.
        maps.put("group", "vehicle_long");
        maps.put("sign", HttpSignUtil.signParams(maps));
        getApiService()
                .getCarTypeByAuth(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        carLengthList = response.data;
                        showCarLengthDialog();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 显示选择车辆规格dialog
     */
    private void showCarTypeDialog() {
        // Labels are taken from each entry's value in list order, so the tapped item's index is
        // also its index in carTypeList, which is why only the index is stored.
        int listSize = carTypeList.size();
        String[] items = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            items[i] = carTypeList.get(i).value;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, (dialog, which) -> {
            paramCarTypeIndex = which;
            txtCarType.setText(carTypeList.get(paramCarTypeIndex).value);
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 显示选择车辆长度dialog
     */
    private void showCarLengthDialog() {
        // Same index-equals-position rule as showCarTypeDialog, applied to carLengthList and
        // paramCarLengthIndex.
        int listSize = carLengthList.size();
        String[] items = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            items[i] = carLengthList.get(i).value;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, (dialog, which) -> {
            paramCarLengthIndex = which;
            txtCarLength.setText(carLengthList.get(paramCarLengthIndex).value);
            dialog.dismiss();
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * 上传阿里OSS图片到服务器，进行orc识别
     */
    private void uploadOssPic2Server4OCR(String url, String card) {
        // userId comes from the saved login in mSetting, and sign is added last so it covers url,
        // card and userId.
        Map<String, String> maps = new HashMap<>();
        maps.put("url", url);
        maps.put("card", card);
        maps.put("userId", SpManager.getLoginUserId(mSetting));
        maps.put("sign", HttpSignUtil.signParams(maps));

        getApiService()
                .uploadPic4OCR(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // The card kind picks which OcrResult is stored and which local file is
                        // decoded, so the preview changes only once recognition succeeds.
                        if ("driver-license-front".equals(card)) {
                            ocrDriverCard = response.data;
                            //设置图片
                            imgDriverCard.setImageBitmap(BitmapFactory.decodeFile(localDriverCardPath));
                        } else if ("vehicle-license-front".equals(card)) {
                            ocrDriverLicense = response.data;
                            //设置图片
                            imgDriverLicense.setImageBitmap(BitmapFactory.decodeFile(localDriverLicensePath));
                        } else if ("vehicle-license-back".equals(card)) {
                            ocrDriverLicenseBack = response.data;
                            //设置图片
                            imgDriverLicenseBack.setImageBitmap(BitmapFactory.decodeFile(localDriverLicenseBackPath));
                        }
                        Log.e(TAG, MessageFormat.format("message = {0}", response.message));

                    } else {
                        // On a server error the OCR result becomes null, the URL becomes "" and
                        // the placeholder drawable returns, so check2 blocks submission until the
                        // document is photographed again.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                        //重置
                        if ("driver-license-front".equals(card)) {
                            ocrDriverCard=null;
                            paramDriverCardUrl = "";
                            imgDriverCard.setImageResource(R.drawable.ic_card_driver_front);
                        } else if ("vehicle-license-front".equals(card)) {
                            ocrDriverLicense=null;
                            paramDriverLicenseUrl = "";
                            imgDriverLicense.setImageResource(R.drawable.ic_card_driver_license_front_2x);
                        } else if ("vehicle-license-back".equals(card)) {
                            ocrDriverLicenseBack=null;
                            paramDriverLicenseBackUrl = "";
                            imgDriverLicenseBack.setImageResource(R.drawable.ic_card_driver_license_back_2x);
                        }
                    }
                    // The dialog is closed after either branch. A thrown error only logs and
                    // closes it, leaving that document's fields as they were before the request.
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 检查日期是否符合规则
     */
    private String checkOCRTime(String time) {
        // Forces an OCR date into yyyy-MM-dd widths. A year that is too short gets zeros added on
        // the right, a month or day on the left, and a part that is too long is cut, so "2015-3-120"
        // becomes "2015-03-12".
        // Input that is null, has no "-" or does not split into three parts becomes "0000-00-00".
        if (time == null || !time.contains("-")) {
            return "0000-00-00";
        }
        String[] dateArray = time.split("-");
        // String.split drops trailing empty strings, so "2015-03-" yields two parts and falls into
        // this all-empty case, while "2015--07" keeps its empty middle part and becomes
        // "2015-00-07".
        if (dateArray.length != 3) {
            dateArray = new String[]{"", "", ""};
        }
        // Trace for "20150-3-7": the year is already long enough, the month and day are padded to
        // "03" and "07", and the year check below cuts it to "2015", giving "2015-03-07".
        if (dateArray[0].length() < 4) {
            while (dateArray[0].length() < 4) {
                dateArray[0] = dateArray[0] + "0";
            }
        }
        if (dateArray[0].length() > 4) {
            dateArray[0] = dateArray[0].substring(0, 4);
        }

        // A short month or day is padded with zeros on the left, so "3" becomes "03" and an empty
        // part becomes "00".
        if (dateArray[1].length() < 2) {
            while (dateArray[1].length() < 2) {
                dateArray[1] = "0" + dateArray[1];
            }
        }
        if (dateArray[1].length() > 2) {
            dateArray[1] = dateArray[1].substring(0, 2);
        }
        if (dateArray[2].length() < 2) {
            while (dateArray[2].length() < 2) {
                dateArray[2] = "0" + dateArray[2];
            }
        }
        if (dateArray[2].length() > 2) {
            dateArray[2] = dateArray[2].substring(0, 2);
        }
        return dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2];

    }

    /**
     * 提交信息，认证
     */
    private void identityAuth() {

        // The selected indices and the two OCR results are dereferenced directly, which relies on
        // check1, check2 and checkNull having passed before this runs. Fields that checkNull does
        // not require, such as owner, are put into the map as they are.
        Map<String, String> maps = new HashMap<>();
        maps.put("userLogo", paramPortraitUrl);//头像
        maps.put("driverLicPic", paramDriverCardUrl);//驾驶证
        maps.put("realName", ocrDriverCard.name);//姓名
        maps.put("addr", ocrDriverCard.address);//住址
        // Every OCR date goes through checkOCRTime, so a missing or malformed date is sent as
        // "0000-00-00" instead of null.
        maps.put("firstIssueData", checkOCRTime(ocrDriverCard.issueDate));//初次领证日期校验
        maps.put("carClass", ocrDriverCard.vehicleType);//车辆类型
        maps.put("idNumber", ocrDriverCard.number);//身份证号码
        maps.put("sex", ocrDriverCard.sex);//性别
        maps.put("validStartDate", checkOCRTime(ocrDriverCard.validStartDate));//有效期起始日期校验
        maps.put("validEndDate", checkOCRTime(ocrDriverCard.validEndDate));//有效期截止日期

        // The URL of the licence back photo is sent, but none of the fields from its OCR result
        // are added to the map.
        maps.put("drivingLicPic", paramDriverLicenseUrl);//行驶证
        maps.put("drivingLicPicBack", paramDriverLicenseBackUrl);//行驶证第二面
        maps.put("owner", ocrDriverLicense.owner);//所有人
        maps.put("plateNum", ocrDriverLicense.plateNum);//车牌号
        maps.put("brandModel", ocrDriverLicense.model);//品牌型号
        maps.put("registDate", checkOCRTime(ocrDriverLicense.registerDate));//注册日期校验
        maps.put("issueDate", checkOCRTime(ocrDriverLicense.issueDate));//发证日期校验

        // brand and brandModel are both filled from the same model field.
        maps.put("brand", ocrDriverLicense.model);//品牌
        // value is already a String; appending "" only turns a null value into "null".
        maps.put("carLong", carLengthList.get(paramCarLengthIndex).value + "");//车辆长度
        maps.put("weight", paramCarWeight);//载重量
        maps.put("vehicleType", carTypeList.get(paramCarTypeIndex).value);//车辆规格名字
        maps.put("vehicleTypeId", carTypeList.get(paramCarTypeIndex).id + "");//车辆规格id
        // The sign is computed after every other entry is in the map, so any entry added after
        // this line would not be covered by it.
        maps.put("sign", HttpSignUtil.signParams(maps));

        getApiService().identityAuthByDriver(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success a toast appears, and 1500 ms later the review screen opens with
                    // int_type 0 and this screen finishes; the progress dialog is closed right
                    // away, before the delay ends.
                    if (response.code == 0) {
                        Log.e(TAG, MessageFormat.format("message = {0}", response.message));
                        ToastUtil.showShort(mContext, "提交成功，请耐心等待审核结果");
                        new Handler().postDelayed(() -> {
                            Intent intent = new Intent(mContext, AuthReviewActivity.class);
                            intent.putExtra("int_type", 0);
                            startActivity(intent);
                            finish();
                        }, 1500);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    // A thrown error keeps the user on step two with every field intact, so
                    // tapping the button again resubmits the same data.
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "程序异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 检查orc识别内容是否完整
     */
    private boolean checkNull() {
        // Only these fields gate submission. Returning false shows a dialog that tells the user
        // which document to photograph again. A result is null when its OCR request failed.
        if (ocrDriverCard == null
                || TextUtils.isEmpty(ocrDriverCard.name)
                || TextUtils.isEmpty(ocrDriverCard.address)
                || TextUtils.isEmpty(ocrDriverCard.issueDate)
                || TextUtils.isEmpty(ocrDriverCard.vehicleType)
                || TextUtils.isEmpty(ocrDriverCard.number)
                || TextUtils.isEmpty(ocrDriverCard.sex)
                || TextUtils.isEmpty(ocrDriverCard.validStartDate)
                || TextUtils.isEmpty(ocrDriverCard.validEndDate)
                ) {
            ADKDialogUtils.showTipsDialog(mContext, "您的驾驶证信息识别不完整，请重新拍照‘驾驶证’");
            return false;
        } else if (ocrDriverLicense == null
                || TextUtils.isEmpty(ocrDriverLicense.plateNum)
                || TextUtils.isEmpty(ocrDriverLicense.model)
                ) {
            ADKDialogUtils.showTipsDialog(mContext, "您的行驶证信息识别不完整，请重新拍照‘行驶证主页’");
            return false;
        } else {
            return true;
        }

    }

    /**
     * 检查第一页界面中内容是否完整
     */
    private boolean check1() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one tip
        // dialog at a time: spec, length, weight, then portrait.
        if (paramCarTypeIndex == -1) {
            ADKDialogUtils.showTipsDialog(mContext, "请选择车辆规格");
            return false;
        }
        if (paramCarLengthIndex == -1) {
            ADKDialogUtils.showTipsDialog(mContext, "请选择车辆长度");
            return false;
        }
        // The trimmed text is stored before validation, so paramCarWeight keeps whatever was last
        // typed even when a later check fails.
        paramCarWeight = editCarWeight.getText().toString().trim();
        if (TextUtils.isEmpty(paramCarWeight)) {
            ADKDialogUtils.showTipsDialog(mContext, "请填写车辆载重");
            return false;
        }
        // Both ends are inclusive: "1" and "40" pass, while "0" and "41" show the range tip.
        if (Integer.parseInt(paramCarWeight) > 40 || Integer.parseInt(paramCarWeight) < 1) {
            ADKDialogUtils.showTipsDialog(mContext, "车辆载重范围在1-40吨");
            return false;
        }

        // The portrait counts as present only once its upload has returned a URL; a local preview
        // alone does not pass.
        if (TextUtils.isEmpty(paramPortraitUrl)) {
            ADKDialogUtils.showTipsDialog(mContext, "请上传头像照");
            return false;
        }
        return true;
    }

    /**
     * 检查第二页界面中内容是否完整
     */
    private boolean check2() {
        // Only the URLs are checked. Because a failed OCR resets the URL to "", a document whose
        // recognition failed is reported here as not uploaded.
        if (TextUtils.isEmpty(paramDriverCardUrl)) {
            ADKDialogUtils.showTipsDialog(mContext, "请上传驾驶证正面");
            return false;
        }
        if (TextUtils.isEmpty(paramDriverLicenseUrl)) {
            ADKDialogUtils.showTipsDialog(mContext, "请上传行驶证正面");
            return false;
        }
        if (TextUtils.isEmpty(paramDriverLicenseBackUrl)) {
            ADKDialogUtils.showTipsDialog(mContext, "请上传行驶证第二面");
            return false;
        }
        return true;
    }

    /**
     * 此处返回按键，模拟返回键点击事件
     */
    @Override
    public void onBackPressed() {
        // Sending the back key to imgBack's handler means it returns from step two to step one
        // instead of leaving the screen.
        imgBack.performClick();
    }

}
