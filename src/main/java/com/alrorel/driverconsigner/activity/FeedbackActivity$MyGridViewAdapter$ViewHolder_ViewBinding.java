/*
 * Binds one grid cell's holder to its views. The constructor takes the cell view as source and
 * fills the holder's picture (a Fresco SimpleDraweeView), delete icon and container fields. unbind
 * nulls those fields and then the holder reference, after which another unbind throws.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedbackActivity$MyGridViewAdapter$ViewHolder_ViewBinding<T extends FeedbackActivity.MyGridViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedbackActivity$MyGridViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the cell layout lacks the id or the view there has
    // another class.
    target.imgPic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'imgPic'", SimpleDraweeView.class);
    target.imgDel = Utils.findRequiredViewAsType(source, R.id.img_del, "field 'imgDel'", ImageView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPic = null;
    target.imgDel = null;
    target.rlContainer = null;

    this.target = null;
  }
}
