/*
 * Binds LoginActivity's seven view fields to views found by id in a given source view, and clears
 * them on unbind. The fields are assigned directly from this class, so they cannot be private in
 * LoginActivity.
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

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, when the id is missing from the layout
    // or the view has another type. A layout without any of these ids therefore fails at bind time
    // rather than on first use.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.editInputPhone = Utils.findRequiredViewAsType(source, R.id.edit_inputPhone, "field 'editInputPhone'", EditText.class);
    target.btnGetCheckCode = Utils.findRequiredViewAsType(source, R.id.btn_getCheckCode, "field 'btnGetCheckCode'", Button.class);
    target.imgClearEdit = Utils.findRequiredViewAsType(source, R.id.img_clearEdit, "field 'imgClearEdit'", ImageView.class);
    target.txtAgree = Utils.findRequiredViewAsType(source, R.id.txt_agree, "field 'txtAgree'", TextView.class);
    target.txtAgree2 = Utils.findRequiredViewAsType(source, R.id.txt_agree2, "field 'txtAgree2'", TextView.class);
    target.txtCallUs = Utils.findRequiredViewAsType(source, R.id.txt_callUs, "field 'txtCallUs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, the activity's view fields are all null, so no listener or callback
    // may touch them after unbind.
    target.imgBack = null;
    target.editInputPhone = null;
    target.btnGetCheckCode = null;
    target.imgClearEdit = null;
    target.txtAgree = null;
    target.txtAgree2 = null;
    target.txtCallUs = null;

    // Clearing target last is what marks this binding as used up for the check above.
    this.target = null;
  }
}
