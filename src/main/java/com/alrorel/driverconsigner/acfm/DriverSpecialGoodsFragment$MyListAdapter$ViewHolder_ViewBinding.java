/*
 * Looks up each view of a special-goods row by id in the source view and stores it in the matching
 * field of the row's view holder, then clears those fields again on unbind. Each lookup throws
 * when the id is missing or the view has the wrong type, so the item layout must contain all
 * twelve views. unbind may run only once; a second call throws because target is already null.
 */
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

public class DriverSpecialGoodsFragment$MyListAdapter$ViewHolder_ViewBinding<T extends DriverSpecialGoodsFragment.MyListAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets this to null, and that null is what marks the
   * binding as cleared.
   */
  protected T target;

  @UiThread
  public DriverSpecialGoodsFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_idfo_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.txtShipperName = Utils.findRequiredViewAsType(source, R.id.txt_shipperName, "field 'txtShipperName'", TextView.class);
    target.txtShipperScore = Utils.findRequiredViewAsType(source, R.id.txt_shipperScore, "field 'txtShipperScore'", TextView.class);
    target.txtShipperCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_shipperCompanyName, "field 'txtShipperCompanyName'", TextView.class);
    target.txtAboutKm = Utils.findRequiredViewAsType(source, R.id.txt_aboutKm, "field 'txtAboutKm'", TextView.class);
    target.llPicContainer = Utils.findRequiredViewAsType(source, R.id.ll_picContainer, "field 'llPicContainer'", LinearLayout.class);
    // Plain findRequiredView with no type argument, because this field is declared as a View.
    target.rlFinishOverlay = Utils.findRequiredView(source, R.id.rl_finishOverlay, "field 'rlFinishOverlay'");
    target.txtTag1 = Utils.findRequiredViewAsType(source, R.id.txt_tag1, "field 'txtTag1'", TextView.class);
    target.txtTag2 = Utils.findRequiredViewAsType(source, R.id.txt_tag2, "field 'txtTag2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the row views.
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
