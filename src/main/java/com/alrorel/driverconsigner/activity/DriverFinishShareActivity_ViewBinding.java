/*
 * Binds a DriverFinishShareActivity's back arrow, its title and the view stored in imgShareOrder
 * from source by id. unbind nulls those three fields and then the target.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class DriverFinishShareActivity_ViewBinding<T extends DriverFinishShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DriverFinishShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    // This id is looked up as a TextView, so the view in the layout and the activity field must
    // both be compatible with TextView, or the lookup throws.
    target.imgShareOrder = Utils.findRequiredViewAsType(source, R.id.img_shareOrder, "field 'imgShareOrder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtHeadTitle = null;
    target.imgShareOrder = null;

    this.target = null;
  }
}
