/*
 * Fills a coupon list row holder with its five TextViews, looked up by id in the row view, and
 * clears them on unbind. The holder's fields can be used only after the constructor finishes and
 * until unbind runs, and unbind may run only once because the cleared target makes a second call
 * throw.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class CouponListFragment$MyListAdapter$ViewHolder_ViewBinding<T extends CouponListFragment.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CouponListFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from the row layout or is not a
    // TextView, so a layout change must keep all five ids.
    target.txtCouponMoney = Utils.findRequiredViewAsType(source, R.id.txt_couponMoney, "field 'txtCouponMoney'", TextView.class);
    target.couponTitle = Utils.findRequiredViewAsType(source, R.id.couponTitle, "field 'couponTitle'", TextView.class);
    target.txtTips1 = Utils.findRequiredViewAsType(source, R.id.txt_tips1, "field 'txtTips1'", TextView.class);
    target.txtTips2 = Utils.findRequiredViewAsType(source, R.id.txt_tips2, "field 'txtTips2'", TextView.class);
    target.txtTips3 = Utils.findRequiredViewAsType(source, R.id.txt_tips3, "field 'txtTips3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtCouponMoney = null;
    target.couponTitle = null;
    target.txtTips1 = null;
    target.txtTips2 = null;
    target.txtTips3 = null;

    this.target = null;
  }
}
