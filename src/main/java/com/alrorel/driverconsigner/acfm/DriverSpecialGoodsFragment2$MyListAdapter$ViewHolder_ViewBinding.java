package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Assigns every annotated view field of a ViewHolder from its row view, and clears those fields
 * again on unbind.
 */
public class DriverSpecialGoodsFragment2$MyListAdapter$ViewHolder_ViewBinding<T extends DriverSpecialGoodsFragment2.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DriverSpecialGoodsFragment2$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A required view that is missing from the layout makes binding throw, instead of leaving the
    // field null.
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_idfo_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.txtShipperName = Utils.findRequiredViewAsType(source, R.id.txt_shipperName, "field 'txtShipperName'", TextView.class);
    target.txtShipperScore = Utils.findRequiredViewAsType(source, R.id.txt_shipperScore, "field 'txtShipperScore'", TextView.class);
    target.txtShipperCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_shipperCompanyName, "field 'txtShipperCompanyName'", TextView.class);
    target.txtAboutKm = Utils.findRequiredViewAsType(source, R.id.txt_aboutKm, "field 'txtAboutKm'", TextView.class);
    target.llPicContainer = Utils.findRequiredViewAsType(source, R.id.ll_picContainer, "field 'llPicContainer'", LinearLayout.class);
    target.rlFinishOverlay = Utils.findRequiredView(source, R.id.rl_finishOverlay, "field 'rlFinishOverlay'");
    target.txtTag1 = Utils.findRequiredViewAsType(source, R.id.txt_tag1, "field 'txtTag1'", TextView.class);
    target.txtTag2 = Utils.findRequiredViewAsType(source, R.id.txt_tag2, "field 'txtTag2'", TextView.class);
  }

  /**
   * Can run only once. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the holder from keeping its views reachable after unbind.
    target.imgPortrait = null;
    target.txtFrom = null;
    target.txtTo = null;
    target.txtGoodsInfo = null;
    target.txtShipperName = null;
    target.txtShipperScore = null;
    target.txtShipperCompanyName = null;
    target.txtAboutKm = null;
    target.llPicContainer = null;
    target.rlFinishOverlay = null;
    target.txtTag1 = null;
    target.txtTag2 = null;

    this.target = null;
  }
}
