/*
 * ButterKnife view binder for SourceDetailsDriverActivity: the constructor looks up 37 views by id
 * under a root view and assigns them to the activity's fields, and unbind nulls those same fields
 * and drops the target. Each lookup is a required one, so construction fails as soon as an id is
 * absent from the layout. The instance is a one-shot pair: bind in the constructor, release once
 * through unbind.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * T is bounded by the activity so the binder can write its package-visible view fields directly.
 */
public class SourceDetailsDriverActivity_ViewBinding<T extends SourceDetailsDriverActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as released.
   */
  protected T target;

  /**
   * Must run on the UI thread after the activity's layout is in place, since every lookup searches
   * source for its id.
   */
  @UiThread
  public SourceDetailsDriverActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException when the id is missing or the view
    // is not the given class; the quoted field name is used in that message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    // findRequiredView checks only that the view exists, so this field receives the view uncast.
    target.viewIconLine = Utils.findRequiredView(source, R.id.view_iconLine, "field 'viewIconLine'");
    target.imgIconFrom = Utils.findRequiredViewAsType(source, R.id.img_iconFrom, "field 'imgIconFrom'", ImageView.class);
    target.txtCityFrom = Utils.findRequiredViewAsType(source, R.id.txt_cityFrom, "field 'txtCityFrom'", TextView.class);
    target.txtFromTime = Utils.findRequiredViewAsType(source, R.id.txt_fromTime, "field 'txtFromTime'", TextView.class);
    target.imgIconTo = Utils.findRequiredViewAsType(source, R.id.img_iconTo, "field 'imgIconTo'", ImageView.class);
    target.txtCityTo = Utils.findRequiredViewAsType(source, R.id.txt_cityTo, "field 'txtCityTo'", TextView.class);
    target.txtToTime = Utils.findRequiredViewAsType(source, R.id.txt_toTime, "field 'txtToTime'", TextView.class);
    target.txtAddressDetailFrom = Utils.findRequiredViewAsType(source, R.id.txt_addressDetailFrom, "field 'txtAddressDetailFrom'", TextView.class);
    target.txtAddressDetailTo = Utils.findRequiredViewAsType(source, R.id.txt_addressDetailTo, "field 'txtAddressDetailTo'", TextView.class);
    target.imgChat = Utils.findRequiredViewAsType(source, R.id.img_chat, "field 'imgChat'", ImageView.class);
    target.imgCallTel = Utils.findRequiredViewAsType(source, R.id.img_callTel, "field 'imgCallTel'", ImageView.class);
    target.txtGoodsInfo = Utils.findRequiredViewAsType(source, R.id.txt_goodsInfo, "field 'txtGoodsInfo'", TextView.class);
    target.llRecommendContainer = Utils.findRequiredViewAsType(source, R.id.ll_recommendContainer, "field 'llRecommendContainer'", LinearLayout.class);
    target.txtFillNumber = Utils.findRequiredViewAsType(source, R.id.txt_fillNumber, "field 'txtFillNumber'", TextView.class);
    target.txtSpecialAsk = Utils.findRequiredViewAsType(source, R.id.txt_specialAsk, "field 'txtSpecialAsk'", TextView.class);
    target.txtCarInfo = Utils.findRequiredViewAsType(source, R.id.txt_carInfo, "field 'txtCarInfo'", TextView.class);
    target.txtFreight = Utils.findRequiredViewAsType(source, R.id.txt_freight, "field 'txtFreight'", TextView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextView.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    // The portrait field reads the id img_podsi_portrait, not img_portrait, and must resolve to a
    // SimpleDraweeView.
    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_podsi_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
    target.txtShipperName = Utils.findRequiredViewAsType(source, R.id.txt_shipperName, "field 'txtShipperName'", TextView.class);
    target.txtShipperScore = Utils.findRequiredViewAsType(source, R.id.txt_shipperScore, "field 'txtShipperScore'", TextView.class);
    target.txtShipperCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_shipperCompanyName, "field 'txtShipperCompanyName'", TextView.class);
    target.includePhotos = Utils.findRequiredView(source, R.id.include_photos, "field 'includePhotos'");
    target.llPhotoContainer = Utils.findRequiredViewAsType(source, R.id.ll_photoContainer, "field 'llPhotoContainer'", LinearLayout.class);
    target.viewContent = Utils.findRequiredView(source, R.id.view_content, "field 'viewContent'");
    // btnAskService is bound as a plain View, while btnPayServiceMoney just below must be a
    // Button.
    target.btnAskService = Utils.findRequiredView(source, R.id.btn_askService, "field 'btnAskService'");
    target.btnPayServiceMoney = Utils.findRequiredViewAsType(source, R.id.btn_payServiceMoney, "field 'btnPayServiceMoney'", Button.class);
    target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
    target.txtDoingTips = Utils.findRequiredViewAsType(source, R.id.txt_doingTips, "field 'txtDoingTips'", TextView.class);
    target.llBottomView = Utils.findRequiredView(source, R.id.ll_bottomView, "field 'llBottomView'");
    target.txtSeeNav = Utils.findRequiredViewAsType(source, R.id.txt_seeNav, "field 'txtSeeNav'", TextView.class);
    // txtRecommendTitle is looked up without a type check, so any view with this id is accepted.
    target.txtRecommendTitle = Utils.findRequiredView(source, R.id.txt_recommendTitle, "field 'txtRecommendTitle'");
    target.imgSeeTips = Utils.findRequiredViewAsType(source, R.id.img_seeTips, "field 'imgSeeTips'", ImageView.class);
    target.llDesView = Utils.findRequiredViewAsType(source, R.id.ll_desView, "field 'llDesView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases each view reference set in the constructor so the activity no longer holds views
    // after its view tree is torn down.
    target.imgBack = null;
    target.txtHeadTitle = null;
    target.viewIconLine = null;
    target.imgIconFrom = null;
    target.txtCityFrom = null;
    target.txtFromTime = null;
    target.imgIconTo = null;
    target.txtCityTo = null;
    target.txtToTime = null;
    target.txtAddressDetailFrom = null;
    target.txtAddressDetailTo = null;
    target.imgChat = null;
    target.imgCallTel = null;
    target.txtGoodsInfo = null;
    target.llRecommendContainer = null;
    target.txtFillNumber = null;
    target.txtSpecialAsk = null;
    target.txtCarInfo = null;
    target.txtFreight = null;
    target.txtDistance = null;
    target.txtDes = null;
    target.imgPortrait = null;
    target.txtShipperName = null;
    target.txtShipperScore = null;
    target.txtShipperCompanyName = null;
    target.includePhotos = null;
    target.llPhotoContainer = null;
    target.viewContent = null;
    target.btnAskService = null;
    target.btnPayServiceMoney = null;
    target.txtRightText = null;
    target.txtDoingTips = null;
    target.llBottomView = null;
    target.txtSeeNav = null;
    target.txtRecommendTitle = null;
    target.imgSeeTips = null;
    target.llDesView = null;

    // Clearing target last makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
