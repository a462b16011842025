/*
 * Connects AuthConsignerActivity's eight view fields to views in the given root by id; they cover
 * the header, the image slots for the documents, the submit button and the scroll container. The
 * constructor assigns every field before returning, and unbind sets all eight back to null and
 * forgets the target.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class AuthConsignerActivity_ViewBinding<T extends AuthConsignerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AuthConsignerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a mismatched view class throws here, naming the field in the message, so a
    // layout change shows up when the screen opens and not as a later null pointer.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'imgPortrait'", ImageView.class);
    target.imgIdCard = Utils.findRequiredViewAsType(source, R.id.img_idCard, "field 'imgIdCard'", ImageView.class);
    target.imgIdCardBack = Utils.findRequiredViewAsType(source, R.id.img_idCardBack, "field 'imgIdCardBack'", ImageView.class);
    target.imgCompanyCard = Utils.findRequiredViewAsType(source, R.id.img_companyCard, "field 'imgCompanyCard'", ImageView.class);
    target.btnAuth = Utils.findRequiredViewAsType(source, R.id.btn_auth, "field 'btnAuth'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.imgPortrait = null;
    target.imgIdCard = null;
    target.imgIdCardBack = null;
    target.imgCompanyCard = null;
    target.btnAuth = null;
    target.scrollView = null;

    this.target = null;
  }
}
