/*
 * Binds the views of ChangePhoneStep1Activity. The constructor looks up each view by id in source
 * and assigns it to the target's package-private field; unbind clears those fields and the stored
 * target. Each lookup throws, naming the field, if the view is missing or has another type.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class ChangePhoneStep1Activity_ViewBinding<T extends ChangePhoneStep1Activity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  protected T target;

  @UiThread
  public ChangePhoneStep1Activity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.txtOldPhone = Utils.findRequiredViewAsType(source, R.id.txt_oldPhone, "field 'txtOldPhone'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
    target.txtGetCheckCode = Utils.findRequiredViewAsType(source, R.id.txt_getCheckCode, "field 'txtGetCheckCode'", TextView.class);
    target.editNewPhone = Utils.findRequiredViewAsType(source, R.id.edit_newPhone, "field 'editNewPhone'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.txtCallService = Utils.findRequiredViewAsType(source, R.id.txt_callService, "field 'txtCallService'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.txtOldPhone = null;
    target.editCode = null;
    target.txtGetCheckCode = null;
    target.editNewPhone = null;
    target.btnNext = null;
    target.txtCallService = null;

    this.target = null;
  }
}
