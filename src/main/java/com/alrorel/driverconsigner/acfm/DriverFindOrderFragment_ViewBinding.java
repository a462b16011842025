/*
 * Binds the find-order fragment's list, its empty-data tip and four filter bars, each a
 * LinearLayout row with a TextView label: from address, to address, sort and limit. The
 * constructor resolves eleven views by id from the fragment's root, and unbind sets the same
 * eleven fields back to null before it drops the target.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class DriverFindOrderFragment_ViewBinding<T extends DriverFindOrderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DriverFindOrderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another type, fails here with IllegalStateException.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.txtNoDataTip = Utils.findRequiredViewAsType(source, R.id.txt_noDataTip, "field 'txtNoDataTip'", TextView.class);
    target.llFromAddress = Utils.findRequiredViewAsType(source, R.id.ll_fromAddress, "field 'llFromAddress'", LinearLayout.class);
    // The field is named txtFromAddress but its id is txt_startAddress, so the layout must keep
    // that id; the other ids follow their field names.
    target.txtFromAddress = Utils.findRequiredViewAsType(source, R.id.txt_startAddress, "field 'txtFromAddress'", TextView.class);
    target.llToAddress = Utils.findRequiredViewAsType(source, R.id.ll_toAddress, "field 'llToAddress'", LinearLayout.class);
    target.txtToAddress = Utils.findRequiredViewAsType(source, R.id.txt_toAddress, "field 'txtToAddress'", TextView.class);
    target.llSort = Utils.findRequiredViewAsType(source, R.id.ll_sort, "field 'llSort'", LinearLayout.class);
    target.txtSort = Utils.findRequiredViewAsType(source, R.id.txt_sort, "field 'txtSort'", TextView.class);
    target.llLimit = Utils.findRequiredViewAsType(source, R.id.ll_limit, "field 'llLimit'", LinearLayout.class);
    target.txtLimit = Utils.findRequiredViewAsType(source, R.id.txt_limit, "field 'txtLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once unbind has run, target is null and any later call throws instead of writing to the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.txtNoDataTip = null;
    target.llFromAddress = null;
    target.txtFromAddress = null;
    target.llToAddress = null;
    target.txtToAddress = null;
    target.llSort = null;
    target.txtSort = null;
    target.llLimit = null;
    target.txtLimit = null;

    this.target = null;
  }
}
