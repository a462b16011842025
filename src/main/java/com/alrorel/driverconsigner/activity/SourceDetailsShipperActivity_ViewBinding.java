/*
 * ButterKnife view binder for SourceDetailsShipperActivity: the constructor resolves 34 required
 * views under a root view and stores them in the activity's fields, and unbind sets each of those
 * fields to null and then drops the target. Any id missing from the layout makes construction
 * throw, and a second unbind throws as well. Several action buttons are typed only as TextView,
 * which matches how their fields receive them here.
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

/**
 * T is bounded by the activity so the binder can write its package-visible view fields directly.
 */
public class SourceDetailsShipperActivity_ViewBinding<T extends SourceDetailsShipperActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as released.
   */
  protected T target;

  /**
   * Runs on the UI thread once the activity's layout exists, because each id is resolved under
   * source.
   */
  @UiThread
  public SourceDetailsShipperActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException if the id is absent or the view
    // has another class, naming the field in the message.
    target.txtToTime = Utils.findRequiredViewAsType(source, R.id.txt_toTime, "field 'txtToTime'", TextView.class);
    // Only presence is checked for this view; no class check is applied.
    target.viewIconLine = Utils.findRequiredView(source, R.id.view_iconLine, "field 'viewIconLine'");
    target.imgIconFrom = Utils.findRequiredViewAsType(source, R.id.img_iconFrom, "field 'imgIconFrom'", ImageView.class);
    target.txtCityFrom = Utils.findRequiredViewAsType(source, R.id.txt_cityFrom, "field 'txtCityFrom'", TextView.class);
    target.txtAddressDetailFrom = Utils.findRequiredViewAsType(source, R.id.txt_addressDetailFrom, "field 'txtAddressDetailFrom'", TextView.class);
    target.txtFromTime = Utils.findRequiredViewAsType(source, R.id.txt_fromTime, "field 'txtFromTime'", TextView.class);
    target.imgIconTo = Utils.findRequiredViewAsType(source, R.id.img_iconTo, "field 'imgIconTo'", ImageView.class);
    target.txtCityTo = Utils.findRequiredViewAsType(source, R.id.txt_cityTo, "field 'txtCityTo'", TextView.class);
    target.txtAddressDetailTo = Utils.findRequiredViewAsType(source, R.id.txt_addressDetailTo, "field 'txtAddressDetailTo'", TextView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.txtFillNumber = Utils.findRequiredViewAsType(source, R.id.txt_fillNumber, "field 'txtFillNumber'", TextView.class);
    target.txtSpecialAsk = Utils.findRequiredViewAsType(source, R.id.txt_specialAsk, "field 'txtSpecialAsk'", TextView.class);
    target.txtCarInfo = Utils.findRequiredViewAsType(source, R.id.txt_carInfo, "field 'txtCarInfo'", TextView.class);
    target.llDesView = Utils.findRequiredViewAsType(source, R.id.ll_desView, "field 'llDesView'", LinearLayout.class);
    target.txtFreight = Utils.findRequiredViewAsType(source, R.id.txt_freight, "field 'txtFreight'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextView.class);
    // These three buttons must be TextView instances or subclasses; a type mismatch fails at this
    // point.
    target.btnDownUpSource = Utils.findRequiredViewAsType(source, R.id.btn_downUpSource, "field 'btnDownUpSource'", TextView.class);
    target.btnCancelSource = Utils.findRequiredViewAsType(source, R.id.btn_cancelSource, "field 'btnCancelSource'", TextView.class);
    target.btnChangeToPublic = Utils.findRequiredViewAsType(source, R.id.btn_changeToPublic, "field 'btnChangeToPublic'", TextView.class);
    target.rlBottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
    // flTop, rlBottom and the include roots are bound as plain Views since only presence is
    // required.
    target.flTop = Utils.findRequiredView(source, R.id.fl_top, "field 'flTop'");
    target.txtTopTips = Utils.findRequiredViewAsType(source, R.id.txt_topTips, "field 'txtTopTips'", TextView.class);
    target.includeDrivers = Utils.findRequiredView(source, R.id.include_drivers, "field 'includeDrivers'");
    target.includePhotos = Utils.findRequiredView(source, R.id.include_photos, "field 'includePhotos'");
    target.llDriverContainer = Utils.findRequiredViewAsType(source, R.id.ll_driverContainer, "field 'llDriverContainer'", LinearLayout.class);
    target.llPhotoContainer = Utils.findRequiredViewAsType(source, R.id.ll_photoContainer, "field 'llPhotoContainer'", LinearLayout.class);
    target.txtSeeNav = Utils.findRequiredViewAsType(source, R.id.txt_seeNav, "field 'txtSeeNav'", TextView.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    target.viewContent = Utils.findRequiredView(source, R.id.view_content, "field 'viewContent'");
    // The include with id include_specialCarNumber goes to the field includeSpecialCar; the text
    // inside it is resolved from the same root on the next line.
    target.includeSpecialCar = Utils.findRequiredView(source, R.id.include_specialCarNumber, "field 'includeSpecialCar'");
    target.txtSpecialCarNumber = Utils.findRequiredViewAsType(source, R.id.txt_specialCarNumber, "field 'txtSpecialCarNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if the binding was already released by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls each field assigned in the constructor so the activity stops referencing views after
    // teardown.
    target.txtToTime = null;
    target.viewIconLine = null;
    target.imgIconFrom = null;
    target.txtCityFrom = null;
    target.txtAddressDetailFrom = null;
    target.txtFromTime = null;
    target.imgIconTo = null;
    target.txtCityTo = null;
    target.txtAddressDetailTo = null;
    target.txtGoodsInfo = null;
    target.txtFillNumber = null;
    target.txtSpecialAsk = null;
    target.txtCarInfo = null;
    target.llDesView = null;
    target.txtFreight = null;
    target.txtDistance = null;
    target.btnDownUpSource = null;
    target.btnCancelSource = null;
    target.btnChangeToPublic = null;
    target.rlBottom = null;
    target.imgBack = null;
    target.txtHeadTitle = null;
    target.txtRightText = null;
    target.flTop = null;
    target.txtTopTips = null;
    target.includeDrivers = null;
    target.includePhotos = null;
    target.llDriverContainer = null;
    target.llPhotoContainer = null;
    target.txtSeeNav = null;
    target.txtDes = null;
    target.viewContent = null;
    target.includeSpecialCar = null;
    target.txtSpecialCarNumber = null;

    // Clearing target last turns a repeated unbind into the exception above.
    this.target = null;
  }
}
