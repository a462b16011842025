/*
 * Binds a shipping-history row holder's seven TextViews: the two route ends, the status, goods
 * info, time, and the two action labels txt_setOften and txt_again. The constructor fills them
 * from the row view and unbind nulls them, so the holder must not use its views after unbind.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class ShipperSourceHistoryFragment$MyListAdapter$ViewHolder_ViewBinding<T extends ShipperSourceHistoryFragment.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShipperSourceHistoryFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The ids txt_from and txt_to are also bound by the order-list and often-source row holders.
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.txtOrderStatus = Utils.findRequiredViewAsType(source, R.id.txt_orderStatus, "field 'txtOrderStatus'", TextView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    // txtSetOften and txtAgain are looked up as TextView, so the views under these ids must be
    // TextViews.
    target.txtSetOften = Utils.findRequiredViewAsType(source, R.id.txt_setOften, "field 'txtSetOften'", TextView.class);
    target.txtAgain = Utils.findRequiredViewAsType(source, R.id.txt_again, "field 'txtAgain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again after it has cleared the target throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtFrom = null;
    target.txtTo = null;
    target.txtOrderStatus = null;
    target.txtGoodsInfo = null;
    target.txtTime = null;
    target.txtSetOften = null;
    target.txtAgain = null;

    this.target = null;
  }
}
