/*
 * Binds the fragment's publish button, floating publish button, swipe layout and list to their ids
 * in the inflated view, and clears them on unbind. After unbind these fragment fields are null, so
 * its network callbacks check swipeRefreshLayout before using it.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class ShipperSourceMyPublishFragment_ViewBinding<T extends ShipperSourceMyPublishFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShipperSourceMyPublishFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required: a missing id or a view of the wrong class throws, naming the quoted
    // field.
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.btn_publish, "field 'btnPublish'", Button.class);
    target.fabPublish = Utils.findRequiredViewAsType(source, R.id.fab_publish, "field 'fabPublish'", FloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnPublish = null;
    target.fabPublish = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
