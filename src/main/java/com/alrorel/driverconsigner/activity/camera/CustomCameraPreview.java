/*
 * A SurfaceView that drives the legacy Camera API for a live preview and still photos. Its surface
 * callbacks control the camera's life. Creating the surface opens the back camera and starts the
 * preview. A size change stops the preview, reapplies parameters and restarts it. Destroying the
 * surface releases the camera. The camera field is the only shared state: each method returns
 * early while it is null. takePhoto can open the camera itself when no surface callback has opened
 * it yet, and release() can be called from outside as well as from surfaceDestroyed.
 */
package com.alrorel.driverconsigner.activity.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 自定义相机预览：surface 创建时打开后置摄像头并开始预览，surface 销毁或 release() 时释放。
 * 横屏使用（CameraActivity 由 BaseLandscapeActivity 固定为横屏），所以预览方向为 0。
 */
public class CustomCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CustomCameraPreview";

    /**
     * Open camera, or null when none is open or opening failed.
     */
    private Camera camera;

    /**
     * Every constructor runs init so the surface callbacks are registered however the view is
     * created.
     */
    public CustomCameraPreview(Context context) {
        super(context);
        init();
    }

    public CustomCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Deprecated and ignored on later Android versions, where the buffer type is set
        // automatically; kept for older devices.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the display awake while this view is attached, so the preview does not time out.
        setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening comes first because startPreview does nothing while camera is null.
        openCamera();
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to reconfigure before the camera is open or while the surface is gone.
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        // The preview has to be stopped before the preview size can be changed. If it was never
        // started, stopPreview may throw, which is ignored.
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // 预览尚未开始
        }
        setupParameters(width, height);
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /**
     * 打开后置摄像头；没有后置摄像头信息时退回 Camera.open()
     */
    private void openCamera() {
        // Repeat calls, such as from takePhoto after surfaceCreated, reuse the already open
        // camera.
        if (camera != null) {
            return;
        }
        try {
            // -1 means no back-facing camera was found.
            int backId = -1;
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backId = i;
                    break;
                }
            }
            // Without a back camera id, Camera.open() is used; it returns null when the device has
            // no back camera, leaving camera null.
            camera = backId >= 0 ? Camera.open(backId) : Camera.open();
        } catch (RuntimeException e) {
            // Opening fails when the camera is in use or access is denied; camera stays null and
            // every later call becomes a no-op.
            Log.e(TAG, "打开相机失败: " + e.getMessage());
            camera = null;
        }
        if (camera != null) {
            // Before layout, getWidth and getHeight are 0; bestSize then falls back to the screen
            // size.
            setupParameters(getWidth(), getHeight());
        }
    }

    private void setupParameters(int viewWidth, int viewHeight) {
        if (camera == null) {
            return;
        }
        try {
            // Orientation 0 matches a landscape screen to the sensor's usual mounting.
            camera.setDisplayOrientation(0);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size preview = bestSize(parameters.getSupportedPreviewSizes(), viewWidth, viewHeight);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = bestSize(parameters.getSupportedPictureSizes(), viewWidth, viewHeight);
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            // Photos are encoded as JPEG at quality 90 out of 100.
            parameters.setJpegQuality(90);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is set only if the device lists it, because setParameters rejects
            // unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // If the device rejects the combination, the exception is logged and the camera keeps
            // its earlier parameters.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "设置相机参数失败: " + e.getMessage());
        }
    }

    /**
     * 宽高比最接近预览区域的尺寸中最大的一个（裁剪按比例计算，所以照片与预览同比例）
     */
    private Camera.Size bestSize(List<Camera.Size> sizes, int viewWidth, int viewHeight) {
        // A null or empty list gives null, and callers then leave that size unset.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // A zero or negative view size, as before layout, is replaced by the display size.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = getResources().getDisplayMetrics().widthPixels;
            viewHeight = getResources().getDisplayMetrics().heightPixels;
        }
        // Ratios are long side over short side, so portrait and landscape sizes compare alike;
        // Math.max(1, …) avoids division by zero. A 1920x1080 view gives about 1.778.
        float target = (float) Math.max(viewWidth, viewHeight) / Math.max(1, Math.min(viewWidth, viewHeight));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            float diff = Math.abs(ratio - target);
            // A size wins if it is more than 0.01 closer in ratio, or within 0.01 and larger in
            // area. For a 1.778 target, 1280x720 is taken first; 1600x1200 (1.333) loses;
            // 1920x1080 then ties on ratio and wins on area.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // setPreviewDisplay can throw IOException, so the catch covers Exception rather than
            // only RuntimeException.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "开始预览失败: " + e.getMessage());
        }
    }

    /**
     * 触发一次自动对焦
     */
    public void focus() {
        if (camera == null) {
            return;
        }
        try {
            // Only logs the result. autoFocus throws when the preview is not running, which the
            // catch below handles.
            camera.autoFocus((success, cam) -> Log.i(TAG, "对焦 " + (success ? "成功" : "失败")));
        } catch (RuntimeException e) {
            Log.e(TAG, "对焦失败: " + e.getMessage());
        }
    }

    /**
     * 拍照，JPEG 数据交给 callback；surface 还没创建时先打开相机
     */
    public void takePhoto(Camera.PictureCallback callback) {
        // Covers a call made before surfaceCreated has opened the camera.
        if (camera == null) {
            openCamera();
            startPreview(getHolder());
        }
        if (camera == null) {
            Log.e(TAG, "没有可用的相机");
            return;
        }
        try {
            // Only the JPEG callback is passed. The camera stops its preview after taking the
            // picture, and nothing here restarts it.
            camera.takePicture(null, null, callback);
        } catch (RuntimeException e) {
            Log.e(TAG, "拍照失败: " + e.getMessage());
        }
    }

    /**
     * 停止预览并释放相机
     */
    public void release() {
        // Safe to call repeatedly: after the first call camera is null and this returns at once.
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // 预览已停止
        }
        // Releasing lets other apps and later openCamera calls use the device.
        camera.release();
        // Resetting to null lets the next surfaceCreated or takePhoto open the camera again.
        camera = null;
    }
}
