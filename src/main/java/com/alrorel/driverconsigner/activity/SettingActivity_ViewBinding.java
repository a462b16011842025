/*
 * Binds the settings screen's views into fields of a SettingActivity, or a subclass, and later
 * clears them. The constructor looks up each view by resource id in the given root view and
 * assigns it to the matching target field. unbind() nulls those same fields and drops the target.
 * The constructor runs first, and unbind() may succeed only once.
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
 * T is bounded by SettingActivity, so the same binding serves any subclass that keeps these
 * fields.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(), and null afterwards.
   */
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view is not of the given class; the quoted
    // text names the field in that error.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_userInfo, "field 'rlUserInfo'", RelativeLayout.class);
    target.rlChangePhone = Utils.findRequiredViewAsType(source, R.id.rl_changePhone, "field 'rlChangePhone'", RelativeLayout.class);
    target.rlChangeFontSize = Utils.findRequiredViewAsType(source, R.id.rl_changeFontSize, "field 'rlChangeFontSize'", RelativeLayout.class);
    target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rl_aboutUs, "field 'rlAboutUs'", RelativeLayout.class);
    target.rlFalv = Utils.findRequiredViewAsType(source, R.id.rl_falv, "field 'rlFalv'", RelativeLayout.class);
    target.rlClearCache = Utils.findRequiredViewAsType(source, R.id.rl_clearCache, "field 'rlClearCache'", RelativeLayout.class);
    target.txtCache = Utils.findRequiredViewAsType(source, R.id.txt_cache, "field 'txtCache'", TextView.class);
    target.rlAuth = Utils.findRequiredViewAsType(source, R.id.rl_auth, "field 'rlAuth'", RelativeLayout.class);
    target.txtAuthStatus = Utils.findRequiredViewAsType(source, R.id.txt_authStatus, "field 'txtAuthStatus'", TextView.class);
    target.txtLogout = Utils.findRequiredViewAsType(source, R.id.txt_logout, "field 'txtLogout'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.imgPortrait = null;
    target.rlUserInfo = null;
    target.rlChangePhone = null;
    target.rlChangeFontSize = null;
    target.rlAboutUs = null;
    target.rlFalv = null;
    target.rlClearCache = null;
    target.txtCache = null;
    target.rlAuth = null;
    target.txtAuthStatus = null;
    target.txtLogout = null;

    // Dropping the reference lets the activity be collected and marks this binding as spent.
    this.target = null;
  }
}
