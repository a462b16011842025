/*
 * Binds the camera screen's preview surface, its close and shutter buttons, the crop container,
 * the tips image and the option bar onto CameraActivity fields. The constructor looks up each view
 * in the source, and unbind() nulls them all and then the target. A second unbind() throws.
 */
package com.alrorel.driverconsigner.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

/**
 * Generic so subclasses of CameraActivity share these bindings.
 */
public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. A missing id or a view of the wrong type, such as a camera_surface
   * that is not a CustomCameraPreview, raises an IllegalStateException naming the field.
   */
  @UiThread
  public CameraActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The preview is a custom view class, so the layout's camera_surface element must be that
    // class for the typed lookup to succeed.
    target.customCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_surface, "field 'customCameraPreview'", CustomCameraPreview.class);
    target.cameraClose = Utils.findRequiredViewAsType(source, R.id.camera_close, "field 'cameraClose'", ImageView.class);
    target.cameraTake = Utils.findRequiredViewAsType(source, R.id.camera_take, "field 'cameraTake'", ImageView.class);
    target.containerView = Utils.findRequiredViewAsType(source, R.id.camera_crop_container, "field 'containerView'", LinearLayout.class);
    target.imgTipsView = Utils.findRequiredViewAsType(source, R.id.img_camera_tips, "field 'imgTipsView'", ImageView.class);
    target.cameraOption = Utils.findRequiredViewAsType(source, R.id.camera_option, "field 'cameraOption'", LinearLayout.class);
  }

  /**
   * Subclass overrides must call super so these references are dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat call fails here because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customCameraPreview = null;
    target.cameraClose = null;
    target.cameraTake = null;
    target.containerView = null;
    target.imgTipsView = null;
    target.cameraOption = null;

    // Nulling the target is what the guard above tests.
    this.target = null;
  }
}
