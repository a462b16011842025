/*
 * Connects ShipperSourceOftenFragment's list and pull-to-refresh fields to views in its inflated
 * layout, and clears them again on teardown. The constructor must run before the fragment touches
 * either field, and unbind may run only once per binding.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class ShipperSourceOftenFragment_ViewBinding<T extends ShipperSourceOftenFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShipperSourceOftenFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, rather than
    // leaving a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
