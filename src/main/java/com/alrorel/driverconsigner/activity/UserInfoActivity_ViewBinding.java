/*
 * Binds the user info screen's header, portrait and info rows onto fields of UserInfoActivity with
 * ButterKnife's lookup helpers. The constructor fills every field from the source view, and
 * unbind() clears the same fields and then the target. After unbind(), a second call throws.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Generic over UserInfoActivity subclasses, so a subclass reuses these assignments.
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. A missing id or mismatched view type raises an
   * IllegalStateException that names the quoted field.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    // The rl fields are the row containers, kept separate from the text views they hold.
    target.rlPortrait = Utils.findRequiredViewAsType(source, R.id.rl_portrait, "field 'rlPortrait'", RelativeLayout.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txtUserName'", TextView.class);
    target.txtIdCardNumber = Utils.findRequiredViewAsType(source, R.id.txt_idCardNumber, "field 'txtIdCardNumber'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.txtCarInfo = Utils.findRequiredViewAsType(source, R.id.txt_carInfo, "field 'txtCarInfo'", TextView.class);
    target.rlCarInfo = Utils.findRequiredViewAsType(source, R.id.rl_carInfo, "field 'rlCarInfo'", RelativeLayout.class);
    target.rlPassport = Utils.findRequiredViewAsType(source, R.id.rl_passport, "field 'rlPassport'", RelativeLayout.class);
  }

  /**
   * Overrides must call super so the fields are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.imgPortrait = null;
    target.rlPortrait = null;
    target.txtUserName = null;
    target.txtIdCardNumber = null;
    target.txtPhone = null;
    target.txtCarInfo = null;
    target.rlCarInfo = null;
    target.rlPassport = null;

    // Clearing the target arms the guard above.
    this.target = null;
  }
}
