/*
 * Connects SystemListFragment's list view and empty-state text to views in its layout by id. It
 * clears both on unbind, which is how the fragment's event handler can tell that the views are
 * gone.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class SystemListFragment_ViewBinding<T extends SystemListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SystemListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_systemPush, "field 'listView'", ListView.class);
    target.txtNoDataTip = Utils.findRequiredViewAsType(source, R.id.txt_noDataTip, "field 'txtNoDataTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.txtNoDataTip = null;

    this.target = null;
  }
}
