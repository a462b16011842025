/*
 * Binds the views of one order row to the fields of a DriverFindOrderFragment list ViewHolder, and
 * releases them again, following the ButterKnife Unbinder pattern. The constructor looks up each
 * view by id in the inflated row and assigns it to the matching field of the target. unbind then
 * nulls those same fields and drops the target, so a second unbind call throws.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class DriverFindOrderFragment$MyListAdapter$ViewHolder_ViewBinding<T extends DriverFindOrderFragment.MyListAdapter.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind treats null here as the marker that bindings
   * are already cleared.
   */
  protected T target;

  @UiThread
  public DriverFindOrderFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the row layout. The quoted field name is
    // used in that error message, so every id listed here must exist in that layout.
    target.llItemRoot = Utils.findRequiredView(source, R.id.ll_itemRoot, "field 'llItemRoot'");
    target.rlFinishOverlay = Utils.findRequiredView(source, R.id.rl_finishOverlay, "field 'rlFinishOverlay'");
    // The AsType variants also cast the found view to the given class, so the view in the layout
    // must be of that type.
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_idfo_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.txtShipperName = Utils.findRequiredViewAsType(source, R.id.txt_shipperName, "field 'txtShipperName'", TextView.class);
    target.txtShipperScore = Utils.findRequiredViewAsType(source, R.id.txt_shipperScore, "field 'txtShipperScore'", TextView.class);
    target.txtShipperCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_shipperCompanyName, "field 'txtShipperCompanyName'", TextView.class);
    target.txtAboutKm = Utils.findRequiredViewAsType(source, R.id.txt_aboutKm, "field 'txtAboutKm'", TextView.class);
    target.llPicContainer = Utils.findRequiredViewAsType(source, R.id.ll_picContainer, "field 'llPicContainer'", LinearLayout.class);
    target.txtTag1 = Utils.findRequiredViewAsType(source, R.id.txt_tag1, "field 'txtTag1'", TextView.class);
    target.txtTag2 = Utils.findRequiredViewAsType(source, R.id.txt_tag2, "field 'txtTag2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from running on a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llItemRoot = null;
    target.rlFinishOverlay = null;
    target.imgPortrait = null;
    target.txtFrom = null;
    target.txtTo = null;
    target.imgArrow = null;
    target.txtGoodsInfo = null;
    target.txtShipperName = null;
    target.txtShipperScore = null;
    target.txtShipperCompanyName = null;
    target.txtAboutKm = null;
    target.llPicContainer = null;
    target.txtTag1 = null;
    target.txtTag2 = null;

    // Dropping the target last lets the guard above catch any later call.
    this.target = null;
  }
}
