/*
 * Connects the four text fields of a row holder in BalanceListActivity's adapter to the views of
 * one row by id, and clears them on unbind.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class BalanceListActivity$MyListAdapter$ViewHolder_ViewBinding<T extends BalanceListActivity.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BalanceListActivity$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches only the given row's view tree, so the same ids in other rows do not
    // clash.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'txtBalance'", TextView.class);
    target.txtWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.txt_withdrawMoney, "field 'txtWithdrawMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the target was dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.txtTime = null;
    target.txtBalance = null;
    target.txtWithdrawMoney = null;

    this.target = null;
  }
}
