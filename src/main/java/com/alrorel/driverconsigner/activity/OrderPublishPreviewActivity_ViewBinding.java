/*
 * Binds each annotated view field of OrderPublishPreviewActivity to its view under a given root,
 * and clears those fields again on unbind. The constructor does every lookup in one pass, so it
 * needs the layout to be inflated already. unbind is the matching teardown, and it may succeed
 * only once per instance because it clears the target it checks.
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
 * Provides Unbinder for {@link OrderPublishPreviewActivity}.
 */
public class OrderPublishPreviewActivity_ViewBinding<T extends OrderPublishPreviewActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, which also marks this binding
   * as used up.
   */
  protected T target;

  /**
   * Each findRequiredViewAsType call throws when the id is missing from source or when the view is
   * not of the declared class; the quoted field name appears in that error message.
   */
  @UiThread
  public OrderPublishPreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
    target.txtGoodsType = Utils.findRequiredViewAsType(source, R.id.txt_goodsType, "field 'txtGoodsType'", TextView.class);
    target.txtGoodsPrice = Utils.findRequiredViewAsType(source, R.id.txt_goodsPrice, "field 'txtGoodsPrice'", TextView.class);
    target.txtCarType = Utils.findRequiredViewAsType(source, R.id.txt_carType, "field 'txtCarType'", TextView.class);
    target.txtFillCarAddress = Utils.findRequiredViewAsType(source, R.id.txt_fillCarAddress, "field 'txtFillCarAddress'", TextView.class);
    target.txtDischargeAddress = Utils.findRequiredViewAsType(source, R.id.txt_dischargeAddress, "field 'txtDischargeAddress'", TextView.class);
    target.txtFillCarTime = Utils.findRequiredViewAsType(source, R.id.txt_fillCarTime, "field 'txtFillCarTime'", TextView.class);
    target.txtDischargeTime = Utils.findRequiredViewAsType(source, R.id.txt_dischargeTime, "field 'txtDischargeTime'", TextView.class);
    target.txtReceiveName = Utils.findRequiredViewAsType(source, R.id.txt_receiveName, "field 'txtReceiveName'", TextView.class);
    target.llReceivePersonView = Utils.findRequiredViewAsType(source, R.id.ll_receivePersonView, "field 'llReceivePersonView'", LinearLayout.class);
    target.txtReceivePhone = Utils.findRequiredViewAsType(source, R.id.txt_receivePhone, "field 'txtReceivePhone'", TextView.class);
    target.llReceivePhoneView = Utils.findRequiredViewAsType(source, R.id.ll_receivePhoneView, "field 'llReceivePhoneView'", LinearLayout.class);
    target.txtCarWeight = Utils.findRequiredViewAsType(source, R.id.txt_carWeight, "field 'txtCarWeight'", TextView.class);
    target.txtCarNumber = Utils.findRequiredViewAsType(source, R.id.txt_carNumber, "field 'txtCarNumber'", TextView.class);
    target.txtFillType = Utils.findRequiredViewAsType(source, R.id.txt_fillType, "field 'txtFillType'", TextView.class);
    target.txtSpecialAsk = Utils.findRequiredViewAsType(source, R.id.txt_specialAsk, "field 'txtSpecialAsk'", TextView.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    target.llSpecialCarView = Utils.findRequiredViewAsType(source, R.id.ll_specialCarView, "field 'llSpecialCarView'", LinearLayout.class);
    target.llSpecialCarContainer = Utils.findRequiredViewAsType(source, R.id.ll_specialCarContainer, "field 'llSpecialCarContainer'", LinearLayout.class);
    // The field name and the layout id differ here: txtPublish binds to R.id.txt_publish2, so
    // renaming either side means changing this line.
    target.txtPublish = Utils.findRequiredViewAsType(source, R.id.txt_publish2, "field 'txtPublish'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.txtAgreement = Utils.findRequiredViewAsType(source, R.id.txt_agreement, "field 'txtAgreement'", TextView.class);
    target.txtSeeAgreement = Utils.findRequiredViewAsType(source, R.id.txt_seeAgreement, "field 'txtSeeAgreement'", TextView.class);
    target.txtSafe = Utils.findRequiredViewAsType(source, R.id.txt_safe, "field 'txtSafe'", TextView.class);
    target.txtSafe2 = Utils.findRequiredViewAsType(source, R.id.txt_safe2, "field 'txtSafe2'", TextView.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views. This list must match the
    // constructor's assignments, or a field would keep pointing at its old view.
    target.imgBack = null;
    target.txtHeadTitle = null;
    target.txtRightText = null;
    target.txtGoodsType = null;
    target.txtGoodsPrice = null;
    target.txtCarType = null;
    target.txtFillCarAddress = null;
    target.txtDischargeAddress = null;
    target.txtFillCarTime = null;
    target.txtDischargeTime = null;
    target.txtReceiveName = null;
    target.llReceivePersonView = null;
    target.txtReceivePhone = null;
    target.llReceivePhoneView = null;
    target.txtCarWeight = null;
    target.txtCarNumber = null;
    target.txtFillType = null;
    target.txtSpecialAsk = null;
    target.txtDes = null;
    target.llSpecialCarView = null;
    target.llSpecialCarContainer = null;
    target.txtPublish = null;
    target.llBottom = null;
    target.txtAgreement = null;
    target.txtSeeAgreement = null;
    target.txtSafe = null;
    target.txtSafe2 = null;

    // Cleared last, after the fields, so the null check above rejects any later call.
    this.target = null;
  }
}
