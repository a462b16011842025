/*
 * Binds the welcome screen's start button onto WelcomeActivity. unbind() clears it and the target,
 * and throws if called again.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  /**
   * UI-thread only. A missing or mistyped btn_start raises an IllegalStateException naming the
   * field.
   */
  @UiThread
  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a repeated unbind() once the target is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnStart = null;

    this.target = null;
  }
}
