/*
 * Shows a landscape camera preview with a guide overlay for one kind of document, takes a photo,
 * crops it to the guide box and returns the saved image path to the caller. The document kind
 * arrives as an int extra in initHeadView. initScreen sizes the preview and the guide from the
 * screen metrics, picks the guide image and wires the close, shutter and tap-to-focus listeners.
 * takePhoto decodes the JPEG on a new thread and turns the guide's on-screen bounds into fractions
 * of the preview. It cuts the same fractions out of the bitmap, saves it and sets a result whose
 * extra key depends on the document kind.
 */
package com.alrorel.driverconsigner.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseLandscapeActivity;

import java.math.BigDecimal;

public class CameraActivity extends BaseLandscapeActivity {

    @BindView(R.id.camera_surface)
    CustomCameraPreview customCameraPreview;
    @BindView(R.id.camera_close)
    ImageView cameraClose;
    @BindView(R.id.camera_take)
    ImageView cameraTake;
    @BindView(R.id.camera_crop_container)
    LinearLayout containerView;
    @BindView(R.id.img_camera_tips)
    ImageView imgTipsView;
    @BindView(R.id.camera_option)
    LinearLayout cameraOption;

    /**
     * Document kind from the launching intent; it chooses both the guide image and the result
     * extra key.
     */
    private int intentType;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_camera;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which matches no case below, so no guide image
        // is set and a capture sets no result.
        intentType = intent.getIntExtra("int_open_camera_type",0);
    }

    @Override
    protected void initView() {
        initScreen();
    }

    @Override
    protected void bodyMethod() {

    }

    private void initScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Log.e(TAG, "屏幕 dm.width = " + dm.widthPixels + ", dm.height = " + dm.heightPixels);
        // The shorter side becomes the preview height; for example, a 1920x1080 screen gives min
        // 1080.
        float min = Math.min(dm.widthPixels, dm.heightPixels);
        //求最大公约数
        int result = getDivisor(new int[]{dm.widthPixels, dm.heightPixels});
        Log.e(TAG, "最大公约数 = " + result);
        float[] whScale = getWidthHeightScale(dm.widthPixels, dm.heightPixels);
        // Dividing min by the smaller ratio term and multiplying by the larger gives the screen's
        // long side: 1080 / 9 * 16 = 1920, so the preview keeps the screen's aspect ratio.
        float width = (min / whScale[0]) * whScale[1];
        Log.e(TAG, "经过公约的宽高比例 -> " + whScale[0] + " : " + whScale[1]);

        RelativeLayout.LayoutParams paramsSurface = new RelativeLayout.LayoutParams((int) width,
                (int) min);
        paramsSurface.addRule(RelativeLayout.CENTER_IN_PARENT);
        customCameraPreview.setLayoutParams(paramsSurface);

        // The variable is reused for the guide's height, three quarters of the short side: 1080 *
        // 0.75 = 810.
        width = (int) (min * 0.75);
        //75:47
        float height = (int) ((width * 75) / 47);
        Log.e(TAG, "相机图片 width = " + height + ", height = " + width);

        // Here height holds the guide's on-screen width and width its height: 810 * 75 / 47 =
        // 1292.55, truncated to 1292. The container spans 1292 pixels over the full height, and
        // the tip image is 1292 by 810.
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams((int) height,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams((int) height,
                (int) width);
        containerView.setLayoutParams(paramsImage);
        imgTipsView.setLayoutParams(paramsView);
        // Each document kind gets its own guide artwork; any other value leaves the tip image
        // unchanged.
        switch (intentType){
            case 31:     //身份证正面
                imgTipsView.setImageResource(R.drawable.ic_camera_auth_id_card_front);
                break;
            case 33:      //身份证反面
                imgTipsView.setImageResource(R.drawable.ic_camera_auth_id_card_back);
                break;
            case 32:      //公司企业
                imgTipsView.setImageResource(R.drawable.ic_camera_auth_company_card);
                break;
            case 42:      //驾驶证正页
                imgTipsView.setImageResource(R.drawable.ic_camera_auth_driver_license_front);
                break;
            case 43:       //驾驶证副页
                imgTipsView.setImageResource(R.drawable.ic_camera_auth_driver_license_back);
                break;
            case 41:       //行驶证
                imgTipsView.setImageResource(R.drawable.ic_camera_auth_driver_card_front);
                break;
        }
        customCameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //触发聚焦
                customCameraPreview.focus();

            }
        });
        cameraClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cameraTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
    }
    private void takePhoto(){
        // Hiding the options bar blocks a second shutter press, and disabling the preview stops
        // tap-to-focus clicks while the capture runs.
        cameraOption.setVisibility(View.GONE);
        customCameraPreview.setEnabled(false);
        customCameraPreview.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, final Camera camera) {
                // Decoding and cropping a full-size JPEG run on a new thread, not in the camera
                // callback. If data is null or decodes to null, no crop, save or result follows.
                new Thread(() -> {
                    Bitmap originalBitmap = null;
                    if (data != null) {
                        originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        camera.stopPreview();
                    }
                    if (originalBitmap != null) {
                        //裁剪框相对预览区域的比例
                        float left = ((float) containerView.getLeft() - customCameraPreview.getLeft()) / (float) customCameraPreview.getWidth();
                        float top = (float) imgTipsView.getTop() / (float) customCameraPreview.getHeight();
                        float right = (float) containerView.getRight() / (float) customCameraPreview.getWidth();
                        float bottom = (float) imgTipsView.getBottom() / (float) customCameraPreview.getHeight();
                        Log.e(TAG, "left=" + left);
                        Log.e(TAG, "top=" + top);
                        Log.e(TAG, "right=" + right);
                        Log.e(TAG, "bottom=" + bottom);
                        Log.e(TAG, "bitmap.width=" + originalBitmap.getWidth());
                        Log.e(TAG, "bitmap.height=" + originalBitmap.getHeight());
                        // Truncates each fraction to two decimals toward zero, so 0.1634 becomes
                        // 0.16. BigDecimal starts from the float's exact binary value.
                        left = new BigDecimal(left).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                        top = new BigDecimal(top).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                        right = new BigDecimal(right).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                        bottom = new BigDecimal(bottom).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                        Log.e(TAG, "---------------------------");
                        Log.e(TAG, "left=" + left);
                        Log.e(TAG, "top=" + top);
                        Log.e(TAG, "right=" + right);
                        Log.e(TAG, "bottom=" + bottom);
                        Log.e(TAG, "bitmap.width=" + originalBitmap.getWidth());
                        Log.e(TAG, "bitmap.height=" + originalBitmap.getHeight());
                        Bitmap bitmap = null;
                        // The same fractions are applied to the decoded bitmap. With a
                        // 4000-pixel-wide bitmap and left 0.16 and right 0.84, x = 640 and width =
                        // (int) (4000 * 0.68), about 2720 after float truncation.
                        int x = (int) (originalBitmap.getWidth() * left);
                        int y = (int) (originalBitmap.getHeight() * top);
                        int width = (int) (originalBitmap.getWidth() * (right - left));
                        int height = (int) (originalBitmap.getHeight() * (bottom - top));
                        bitmap = Bitmap.createBitmap(originalBitmap, x, y, width, height);
                        // The crop is saved before either bitmap is recycled. The isRecycled
                        // checks matter because createBitmap can return the source itself when the
                        // region covers the whole bitmap.
                        FileUtil.saveBitmap(bitmap);
                        if (!originalBitmap.isRecycled()) {
                            originalBitmap.recycle();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // The caller reads the saved path from a key that depends on the document
                        // kind. An unmatched kind sets no result and leaves the activity open.
                        switch (intentType){
                            case 31:     //身份证正面
                                Intent intentIdCard = new Intent();
                                intentIdCard.putExtra("idCardResult",FileUtil.getImgPath());
                                setResult(RESULT_OK,intentIdCard);
                                finish();
                                break;
                            case 33:      //身份证反面
                                Intent intentIdCardBack = new Intent();
                                intentIdCardBack.putExtra("idCardBackResult",FileUtil.getImgPath());
                                setResult(RESULT_OK,intentIdCardBack);
                                finish();
                                break;
                            case 32:      //公司企业
                                Intent intentCompanyCard = new Intent();
                                intentCompanyCard.putExtra("companyCardResult",FileUtil.getImgPath());
                                setResult(RESULT_OK,intentCompanyCard);
                                finish();
                                break;
                            case 42:      //驾驶证正页
                                Intent intentDriverLicenseFront = new Intent();
                                intentDriverLicenseFront.putExtra("driverLicenseResult",FileUtil.getImgPath());
                                setResult(RESULT_OK,intentDriverLicenseFront);
                                finish();
                                break;
                            case 43:       //驾驶证副页
                                Intent intentDriverLicenseBack = new Intent();
                                intentDriverLicenseBack.putExtra("driverLicenseBackResult",FileUtil.getImgPath());
                                setResult(RESULT_OK,intentDriverLicenseBack);
                                finish();
                                break;
                            case 41:       //行驶证
                                Intent intentDriverCard = new Intent();
                                intentDriverCard.putExtra("driverCardResult",FileUtil.getImgPath());
                                setResult(RESULT_OK,intentDriverCard);
                                finish();
                                break;
                        }
                    }
                }).start();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Releases the camera before the base teardown; clearing the field makes a repeated call
        // skip the release.
        if (customCameraPreview != null) {
            customCameraPreview.release();
            customCameraPreview = null;
        }
        super.onDestroy();
    }


    /**
     * 获取数组的最大公约数
     *
     * @param arr 求公约数的数组
     * @return 返回数组的公约数 <p/>
     */
    private int getDivisor(int[] arr) {
        int left = 0;
        int right = 0;
        for (int x = 0; x < arr.length; x++) {
            left = arr[0];
            right = arr[1];
        }
        // Counting down from the smaller value, the first common divisor found is the greatest:
        // for 1920 and 1080 the search starts at 1080 and stops at 120. If no value above 1
        // divides both, including when the smaller is 0 or 1, the result is 1.
        int min = left > right ? right : left;
        for (int x = min; x > 1; x--) {
            if (left % x == 0 && right % x == 0) {
                return x;
            }
        }
        return 1;
    }

    /**
     * Reduces w:h by their greatest common divisor and returns the smaller term first in either
     * orientation, so both 1920x1080 and 1080x1920 give {9, 16}.
     */
    private float[] getWidthHeightScale(int w, int h) {
        //求解最大公约数
        int result = getDivisor(new int[]{w, h});
        float[] scale = new float[2];
        float wf = w / (float) result;
        float hf = h / (float) result;
        float min = Math.min(wf, hf);
        float max = Math.max(wf, hf);
        scale[0] = min;
        scale[1] = max;
        return scale;
    }
}
