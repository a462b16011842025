/*
 * Binds an often-source row holder's three TextViews, the two route ends and a goods summary, and
 * nulls them on unbind.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class ShipperSourceOftenFragment$MyListAdapter$ViewHolder_ViewBinding<T extends ShipperSourceOftenFragment.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShipperSourceOftenFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // onBindViewHolderItem writes the route and the goods summary into these fields, so each must
    // exist as a TextView in item_shipper_source_often.
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtFrom = null;
    target.txtTo = null;
    target.txtGoodsInfo = null;

    this.target = null;
  }
}
