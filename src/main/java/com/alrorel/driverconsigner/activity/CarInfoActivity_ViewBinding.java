/*
 * Connects a CarInfoActivity to its layout. The constructor looks up six views in source by id and
 * writes them into the activity's fields, and unbind later nulls those same fields. The
 * constructor must run before the activity reads those fields, and unbind may run only once per
 * binding.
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

public class CarInfoActivity_ViewBinding<T extends CarInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CarInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is missing from source or the
    // view has a different class, so a layout change shows up here instead of as a later null
    // field.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtCarName = Utils.findRequiredViewAsType(source, R.id.txt_carName, "field 'txtCarName'", TextView.class);
    target.txtCarNumber = Utils.findRequiredViewAsType(source, R.id.txt_carNumber, "field 'txtCarNumber'", TextView.class);
    target.txtCarInfo = Utils.findRequiredViewAsType(source, R.id.txt_carInfo, "field 'txtCarInfo'", TextView.class);
    target.txtCarWeight = Utils.findRequiredViewAsType(source, R.id.txt_carWeight, "field 'txtCarWeight'", TextView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.txtCarName = null;
    target.txtCarNumber = null;
    target.txtCarInfo = null;
    target.txtCarWeight = null;
    target.txtHeadTitle = null;

    this.target = null;
  }
}
