/*
 * Wires the views of one publish-list row into the fields of its ViewHolder, and clears those
 * fields again. The constructor runs when the ViewHolder calls ButterKnife.bind on its item view
 * and looks up each view by id. unbind nulls the same fields and then drops the target, so it can
 * succeed only once.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class ShipperSourceMyPublishFragment$MyListAdapter$ViewHolder_ViewBinding<T extends ShipperSourceMyPublishFragment.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShipperSourceMyPublishFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. ButterKnife's Utils throws if the id is absent from the row layout
    // or if the view is not of the given class, and the quoted field name appears in that error.
    target.txtSpecialCarTag = Utils.findRequiredViewAsType(source, R.id.txt_specialCarTag, "field 'txtSpecialCarTag'", TextView.class);
    target.imgSourceDownUp = Utils.findRequiredViewAsType(source, R.id.img_sourceDownUp, "field 'imgSourceDownUp'", ImageView.class);
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.txtNeedCarNum = Utils.findRequiredViewAsType(source, R.id.txt_needCarNum, "field 'txtNeedCarNum'", TextView.class);
    target.txtReadyCarNum = Utils.findRequiredViewAsType(source, R.id.txt_readyCarNum, "field 'txtReadyCarNum'", TextView.class);
    target.txtPublishTime = Utils.findRequiredViewAsType(source, R.id.txt_publishTime, "field 'txtPublishTime'", TextView.class);
    target.txtSetOften = Utils.findRequiredViewAsType(source, R.id.txt_setOften, "field 'txtSetOften'", TextView.class);
    // ll_haveCar is bound as a plain View, so no class is checked; the adapter only toggles its
    // visibility.
    target.llHaveCar = Utils.findRequiredView(source, R.id.ll_haveCar, "field 'llHaveCar'");
    target.txtTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txtTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the last step below clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtSpecialCarTag = null;
    target.imgSourceDownUp = null;
    target.txtFrom = null;
    target.txtTo = null;
    target.txtGoodsInfo = null;
    target.txtNeedCarNum = null;
    target.txtReadyCarNum = null;
    target.txtPublishTime = null;
    target.txtSetOften = null;
    target.llHaveCar = null;
    target.txtTips = null;

    this.target = null;
  }
}
