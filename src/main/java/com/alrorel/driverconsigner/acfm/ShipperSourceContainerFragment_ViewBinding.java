/*
 * Binds the shipper source container's pager and tab strip, whose ids end in _fpc, and releases
 * both on unbind.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.view.CustomTabLayout;

public class ShipperSourceContainerFragment_ViewBinding<T extends ShipperSourceContainerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShipperSourceContainerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Either lookup throws IllegalStateException if its id is missing or holds another view type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_fpc, "field 'mViewPager'", ViewPager.class);
    target.customTabLayout = Utils.findRequiredViewAsType(source, R.id.customTabLayout_fpc, "field 'customTabLayout'", CustomTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.customTabLayout = null;

    this.target = null;
  }
}
