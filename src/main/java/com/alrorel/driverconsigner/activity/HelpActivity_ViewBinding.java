/*
 * Binds HelpActivity's six view fields to views looked up by id in a given source view, and clears
 * them again on unbind. Because the fields are assigned directly from this class, they cannot be
 * private.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class HelpActivity_ViewBinding<T extends HelpActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HelpActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when its id is missing or the view has another type.
    // This makes a layout without any of these six ids fail at bind time.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.txtWx = Utils.findRequiredViewAsType(source, R.id.txt_vx, "field 'txtWx'", TextView.class);
    target.txtCallService = Utils.findRequiredViewAsType(source, R.id.txt_callService, "field 'txtCallService'", TextView.class);
    target.txtFeedback = Utils.findRequiredViewAsType(source, R.id.txt_feedback, "field 'txtFeedback'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once: target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the activity's view fields are null, so they must not be used after unbind.
    target.imgBack = null;
    target.txtHeadTitle = null;
    target.llContainer = null;
    target.txtWx = null;
    target.txtCallService = null;
    target.txtFeedback = null;

    this.target = null;
  }
}
