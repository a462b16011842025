/*
 * Connects the order-detail layout's views to the fields of OrderDetailShipperActivity: the
 * constructor finds each view by id in source and assigns it, and unbind clears all of them and
 * then the target reference. Typed lookups check the view's class as well as its presence; plain
 * findRequiredView lookups only check presence and assign an untyped View. Several field names
 * differ from the ids they are bound to, so search by id when tracing a field to the layout.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderDetailShipperActivity_ViewBinding<T extends OrderDetailShipperActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderDetailShipperActivity_ViewBinding(T target, View source) {
    // target is kept so unbind can clear the same object's fields.
    this.target = target;

    // llReceiptContainer is filled from id ll_photoContainer.
    target.llReceiptContainer = Utils.findRequiredViewAsType(source, R.id.ll_photoContainer, "field 'llReceiptContainer'", LinearLayout.class);
    target.txtFromTime = Utils.findRequiredViewAsType(source, R.id.txt_fromTime, "field 'txtFromTime'", TextView.class);
    target.txtToTime = Utils.findRequiredViewAsType(source, R.id.txt_toTime, "field 'txtToTime'", TextView.class);
    // The four action buttons are looked up as TextView, so the layout must declare them as
    // TextView or a subclass; a Button also passes because Button extends TextView.
    target.btnCancelOrder = Utils.findRequiredViewAsType(source, R.id.btn_cancelOrder, "field 'btnCancelOrder'", TextView.class);
    target.btnFillCarOk = Utils.findRequiredViewAsType(source, R.id.btn_fillCarOk, "field 'btnFillCarOk'", TextView.class);
    target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", TextView.class);
    target.btnTalk = Utils.findRequiredViewAsType(source, R.id.btn_talk, "field 'btnTalk'", TextView.class);
    // The portrait field is bound to id img_podsi_portrait and must be a SimpleDraweeView; a plain
    // ImageView fails the type check.
    target.imgDriverPortrait = Utils.findRequiredViewAsType(source, R.id.img_podsi_portrait, "field 'imgDriverPortrait'", SimpleDraweeView.class);
    // viewContent must be a RelativeLayout and viewBottom a LinearLayout; a layout that switches
    // either container type fails here.
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'viewContent'", RelativeLayout.class);
    target.viewBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'viewBottom'", LinearLayout.class);
    // The lookups from here are untyped: these fields receive the view as a View, whatever its
    // class.
    target.viewIconLine = Utils.findRequiredView(source, R.id.view_iconLine, "field 'viewIconLine'");
    // Each include_* id must be present in source; a missing one throws, and none of the later
    // fields get assigned.
    target.includeOrderTop = Utils.findRequiredView(source, R.id.include_orderTop, "field 'includeOrderTop'");
    target.includeReceiverInfo = Utils.findRequiredView(source, R.id.include_receiverInfo, "field 'includeReceiverInfo'");
    target.includeFreight = Utils.findRequiredView(source, R.id.include_freight, "field 'includeFreight'");
    target.includeOrderNumber = Utils.findRequiredView(source, R.id.include_orderNumber, "field 'includeOrderNumber'");
    target.includeAgree = Utils.findRequiredView(source, R.id.include_agree, "field 'includeAgree'");
    target.includeReceiveNote = Utils.findRequiredView(source, R.id.include_receiveNote, "field 'includeReceiveNote'");
    target.includeSafe = Utils.findRequiredView(source, R.id.include_safe, "field 'includeSafe'");
    target.includeMyTalk = Utils.findRequiredView(source, R.id.include_my_talk, "field 'includeMyTalk'");
    // The header views use the same title, right-text and back ids that the login and
    // address-input bindings use.
    target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
    target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
    target.imgChat = Utils.findRequiredViewAsType(source, R.id.img_chat, "field 'imgChat'", ImageView.class);
    target.imgCallTel = Utils.findRequiredViewAsType(source, R.id.img_callTel, "field 'imgCallTel'", ImageView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.imgCallTelReceive = Utils.findRequiredViewAsType(source, R.id.img_callTelReceive, "field 'imgCallTelReceive'", ImageView.class);
    // The three time rows are untyped Views, while their texts txtCancelTime, txtFillCarTime and
    // txtFinishTime are bound separately below as TextView.
    target.rlCancelTime = Utils.findRequiredView(source, R.id.rl_cancelTime, "field 'rlCancelTime'");
    target.rlFillCarTime = Utils.findRequiredView(source, R.id.rl_fillCarTime, "field 'rlFillCarTime'");
    target.rlFinishTime = Utils.findRequiredView(source, R.id.rl_finishTime, "field 'rlFinishTime'");
    // Goods value and receiver contact texts; txtReceiverTel is separate from the
    // imgCallTelReceive icon bound above.
    target.txtGoodsMoney = Utils.findRequiredViewAsType(source, R.id.txt_goodsMoney, "field 'txtGoodsMoney'", TextView.class);
    target.txtReceiverTel = Utils.findRequiredViewAsType(source, R.id.txt_receiverTel, "field 'txtReceiverTel'", TextView.class);
    target.txtReceiverName = Utils.findRequiredViewAsType(source, R.id.txt_receiverName, "field 'txtReceiverName'", TextView.class);
    // Route text: city and detail address for the from side, then for the to side, each a
    // TextView.
    target.txtCityFrom = Utils.findRequiredViewAsType(source, R.id.txt_cityFrom, "field 'txtCityFrom'", TextView.class);
    target.txtAddressDetailFrom = Utils.findRequiredViewAsType(source, R.id.txt_addressDetailFrom, "field 'txtAddressDetailFrom'", TextView.class);
    target.txtCityTo = Utils.findRequiredViewAsType(source, R.id.txt_cityTo, "field 'txtCityTo'", TextView.class);
    target.txtAddressDetailTo = Utils.findRequiredViewAsType(source, R.id.txt_addressDetailTo, "field 'txtAddressDetailTo'", TextView.class);
    target.txtDes = Utils.findRequiredViewAsType(source, R.id.txt_des, "field 'txtDes'", TextView.class);
    // llDesView is a LinearLayout bound separately from the TextView txtDes.
    target.llDesView = Utils.findRequiredViewAsType(source, R.id.ll_desView, "field 'llDesView'", LinearLayout.class);
    // Goods name, real weight, the km-or-weight text and total freight are four TextViews under
    // distinct ids.
    target.txtGoodsName = Utils.findRequiredViewAsType(source, R.id.txt_goodsName, "field 'txtGoodsName'", TextView.class);
    target.txtRealWeight = Utils.findRequiredViewAsType(source, R.id.txt_realWeight, "field 'txtRealWeight'", TextView.class);
    target.txtKmOrWeight = Utils.findRequiredViewAsType(source, R.id.txt_kmOrWeight, "field 'txtKmOrWeight'", TextView.class);
    target.txtAllFreightMoney = Utils.findRequiredViewAsType(source, R.id.txt_allFreightMoney, "field 'txtAllFreightMoney'", TextView.class);
    // The driver fields read shipper ids: txtDriverScore from txt_shipperScore, txtDriverName from
    // txt_shipperName and txtDriverInfo from txt_shipperCompanyName.
    target.txtDriverScore = Utils.findRequiredViewAsType(source, R.id.txt_shipperScore, "field 'txtDriverScore'", TextView.class);
    target.txtDriverName = Utils.findRequiredViewAsType(source, R.id.txt_shipperName, "field 'txtDriverName'", TextView.class);
    target.txtDriverInfo = Utils.findRequiredViewAsType(source, R.id.txt_shipperCompanyName, "field 'txtDriverInfo'", TextView.class);
    // Order block: number, creation time and the three status time texts, each a required
    // TextView.
    target.txtOrderNO = Utils.findRequiredViewAsType(source, R.id.txt_orderNO, "field 'txtOrderNO'", TextView.class);
    target.txtOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.txt_orderCreateTime, "field 'txtOrderCreateTime'", TextView.class);
    target.txtFillCarTime = Utils.findRequiredViewAsType(source, R.id.txt_fillCarTime, "field 'txtFillCarTime'", TextView.class);
    target.txtFinishTime = Utils.findRequiredViewAsType(source, R.id.txt_finishTime, "field 'txtFinishTime'", TextView.class);
    target.txtCancelTime = Utils.findRequiredViewAsType(source, R.id.txt_cancelTime, "field 'txtCancelTime'", TextView.class);
    // Agreement status and already-paid amount are TextViews too; a missing id throws and stops
    // the remaining lookups.
    target.txtAgreeStatus = Utils.findRequiredViewAsType(source, R.id.txt_agreeStatus, "field 'txtAgreeStatus'", TextView.class);
    target.txtAlreadyPayMoney = Utils.findRequiredViewAsType(source, R.id.txt_alreadyPayMoney, "field 'txtAlreadyPayMoney'", TextView.class);
    target.txtCopyOrderNO = Utils.findRequiredViewAsType(source, R.id.txt_copyOrderNO, "field 'txtCopyOrderNO'", TextView.class);
    // llGoodsWeight is an untyped lookup, so any view class under ll_goodsWeight is accepted.
    target.llGoodsWeight = Utils.findRequiredView(source, R.id.ll_goodsWeight, "field 'llGoodsWeight'");
    // The three 'see' links are TextViews and are the last lookups in the constructor.
    target.txtSeeNav = Utils.findRequiredViewAsType(source, R.id.txt_seeNav, "field 'txtSeeNav'", TextView.class);
    target.txtSeeGoodsDetail = Utils.findRequiredViewAsType(source, R.id.txt_seeGoodsDetail, "field 'txtSeeGoodsDetail'", TextView.class);
    target.txtSeeDetailMoney = Utils.findRequiredViewAsType(source, R.id.txt_seeDetailMoney, "field 'txtSeeDetailMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first call ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is reset to null here, in the same order; a field added
    // to one list must also be added to the other.
    target.llReceiptContainer = null;
    target.txtFromTime = null;
    target.txtToTime = null;
    target.btnCancelOrder = null;
    target.btnFillCarOk = null;
    target.btnPay = null;
    target.btnTalk = null;
    target.imgDriverPortrait = null;
    target.viewContent = null;
    target.viewBottom = null;
    target.viewIconLine = null;
    target.includeOrderTop = null;
    target.includeReceiverInfo = null;
    target.includeFreight = null;
    target.includeOrderNumber = null;
    target.includeAgree = null;
    target.includeReceiveNote = null;
    target.includeSafe = null;
    target.includeMyTalk = null;
    target.txtHeadTitle = null;
    target.txtRightText = null;
    target.imgChat = null;
    target.imgCallTel = null;
    target.imgBack = null;
    target.imgCallTelReceive = null;
    target.rlCancelTime = null;
    target.rlFillCarTime = null;
    target.rlFinishTime = null;
    target.txtGoodsMoney = null;
    target.txtReceiverTel = null;
    target.txtReceiverName = null;
    target.txtCityFrom = null;
    target.txtAddressDetailFrom = null;
    target.txtCityTo = null;
    target.txtAddressDetailTo = null;
    target.txtDes = null;
    target.llDesView = null;
    target.txtGoodsName = null;
    target.txtRealWeight = null;
    target.txtKmOrWeight = null;
    target.txtAllFreightMoney = null;
    target.txtDriverScore = null;
    target.txtDriverName = null;
    target.txtDriverInfo = null;
    target.txtOrderNO = null;
    target.txtOrderCreateTime = null;
    target.txtFillCarTime = null;
    target.txtFinishTime = null;
    target.txtCancelTime = null;
    target.txtAgreeStatus = null;
    target.txtAlreadyPayMoney = null;
    target.txtCopyOrderNO = null;
    target.llGoodsWeight = null;
    target.txtSeeNav = null;
    target.txtSeeGoodsDetail = null;
    target.txtSeeDetailMoney = null;

    // Cleared last; this is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
