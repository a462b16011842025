/*
 * Binds the two TextViews of one address list row to a ViewHolder of
 * OrderInputAddressActivity.MyAdapter, looking them up in the row view passed as source, and
 * clears them on unbind.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class OrderInputAddressActivity$MyAdapter$ViewHolder_ViewBinding<T extends OrderInputAddressActivity.MyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderInputAddressActivity$MyAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are typed; a row layout that lacks either id, or has another class there,
    // throws when the holder is bound.
    target.txtAddressTitle = Utils.findRequiredViewAsType(source, R.id.txt_addressTitle, "field 'txtAddressTitle'", TextView.class);
    target.txtAddressDetail = Utils.findRequiredViewAsType(source, R.id.txt_addressDetail, "field 'txtAddressDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Each binding instance can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtAddressTitle = null;
    target.txtAddressDetail = null;

    this.target = null;
  }
}
