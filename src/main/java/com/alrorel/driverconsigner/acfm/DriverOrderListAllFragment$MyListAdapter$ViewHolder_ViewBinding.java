/*
 * Binds an order row holder. The constructor looks up seventeen views in the row (route, goods
 * details, time, status, a pay countdown, pay amounts, several action buttons and a bottom bar),
 * and unbind nulls each one. A row built from a layout that lacks any of these ids fails when it
 * is constructed rather than when it is first used.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;

public class DriverOrderListAllFragment$MyListAdapter$ViewHolder_ViewBinding<T extends DriverOrderListAllFragment.MyListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DriverOrderListAllFragment$MyListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field in the error message, so a missing id points straight at the
    // field that needs it.
    target.txtFrom = Utils.findRequiredViewAsType(source, R.id.txt_from, "field 'txtFrom'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.txt_to, "field 'txtTo'", TextView.class);
    target.txtGoodsName = Utils.findRequiredViewAsType(source, R.id.txt_goodsName, "field 'txtGoodsName'", TextView.class);
    target.txtGoodsWeight = Utils.findRequiredViewAsType(source, R.id.txt_goodsWeight, "field 'txtGoodsWeight'", TextView.class);
    target.txtGoodsMoney = Utils.findRequiredViewAsType(source, R.id.txt_goodsMoney, "field 'txtGoodsMoney'", TextView.class);
    target.txtOrderTime = Utils.findRequiredViewAsType(source, R.id.txt_orderTime, "field 'txtOrderTime'", TextView.class);
    target.txtOrderStatus = Utils.findRequiredViewAsType(source, R.id.txt_orderStatus, "field 'txtOrderStatus'", TextView.class);
    target.txtPayCountDownTime = Utils.findRequiredViewAsType(source, R.id.txt_payCountDownTime, "field 'txtPayCountDownTime'", TextView.class);
    // The btn fields are bound as TextView and their ids use the txt_ prefix, so btnCallDriver
    // comes from txt_callDriver.
    target.btnCallDriver = Utils.findRequiredViewAsType(source, R.id.txt_callDriver, "field 'btnCallDriver'", TextView.class);
    target.btnCancelOrder = Utils.findRequiredViewAsType(source, R.id.txt_cancelOrder, "field 'btnCancelOrder'", TextView.class);
    target.btnConfirmFillCar = Utils.findRequiredViewAsType(source, R.id.txt_confirmFillCar, "field 'btnConfirmFillCar'", TextView.class);
    target.txtPayMoney = Utils.findRequiredViewAsType(source, R.id.txt_payMoney, "field 'txtPayMoney'", TextView.class);
    target.btnIncomeMoney = Utils.findRequiredViewAsType(source, R.id.txt_incomeMoney, "field 'btnIncomeMoney'", TextView.class);
    target.btnTalk = Utils.findRequiredViewAsType(source, R.id.txt_talk, "field 'btnTalk'", TextView.class);
    target.txtPayMoneyCancel = Utils.findRequiredViewAsType(source, R.id.txt_payMoneyCancel, "field 'txtPayMoneyCancel'", TextView.class);
    target.btnUploadReceipt = Utils.findRequiredViewAsType(source, R.id.txt_uploadReceipt, "field 'btnUploadReceipt'", TextView.class);
    // llBottom uses the untyped lookup, so any View with the id ll_bottom is accepted and is
    // stored as a plain View.
    target.llBottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor must also be cleared here, in the same order.
    target.txtFrom = null;
    target.txtTo = null;
    target.txtGoodsName = null;
    target.txtGoodsWeight = null;
    target.txtGoodsMoney = null;
    target.txtOrderTime = null;
    target.txtOrderStatus = null;
    target.txtPayCountDownTime = null;
    target.btnCallDriver = null;
    target.btnCancelOrder = null;
    target.btnConfirmFillCar = null;
    target.txtPayMoney = null;
    target.btnIncomeMoney = null;
    target.btnTalk = null;
    target.txtPayMoneyCancel = null;
    target.btnUploadReceipt = null;
    target.llBottom = null;

    this.target = null;
  }
}
