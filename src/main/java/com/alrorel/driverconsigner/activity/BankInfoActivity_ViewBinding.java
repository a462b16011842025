/*
 * Connects BankInfoActivity's header controls, bank logo, card number text, bank name text and
 * add-again button to views in its layout by id, and clears all six on unbind. The fields are
 * assigned from here, so in the activity they must stay non-private and the activity must stay in
 * the same package.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BankInfoActivity_ViewBinding<T extends BankInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BankInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnAddAgain = Utils.findRequiredViewAsType(source, R.id.btn_addAgain, "field 'btnAddAgain'", Button.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    // The logo is looked up as a SimpleDraweeView, the Fresco image class, so the layout must use
    // that view under this id.
    target.imgBankLogo = Utils.findRequiredViewAsType(source, R.id.img_bankLogo, "field 'imgBankLogo'", SimpleDraweeView.class);
    target.txtBankCardNo = Utils.findRequiredViewAsType(source, R.id.txt_bankCardNo, "field 'txtBankCardNo'", TextView.class);
    target.txtBankName = Utils.findRequiredViewAsType(source, R.id.txt_bankName, "field 'txtBankName'", TextView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already cleared, and the exception stops a double
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnAddAgain = null;
    target.imgBack = null;
    target.imgBankLogo = null;
    target.txtBankCardNo = null;
    target.txtBankName = null;
    target.txtHeadTitle = null;

    this.target = null;
  }
}
