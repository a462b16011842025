/*
 * Connects BalanceWithdrawResultActivity's view fields to its layout. The constructor finds six
 * views by id and assigns them to the target. unbind sets those fields to null and drops the
 * target, so the pair must be called in that order and only once each.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class BalanceWithdrawResultActivity_ViewBinding<T extends BalanceWithdrawResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BalanceWithdrawResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails with an exception that
    // names the field.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.txtBankInfo = Utils.findRequiredViewAsType(source, R.id.txt_bankInfo, "field 'txtBankInfo'", TextView.class);
    target.txtWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.txt_withdrawMoney, "field 'txtWithdrawMoney'", TextView.class);
    target.txtWithdrawResultMoney = Utils.findRequiredViewAsType(source, R.id.txt_withdrawResultMoney, "field 'txtWithdrawResultMoney'", TextView.class);
    target.txtServiceMoney = Utils.findRequiredViewAsType(source, R.id.txt_serviceMoney, "field 'txtServiceMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.txtBankInfo = null;
    target.txtWithdrawMoney = null;
    target.txtWithdrawResultMoney = null;
    target.txtServiceMoney = null;

    // Dropping the reference releases the activity and arms the guard above.
    this.target = null;
  }
}
