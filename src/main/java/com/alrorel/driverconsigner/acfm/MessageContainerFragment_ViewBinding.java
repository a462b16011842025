/*
 * Binds the message container's tab strip and pager, both under ids ending in _fmc, and releases
 * them on unbind.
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

public class MessageContainerFragment_ViewBinding<T extends MessageContainerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageContainerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // tabLayout has the project's CustomTabLayout type, so any other view type under this id fails
    // the type check and throws.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.customTabLayout_fmc, "field 'tabLayout'", CustomTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager_fmc, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
