/*
 * Binds each view field of PayActivity to its layout view by id, and clears the fields again. The
 * constructor looks up all twenty fields in source, checking the class of each one that needs a
 * specific widget type. unbind nulls the fields and then the target, so a second unbind call
 * throws.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

/**
 * Generic over T so one binder serves PayActivity and its subclasses. target stays set until
 * unbind.
 */
public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread. Every lookup is required, so a layout missing any of these ids fails
   * here with an exception naming the field.
   */
  @UiThread
  public PayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    // rlDiscountView, rlCoupon and llPayTips are plain View fields, so they are found without a
    // type check.
    target.rlDiscountView = Utils.findRequiredView(source, R.id.rl_discountView, "field 'rlDiscountView'");
    target.txtOrigPayMoney = Utils.findRequiredViewAsType(source, R.id.txt_origPayMoney, "field 'txtOrigPayMoney'", TextView.class);
    target.txtDiscountMoney = Utils.findRequiredViewAsType(source, R.id.txt_discountMoney, "field 'txtDiscountMoney'", TextView.class);
    target.txtNeedPayMoney = Utils.findRequiredViewAsType(source, R.id.txt_needPayMoney, "field 'txtNeedPayMoney'", TextView.class);
    target.imgCheck1 = Utils.findRequiredViewAsType(source, R.id.img_check1, "field 'imgCheck1'", ImageView.class);
    target.imgCheck2 = Utils.findRequiredViewAsType(source, R.id.img_check2, "field 'imgCheck2'", ImageView.class);
    target.txtYueMoney = Utils.findRequiredViewAsType(source, R.id.txt_yueMoney, "field 'txtYueMoney'", TextView.class);
    target.imgCheck3 = Utils.findRequiredViewAsType(source, R.id.img_check3, "field 'imgCheck3'", ImageView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
    target.rlCoupon = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon'");
    target.txtCouponTitle = Utils.findRequiredViewAsType(source, R.id.txt_couponTitle, "field 'txtCouponTitle'", TextView.class);
    target.txtCouponMoney = Utils.findRequiredViewAsType(source, R.id.txt_couponMoney, "field 'txtCouponMoney'", TextView.class);
    target.rlWxPay = Utils.findRequiredViewAsType(source, R.id.rl_wxPay, "field 'rlWxPay'", RelativeLayout.class);
    target.rlAliPay = Utils.findRequiredViewAsType(source, R.id.rl_aliPay, "field 'rlAliPay'", RelativeLayout.class);
    target.rlBalancePay = Utils.findRequiredViewAsType(source, R.id.rl_balancePay, "field 'rlBalancePay'", RelativeLayout.class);
    target.llPayTips = Utils.findRequiredView(source, R.id.ll_payTips, "field 'llPayTips'");
    target.txtSeeAgreement = Utils.findRequiredViewAsType(source, R.id.txt_seeAgreement, "field 'txtSeeAgreement'", TextView.class);
    target.txtSeeCancel = Utils.findRequiredViewAsType(source, R.id.txt_seeCancel, "field 'txtSeeCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. The check makes a second call throw instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.rlDiscountView = null;
    target.txtOrigPayMoney = null;
    target.txtDiscountMoney = null;
    target.txtNeedPayMoney = null;
    target.imgCheck1 = null;
    target.imgCheck2 = null;
    target.txtYueMoney = null;
    target.imgCheck3 = null;
    target.btnPay = null;
    target.rlCoupon = null;
    target.txtCouponTitle = null;
    target.txtCouponMoney = null;
    target.rlWxPay = null;
    target.rlAliPay = null;
    target.rlBalancePay = null;
    target.llPayTips = null;
    target.txtSeeAgreement = null;
    target.txtSeeCancel = null;

    // Clearing the reference last is what makes the check above fire on any later call.
    this.target = null;
  }
}
