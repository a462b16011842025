/*
 * Wires a CardInfoActivity to its layout. The constructor finds fourteen views in source by id and
 * stores them in the activity's fields: the back arrow, four RelativeLayout rows, eight detail
 * TextViews and the title. unbind nulls every one of them and then drops the target, so the
 * activity's fields are usable only between construction and unbind.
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

public class CardInfoActivity_ViewBinding<T extends CardInfoActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind. unbind uses it as its already-cleared flag.
   */
  protected T target;

  @UiThread
  public CardInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is another class. The quoted
    // field name is used only in that error message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.rlIdCard = Utils.findRequiredViewAsType(source, R.id.rl_idCard, "field 'rlIdCard'", RelativeLayout.class);
    target.rlCompanyInfo = Utils.findRequiredViewAsType(source, R.id.rl_companyInfo, "field 'rlCompanyInfo'", RelativeLayout.class);
    target.rlDriverInfo = Utils.findRequiredViewAsType(source, R.id.rl_driverInfo, "field 'rlDriverInfo'", RelativeLayout.class);
    target.rlDriverLicense = Utils.findRequiredViewAsType(source, R.id.rl_driverLicense, "field 'rlDriverLicense'", RelativeLayout.class);
    target.txtCarNumber = Utils.findRequiredViewAsType(source, R.id.txt_carNumber, "field 'txtCarNumber'", TextView.class);
    target.txtCarInfo = Utils.findRequiredViewAsType(source, R.id.txt_carInfo, "field 'txtCarInfo'", TextView.class);
    target.txtDriverNumber = Utils.findRequiredViewAsType(source, R.id.txt_driverNumber, "field 'txtDriverNumber'", TextView.class);
    target.txtDriverInfo = Utils.findRequiredViewAsType(source, R.id.txt_driverInfo, "field 'txtDriverInfo'", TextView.class);
    target.txtIdCardNumber = Utils.findRequiredViewAsType(source, R.id.txt_idCardNumber, "field 'txtIdCardNumber'", TextView.class);
    target.txtIdCardInfo = Utils.findRequiredViewAsType(source, R.id.txt_idCardInfo, "field 'txtIdCardInfo'", TextView.class);
    target.txtCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_companyName, "field 'txtCompanyName'", TextView.class);
    target.txtCompanyInfo = Utils.findRequiredViewAsType(source, R.id.txt_companyInfo, "field 'txtCompanyInfo'", TextView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice. Without the guard, a repeat call would throw a
    // NullPointerException on the field writes below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor must also be cleared here; otherwise the old view stays
    // reachable through the activity after unbind.
    target.imgBack = null;
    target.rlIdCard = null;
    target.rlCompanyInfo = null;
    target.rlDriverInfo = null;
    target.rlDriverLicense = null;
    target.txtCarNumber = null;
    target.txtCarInfo = null;
    target.txtDriverNumber = null;
    target.txtDriverInfo = null;
    target.txtIdCardNumber = null;
    target.txtIdCardInfo = null;
    target.txtCompanyName = null;
    target.txtCompanyInfo = null;
    target.txtHeadTitle = null;

    // Clearing target last marks this binding as used, which makes the check above throw on any
    // later call.
    this.target = null;
  }
}
