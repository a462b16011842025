/*
 * Connects MineShipperFragment's annotated fields to views in an inflated layout, and releases
 * them again. The constructor finds each id under source and writes the view straight into the
 * target's field. For fields declared as a View subclass, it also checks the view's type. unbind
 * sets the same fields to null and drops the target. Construction must come before unbind, and
 * unbind can run only once, because a second call throws IllegalStateException.
 */
package com.alrorel.driverconsigner.acfm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.view.NotifyingScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The type parameter lets a subclass of MineShipperFragment reuse these bindings. target is kept
 * until unbind.
 */
public class MineShipperFragment_ViewBinding<T extends MineShipperFragment> implements Unbinder {
    /**
     * target is non-null from construction until unbind. unbind relies on its null value to detect
     * a repeated call.
     */
    protected T target;

    @UiThread
    public MineShipperFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Fields declared as plain View use findRequiredView without a type check. The other
        // fields use findRequiredViewAsType with their declared class.
        target.layoutHead = Utils.findRequiredView(source, R.id.view_head, "field 'layoutHead'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NotifyingScrollView.class);
        target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
        target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_podsi_portrait, "field 'imgPortrait'", SimpleDraweeView.class);
        target.txtShipperName = Utils.findRequiredViewAsType(source, R.id.txt_shipperName, "field 'txtShipperName'", TextView.class);
        target.txtShipperCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_shipperCompanyName, "field 'txtShipperCompanyName'", TextView.class);
        target.txtSetting = Utils.findRequiredViewAsType(source, R.id.txt_setting, "field 'txtSetting'", TextView.class);
        target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'txtBalance'", TextView.class);
        target.txtCouponNum = Utils.findRequiredViewAsType(source, R.id.txt_couponNum, "field 'txtCouponNum'", TextView.class);
        target.txtIntegral = Utils.findRequiredViewAsType(source, R.id.txt_integral, "field 'txtIntegral'", TextView.class);
        target.txtAllOrder = Utils.findRequiredViewAsType(source, R.id.txt_allOrder, "field 'txtAllOrder'", TextView.class);
        // llCoupon through rlReceiver are declared as View, so the layout may use any view type
        // for these ids without breaking the binding.
        target.llCoupon = Utils.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon'");
        target.llIntegral = Utils.findRequiredView(source, R.id.ll_integral, "field 'llIntegral'");
        target.orderIndex1 = Utils.findRequiredView(source, R.id.ll_orderIndex1, "field 'orderIndex1'");
        target.orderIndex2 = Utils.findRequiredView(source, R.id.ll_orderIndex2, "field 'orderIndex2'");
        target.orderIndex3 = Utils.findRequiredView(source, R.id.ll_orderIndex3, "field 'orderIndex3'");
        target.orderIndex4 = Utils.findRequiredView(source, R.id.ll_orderIndex4, "field 'orderIndex4'");
        target.llBalance = Utils.findRequiredView(source, R.id.ll_balance, "field 'llBalance'");
        target.rlHelpAndService = Utils.findRequiredView(source, R.id.rl_helpAndService, "field 'rlHelpAndService'");
        target.rlFeedback = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback'");
        target.rlMineTalk = Utils.findRequiredView(source, R.id.rl_mineTalk, "field 'rlMineTalk'");
        target.rlInvite = Utils.findRequiredView(source, R.id.rl_invite, "field 'rlInvite'");
        target.rlQR = Utils.findRequiredView(source, R.id.rl_QR, "field 'rlQR'");
        target.rlReceiver = Utils.findRequiredView(source, R.id.rl_receiver, "field 'rlReceiver'");
        target.txtBadgeDoing = Utils.findRequiredViewAsType(source, R.id.txt_badgeDoing, "field 'txtBadgeDoing'", TextView.class);
        target.txtBadgeTalk = Utils.findRequiredViewAsType(source, R.id.txt_badgeTalk, "field 'txtBadgeTalk'", TextView.class);
        target.llMonthMoney = Utils.findRequiredView(source, R.id.ll_monthMoney, "field 'llMonthMoney'");
        target.llMonthWeight = Utils.findRequiredView(source, R.id.ll_monthWeight, "field 'llMonthWeight'");
        target.rlSeeMonthSend = Utils.findRequiredViewAsType(source, R.id.rl_seeMonthSend, "field 'rlSeeMonthSend'", RelativeLayout.class);
        target.txtMonthSendWeight = Utils.findRequiredViewAsType(source, R.id.txt_monthSendWeight, "field 'txtMonthSendWeight'", TextView.class);
        target.txtMonthSendCar = Utils.findRequiredViewAsType(source, R.id.txt_monthSendCar, "field 'txtMonthSendCar'", TextView.class);
        target.rlSeeMonthPay = Utils.findRequiredViewAsType(source, R.id.rl_seeMonthPay, "field 'rlSeeMonthPay'", RelativeLayout.class);
        target.txtMonthPay = Utils.findRequiredViewAsType(source, R.id.txt_monthPay, "field 'txtMonthPay'", TextView.class);
        target.txtMonthNeedPay = Utils.findRequiredViewAsType(source, R.id.txt_monthNeedPay, "field 'txtMonthNeedPay'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails loudly here instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Setting every field to null releases the views while the fragment object can outlive
        // them. The fragment's handlers therefore check swipeRefreshLayout for null before using
        // it.
        target.layoutHead = null;
        target.scrollView = null;
        target.txtHeadTitle = null;
        target.txtRightText = null;
        target.swipeRefreshLayout = null;
        target.imgPortrait = null;
        target.txtShipperName = null;
        target.txtShipperCompanyName = null;
        target.txtSetting = null;
        target.txtBalance = null;
        target.txtCouponNum = null;
        target.txtIntegral = null;
        target.txtAllOrder = null;
        target.llCoupon = null;
        target.llIntegral = null;
        target.orderIndex1 = null;
        target.orderIndex2 = null;
        target.orderIndex3 = null;
        target.orderIndex4 = null;
        target.llBalance = null;
        target.rlHelpAndService = null;
        target.rlFeedback = null;
        target.rlMineTalk = null;
        target.rlInvite = null;
        target.rlQR = null;
        target.rlReceiver = null;
        target.txtBadgeDoing = null;
        target.txtBadgeTalk = null;
        target.llMonthMoney = null;
        target.llMonthWeight = null;
        target.rlSeeMonthSend = null;
        target.txtMonthSendWeight = null;
        target.txtMonthSendCar = null;
        target.rlSeeMonthPay = null;
        target.txtMonthPay = null;
        target.txtMonthNeedPay = null;

        // Dropping the target makes any later unbind call throw the IllegalStateException above.
        this.target = null;
    }
}
