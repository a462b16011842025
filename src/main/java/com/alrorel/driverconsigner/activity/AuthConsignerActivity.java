/*
 * Runs the shipper identity verification screen, where the user captures a portrait, both sides of
 * an ID card and a business license. Each image is uploaded to object storage. For the three
 * documents, the returned URL is then sent to a server OCR call, and the result is stored in the
 * ocr fields. Those URL and OCR fields are shared state: onActivityResult and
 * uploadOssPic2Server4OCR fill them, and check, checkNull and identityAuth read them. A failed OCR
 * clears the matching URL and result, so submission is blocked until that image is retaken.
 * Submitting runs check, then checkNull, and only then identityAuth, which sends one signed
 * request built from all four URLs and the OCR fields.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import application.activity.HomeActivity;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.camera.CameraActivity;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.OcrResult;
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
 * Description: 货主 身份认证
 */

public class AuthConsignerActivity extends BaseActivity {

  @BindView(R.id.img_back) ImageView imgBack;
  @BindView(R.id.txt_headTitle) TextView txtHeadTitle;

  @BindView(R.id.img_portrait) ImageView imgPortrait;
  @BindView(R.id.img_idCard) ImageView imgIdCard;
  @BindView(R.id.img_idCardBack) ImageView imgIdCardBack;
  @BindView(R.id.img_companyCard) ImageView imgCompanyCard;
  @BindView(R.id.btn_auth) Button btnAuth;
  @BindView(R.id.scrollView) ScrollView scrollView;

  /**
   * These two request codes belong to the portrait path through the system camera and crop. They
   * must stay distinct from 19, which onActivityResult uses for CameraActivity results.
   */
  private int AC_CAMERA_REQUEST_CODE = 2250;
  private int AC_ZOOM_REQUEST_CODE = 2200;
  /**
   * Set in takePhoto case 20 just before the camera starts. Read again when the camera result
   * arrives, to check that the photo file was written.
   */
  private String cameraFilePath;
  private PhotoChooseManager photoChooseManager;//相册选取的工具类

  private String localPortraitPath;     //本地路径
  private String localIdCardPath;       //本地路径
  private String localIdCardBackPath;   //本地路径
  private String localCompanyCardPath;  //本地路径
  /**
   * A remote URL is set only in the matching upload's onSuccess. A nonzero OCR code resets the
   * three document URLs to empty, so check() rejects them.
   */
  private String paramPortraitUrl;      //远程路径
  private String paramIdCardUrl;        //远程路径
  private String paramIdCardBackUrl;    //远程路径
  private String paramCompanyCardUrl;   //远程路径

  /**
   * Assigned only when OCR returns code 0 and nulled on any other code. checkNull tests these
   * fields before identityAuth dereferences them.
   */
  private OcrResult ocrIdCard;          //OCR身份证信息
  private OcrResult ocrIdCardBack;      //OCR身份证信息
  private OcrResult ocrCompanyCard;     //OCR营业执照信息

  /**
   * Read from the "string_type" extra. When it is 1, confirming the exit dialog also starts
   * HomeActivity.
   */
  private int intentType = 0;

  @Override protected int setShowContentView(Bundle savedInstanceState) {
    return R.layout.ac_auth_consigner;
  }

  @Override protected void initHeadView(Bundle savedInstanceState) {
    txtHeadTitle.setText("货主身份验证");
    // onBackPressed calls performClick on this view, so the hardware back key shows the same exit
    // confirmation.
    imgBack.setOnClickListener(view -> {
      //提示退出认证
      ADKDialogUtils.showAuthBackDialog(mContext, () -> {
        if (intentType == 1) {
          startActivity(new Intent(mContext, HomeActivity.class));
        }
      });
    });

    Intent intent = getIntent();
    // Checking hasExtra first keeps the default of 0 when the launching intent carries no type.
    if (intent.hasExtra("string_type")) {
      intentType = intent.getIntExtra("string_type", 0);
    }

    photoChooseManager = PhotoChooseManager.getInstance();
  }

  @Override protected void initView() {
    //头像照
    imgPortrait.setOnClickListener(view -> {
      //进入拍照界面
      takePhoto(20);
    });
    //身份证正面
    imgIdCard.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        //进入拍照界面
        takePhoto(31);
      }
    });
    //身份证反面
    imgIdCardBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        //进入拍照界面
        takePhoto(33);
      }
    });
    //营业执照
    imgCompanyCard.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        //进入拍照界面
        takePhoto(32);
      }
    });

    // check must pass before checkNull, and checkNull before identityAuth, because identityAuth
    // reads fields of all three OCR results without null tests. The progress dialog opened here is
    // closed in identityAuth's callbacks.
    btnAuth.setOnClickListener(view -> {
      //check
      if (!check()) {
        return;
      }
      //check
      if (!checkNull()) {
        return;
      }
      //进行身份认证
      CustomDialog.showProgressDialog(mContext, "正在提交认证资料");
      identityAuth();
    });
  }

  @Override protected void bodyMethod() {
    // Shows the personal-information notice 500 ms after the body loads. The null listener on the
    // only button means pressing it just dismisses the dialog.
    new Handler().postDelayed(() -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setTitle("个人信息安全");
      builder.setMessage("我们深知个人信息对您的重要性，运通达将按法律法规要求，保护您的个人信息安全。");
      builder.setNegativeButton("我知道了", null);
      builder.create().show();
    }, 500);
  }

  //进入相机
  private void takePhoto(int cameraType) {
    String[] permissions =
        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
    // Both permissions are requested together. The boolean is true only when every requested
    // permission is granted; otherwise a failure toast is shown.
    RxPermissions.getInstance(this).request(permissions).subscribe(granted -> {
      if (granted) {
        switch (cameraType) {
          case 31:
          case 33:
          case 41:
          case 42:
          case 32:
            // CameraActivity reports back under request code 19, putting the captured file path in
            // one of the result extras that onActivityResult checks.
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("int_open_camera_type", cameraType);
            startActivityForResult(intent, 19);
            break;
          case 20:
            //拍照后的文件存储路径
            String pictureFileDir = BitmapUtils.getPicFileDir(mContext);
            // The name is the current time in milliseconds plus ".JPEG", such as
            // 1700000000000.JPEG, so each capture gets a new file.
            String pictureFileName = System.currentTimeMillis() + ".JPEG";
            File pictureFile = new File(pictureFileDir, pictureFileName);
            cameraFilePath = pictureFile.getAbsolutePath();
            //进入相机
            photoChooseManager.startCamera(mContext, AC_CAMERA_REQUEST_CODE, cameraFilePath);

            break;
          default:
            break;
        }
      } else {
        ToastUtil.showShort(mContext, "获取拍照权限失败");
      }
    });
  }

  //回调
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    //如果用户取消了
    if (resultCode != RESULT_OK) {
      return;
    }

    // The portrait path runs camera, then crop, then upload. The crop starts only if the camera
    // actually wrote the file at cameraFilePath.
    if (requestCode == AC_CAMERA_REQUEST_CODE) {//拍完后
      File cameraFile = new File(cameraFilePath);
      if (cameraFile.exists()) {
        photoChooseManager.startZoomOnCameraResult(mContext, AC_ZOOM_REQUEST_CODE);
      }
    } else if (requestCode == AC_ZOOM_REQUEST_CODE) {//裁剪完后
      // zoomResult yields the local path of the cropped image. That path is uploaded, and on
      // success it is loaded into imgPortrait through Picasso on the UI thread.
      localPortraitPath = photoChooseManager.zoomResult(mContext);
      //上传头像到OSS服务器
      CustomDialog.showProgressDialog(mContext, "请稍等，正在上传头像");
      new OssManager(getApplicationContext()).uploadPic(localPortraitPath, null,
          "alrorel-user", new OssManager.OssUploadMultipleCallback() {
            @Override public void onSuccess(List<String> serverPath) {
              // One file is uploaded per call, so only the first entry of the returned list is
              // kept.
              paramPortraitUrl = serverPath.get(0);
              Log.e(TAG, "oss 服务器 serverPath = " + paramPortraitUrl);
              runOnUiThread(() -> Picasso.with(mContext)
                  .load(Uri.fromFile(new File(localPortraitPath)))
                  .into(imgPortrait));
              CustomDialog.closeProgressDialog();
            }

            @Override public void onFailure() {
              Log.e(TAG, "上传失败");
              ToastUtil.showShort(mContext, "上传失败");
              CustomDialog.closeProgressDialog();
            }
          });
    }

    // This is a separate if rather than part of the chain above, but 19 matches neither earlier
    // code, so only one path runs per result. The extras are tested in order, and the first one
    // present decides the branch.
    if (requestCode == 19 && data != null) {
      if (data.hasExtra("portraitResult")) {
        localPortraitPath = data.getStringExtra("portraitResult");
        if (!TextUtils.isEmpty(localPortraitPath)) {
          //上传头像到oss服务器
          CustomDialog.showProgressDialog(mContext, "正在上传头像");
          new OssManager(getApplicationContext()).uploadPic(localPortraitPath, null,
              "alrorel-user", new OssManager.OssUploadMultipleCallback() {
                @Override public void onSuccess(List<String> serverPath) {
                  paramPortraitUrl = serverPath.get(0);
                  // This portrait branch skips OCR: it stores the URL, decodes the local file into
                  // the view and closes the dialog directly.
                  imgPortrait.setImageBitmap(BitmapFactory.decodeFile(localPortraitPath));
                  Log.e(TAG, "oss 服务器 serverPath = " + paramPortraitUrl);
                  CustomDialog.closeProgressDialog();
                }

                @Override public void onFailure() {
                  Log.e(TAG, "上传失败");
                  ToastUtil.showShort(mContext, "上传失败");
                  CustomDialog.closeProgressDialog();
                }
              });
        }
      } else if (data.hasExtra("idCardResult")) {
        localIdCardPath = data.getStringExtra("idCardResult");
        if (!TextUtils.isEmpty(localIdCardPath)) {
          //上传身份证正面到oss服务器
          CustomDialog.showProgressDialog(mContext, "正在识别");
          new OssManager(getApplicationContext()).uploadPic(localIdCardPath, null,
              "alrorel-sfz", new OssManager.OssUploadMultipleCallback() {
                @Override public void onSuccess(List<String> serverPath) {
                  paramIdCardUrl = serverPath.get(0);
                  Log.e(TAG, "oss 服务器 serverPath = " + paramIdCardUrl);
                  //上传图片到服务器进行OCR识别
                  uploadOssPic2Server4OCR(paramIdCardUrl, "id-card-front");
                }

                @Override public void onFailure() {
                  Log.e(TAG, "上传失败");
                  ToastUtil.showShort(mContext, "上传失败");
                  CustomDialog.closeProgressDialog();
                }
              });
        }
      } else if (data.hasExtra("idCardBackResult")) {
        localIdCardBackPath = data.getStringExtra("idCardBackResult");
        if (!TextUtils.isEmpty(localIdCardBackPath)) {
          //上传身份证反面到oss服务器
          CustomDialog.showProgressDialog(mContext, "正在识别");
          new OssManager(getApplicationContext()).uploadPic(localIdCardBackPath, null,
              "alrorel-sfz", new OssManager.OssUploadMultipleCallback() {
                @Override public void onSuccess(List<String> serverPath) {
                  paramIdCardBackUrl = serverPath.get(0);
                  Log.e(TAG, "oss 服务器 serverPath = " + paramIdCardBackUrl);
                  //上传图片到服务器进行OCR识别
                  uploadOssPic2Server4OCR(paramIdCardBackUrl, "id-card-back");
                }

                @Override public void onFailure() {
                  Log.e(TAG, "上传失败");
                  ToastUtil.showShort(mContext, "上传失败");
                  CustomDialog.closeProgressDialog();
                }
              });
        }
      } else if (data.hasExtra("companyCardResult")) {
        localCompanyCardPath = data.getStringExtra("companyCardResult");
        if (!TextUtils.isEmpty(localCompanyCardPath)) {
          //上传营业执照到oss服务器
          CustomDialog.showProgressDialog(mContext, "正在识别");
          new OssManager(getApplicationContext()).uploadPic(localCompanyCardPath, null,
              "alrorel-yyzz",
              new OssManager.OssUploadMultipleCallback() {
                @Override public void onSuccess(List<String> serverPath) {
                  paramCompanyCardUrl = serverPath.get(0);
                  Log.e(TAG, "oss 服务器 serverPath = " + paramCompanyCardUrl);
                  //上传图片到服务器进行OCR识别
                  uploadOssPic2Server4OCR(paramCompanyCardUrl, "business-license");
                }

                @Override public void onFailure() {
                  Log.e(TAG, "上传失败");
                  ToastUtil.showShort(mContext, "上传失败");
                  CustomDialog.closeProgressDialog();
                }
              });
        }
      }
    }
  }

  //上传图片并进行OCR识别
  private void uploadOssPic2Server4OCR(String serverPath, String card) {
    // The map holds url, card and userId when signParams runs. The signature therefore covers
    // those three entries, and it is added under "sign" afterwards.
    Map<String, String> params = new HashMap<>();
    params.put("url", serverPath);
    params.put("card", card);
    params.put("userId", SpManager.getLoginUserId(mSetting));
    params.put("sign", HttpSignUtil.signParams(params));

    getApiService().uploadPic4OCR(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(baseResponse -> {
          // On code 0, the card string chooses which OCR field gets baseResponse.data. The local
          // photo is shown only now, so the image view keeps its placeholder until recognition
          // succeeds.
          if (baseResponse.code == 0) {
            if ("id-card-front".equals(card)) {
              ocrIdCard = baseResponse.data;
              imgIdCard.setImageBitmap(BitmapFactory.decodeFile(localIdCardPath));
            } else if ("id-card-back".equals(card)) {
              ocrIdCardBack = baseResponse.data;
              imgIdCardBack.setImageBitmap(BitmapFactory.decodeFile(localIdCardBackPath));
            } else if ("business-license".equals(card)) {
              ocrCompanyCard = baseResponse.data;
              imgCompanyCard.setImageBitmap(BitmapFactory.decodeFile(localCompanyCardPath));
            }
            Log.e(TAG, MessageFormat.format("message = {0}", baseResponse.message));
          } else {
            // On a nonzero code, the server error goes to the error manager. The card's OCR result
            // and URL are cleared and the placeholder drawable is restored, so check() will ask
            // for that image again.
            mErrorManager.serverResponseErrorHandler(baseResponse.code, baseResponse.message);
            if ("id-card-front".equals(card)) {
              ocrIdCard = null;
              paramIdCardUrl = "";
              imgIdCard.setImageResource(R.drawable.ic_card_id_card_2x);
            } else if ("id-card-back".equals(card)) {
              ocrIdCardBack = null;
              paramIdCardBackUrl = "";
              imgIdCardBack.setImageResource(R.drawable.ic_card_id_card_back_2x);
            } else if ("business-license".equals(card)) {
              ocrCompanyCard = null;
              paramCompanyCardUrl = "";
              imgCompanyCard.setImageResource(R.drawable.ic_card_company_card_2x);
            }
          }
          // Closes the dialog opened before the storage upload, whatever the response code.
          CustomDialog.closeProgressDialog();
        }, throwable -> {
          // A network or parse error only closes the dialog. The OCR field and URL keep their
          // previous values in that case.
          throwable.printStackTrace();
          CustomDialog.closeProgressDialog();
        });
  }

  /**
   * Precondition: check and checkNull have both passed, so every ocr field is non-null. startDate
   * and endDate are not checked by checkNull and may be empty.
   */
  private void identityAuth() {
    Map<String, String> params = new HashMap<>();
    //第1张
    params.put("userLogo", paramPortraitUrl);
    //第2张
    params.put("numberPic", paramIdCardUrl);
    params.put("realName", ocrIdCard.name);
    params.put("sex", ocrIdCard.sex);
    params.put("addr", ocrIdCard.address);
    params.put("idNumber", ocrIdCard.number);
    //第3张
    params.put("numberPicBack", paramIdCardBackUrl);
    params.put("authority", ocrIdCardBack.authority);
    params.put("startDate", ocrIdCardBack.startDate);
    params.put("endDate", ocrIdCardBack.endDate);
    //第4张
    params.put("businessPic", paramCompanyCardUrl);
    params.put("companyName", ocrCompanyCard.companyName);
    params.put("legalPerson", ocrCompanyCard.legalPerson);
    params.put("address", ocrCompanyCard.address);
    params.put("creditCode", ocrCompanyCard.regNum);

    // The signature is computed over every field above and then stored under "sign", in the same
    // way as the OCR request.
    params.put("sign", HttpSignUtil.signParams(params));
    getApiService().identityAuthByShipper(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(baseResponse -> {
          if (baseResponse.code == 0) {
            ToastUtil.showShort(mContext, "提交成功，请耐心等待审核结果");
            Log.e(TAG, MessageFormat.format("message = {0}", baseResponse.message));
            //提交成功后返回主页
            new Handler().postDelayed(() -> {
              Intent intent = new Intent(mContext, HomeActivity.class);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
              finish();
            }, 1500);
          } else {
            mErrorManager.serverResponseErrorHandler(baseResponse.code, baseResponse.message);
          }
          // Runs right away on both success and error, before the delayed navigation fires.
          CustomDialog.closeProgressDialog();
        }, throwable -> {
          throwable.printStackTrace();
          CustomDialog.closeProgressDialog();
        });
  }

  //check
  private boolean check() {
    // Images are checked in screen order, and the first missing one shows a tip and stops. The
    // license case also scrolls the view down by its own height, which ScrollView clamps to the
    // content.
    if (TextUtils.isEmpty(paramPortraitUrl)) {
      ADKDialogUtils.showTipsDialog(mContext, "请上传头像照");
      return false;
    }

    if (TextUtils.isEmpty(paramIdCardUrl)) {
      ADKDialogUtils.showTipsDialog(mContext, "请上传身份证正面");
      return false;
    }

    if (TextUtils.isEmpty(paramIdCardBackUrl)) {
      ADKDialogUtils.showTipsDialog(mContext, "请上传身份证背面");
      return false;
    }

    if (TextUtils.isEmpty(paramCompanyCardUrl)) {
      ADKDialogUtils.showTipsDialog(mContext, "请上传营业执照");
      scrollView.scrollTo(0, scrollView.getHeight());
      return false;
    }
    return true;
  }

  //check
  private boolean checkNull() {
    // The ID front needs all four fields, but the back needs only the issuing authority.
    if (ocrIdCard == null
        || TextUtils.isEmpty(ocrIdCard.name)
        || TextUtils.isEmpty(ocrIdCard.sex)
        || TextUtils.isEmpty(ocrIdCard.address)
        || TextUtils.isEmpty(ocrIdCard.number)) {
      ADKDialogUtils.showTipsDialog(mContext, "您的身份证信息识别不完整，请重新拍照‘身份证正面’");
      return false;
    }

    if (ocrIdCardBack == null || TextUtils.isEmpty(ocrIdCardBack.authority)) {
      ADKDialogUtils.showTipsDialog(mContext, "您的身份证信息识别不完整，请重新拍照‘身份证背面’");
      return false;
    }

    // All four license fields must be present, because identityAuth sends each of them, with
    // regNum sent as creditCode.
    if (ocrCompanyCard == null
        || TextUtils.isEmpty(ocrCompanyCard.companyName)
        || TextUtils.isEmpty(ocrCompanyCard.legalPerson)
        || TextUtils.isEmpty(ocrCompanyCard.address)
        || TextUtils.isEmpty(ocrCompanyCard.regNum)) {
      ADKDialogUtils.showTipsDialog(mContext, "您的营业执照信息识别不完整，请重新拍照‘营业执照’");
      return false;
    }
    return true;
  }

  /**
   * Sends the hardware back key through the exit confirmation instead of finishing the activity
   * directly.
   */
  @Override public void onBackPressed() {
    imgBack.performClick();
  }
}
