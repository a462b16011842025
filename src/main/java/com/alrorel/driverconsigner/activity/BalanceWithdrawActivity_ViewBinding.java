/*
 * Connects BalanceWithdrawActivity's ten view fields to views in its layout by id; they cover the
 * header, the bank card area, the amount entry and its actions. The constructor sets every field
 * before returning. unbind nulls the same ten and drops the target, so the activity holds no stale
 * views.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BalanceWithdrawActivity_ViewBinding<T extends BalanceWithdrawActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BalanceWithdrawActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    // The add-card row is bound as a LinearLayout, so putting another layout type under this id
    // breaks the binding.
    target.llAddBankCard = Utils.findRequiredViewAsType(source, R.id.ll_addBankCard, "field 'llAddBankCard'", LinearLayout.class);
    // The logo field is a Fresco SimpleDraweeView, so the view under this id must be that class or
    // the lookup throws.
    target.imgBankLogo = Utils.findRequiredViewAsType(source, R.id.img_bankLogo, "field 'imgBankLogo'", SimpleDraweeView.class);
    target.txtBankInfo = Utils.findRequiredViewAsType(source, R.id.txt_bankInfo, "field 'txtBankInfo'", TextView.class);
    target.txtCallService = Utils.findRequiredViewAsType(source, R.id.txt_callService, "field 'txtCallService'", TextView.class);
    target.txtUsableMoney = Utils.findRequiredViewAsType(source, R.id.txt_usableMoney, "field 'txtUsableMoney'", TextView.class);
    // The input must be an EditText; a plain TextView here would fail the type check, because a
    // TextView is not an EditText.
    target.editWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.edit_withdrawMoney, "field 'editWithdrawMoney'", EditText.class);
    target.txtWithdrawAll = Utils.findRequiredViewAsType(source, R.id.txt_withdrawAll, "field 'txtWithdrawAll'", TextView.class);
    target.btnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'btnWithdraw'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.llAddBankCard = null;
    target.imgBankLogo = null;
    target.txtBankInfo = null;
    target.txtCallService = null;
    target.txtUsableMoney = null;
    target.editWithdrawMoney = null;
    target.txtWithdrawAll = null;
    target.btnWithdraw = null;

    this.target = null;
  }
}
