/*
 * Binds the views of the order-publish layout to fields of OrderPublishActivity by resource id and
 * clears those fields again. The constructor looks up each id in source and assigns it to the
 * matching field of target, casting to the given class where one is passed. unbind resets every
 * field assigned there and then drops target, so a second call throws.
 */
package com.alrorel.driverconsigner.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.view.MyGridView;

import me.xiaopan.android.widget.LinearLineWrapLayout;

/**
 * The type parameter lets a subclass of OrderPublishActivity be bound by the same code; the fields
 * it assigns must be reachable from this package.
 */
public class OrderPublishActivity_ViewBinding<T extends OrderPublishActivity> implements Unbinder {
    /**
     * Holds the bound activity from construction until unbind; null means the bindings are already
     * cleared.
     */
    protected T target;

    /**
     * Every lookup is required, so a missing id or a wrong view class throws, with the quoted
     * description naming the field concerned.
     */
    @UiThread
    public OrderPublishActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Header views: back icon, title and right-side text.
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
        target.txtRightText = Utils.findRequiredViewAsType(source, R.id.txt_rightText, "field 'txtRightText'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Lookups without a class keep the plain View type, so these fields hold any view the id
        // resolves to.
        target.llInner = Utils.findRequiredView(source, R.id.ll_inner, "field 'llInner'");
        target.llInputFrom = Utils.findRequiredView(source, R.id.ll_inputFrom, "field 'llInputFrom'");
        target.llInputTo = Utils.findRequiredView(source, R.id.ll_inputTo, "field 'llInputTo'");
        target.llFromTime = Utils.findRequiredView(source, R.id.ll_fromTime, "field 'llFromTime'");
        target.llToTime = Utils.findRequiredView(source, R.id.ll_toTime, "field 'llToTime'");
        target.txtFromTime = Utils.findRequiredViewAsType(source, R.id.txt_fromTime, "field 'txtFromTime'", TextView.class);
        target.txtToTime = Utils.findRequiredViewAsType(source, R.id.txt_toTime, "field 'txtToTime'", TextView.class);
        // Ids and field names differ here: txt_fillCarAddress goes to txtFillCarAddressFrom and
        // txt_dischargeAddress goes to txtFillCarAddressTo.
        target.txtFillCarAddressFrom = Utils.findRequiredViewAsType(source, R.id.txt_fillCarAddress, "field 'txtFillCarAddressFrom'", TextView.class);
        target.txtFillCarAddressTo = Utils.findRequiredViewAsType(source, R.id.txt_dischargeAddress, "field 'txtFillCarAddressTo'", TextView.class);
        // The receiver name and phone views are looked up as TextView rather than EditText.
        target.editReceiveName = Utils.findRequiredViewAsType(source, R.id.edit_receiveName, "field 'editReceiveName'", TextView.class);
        target.editReceivePhone = Utils.findRequiredViewAsType(source, R.id.edit_receivePhone, "field 'editReceivePhone'", TextView.class);
        target.txtGoodsType = Utils.findRequiredViewAsType(source, R.id.txt_goodsType, "field 'txtGoodsType'", TextView.class);
        target.txtCarType = Utils.findRequiredViewAsType(source, R.id.txt_carType, "field 'txtCarType'", TextView.class);
        // EditText inputs for weight, car number, description and the two price fields.
        target.editCarWeight = Utils.findRequiredViewAsType(source, R.id.edit_carWeight, "field 'editCarWeight'", EditText.class);
        target.editCarNumber = Utils.findRequiredViewAsType(source, R.id.edit_carNumber, "field 'editCarNumber'", EditText.class);
        target.editDes = Utils.findRequiredViewAsType(source, R.id.edit_des, "field 'editDes'", EditText.class);
        target.editInputPrice1 = Utils.findRequiredViewAsType(source, R.id.edit_inputPrice1, "field 'editInputPrice1'", EditText.class);
        target.editInputPrice2 = Utils.findRequiredViewAsType(source, R.id.edit_inputPrice2, "field 'editInputPrice2'", EditText.class);
        target.rlSetOften = Utils.findRequiredView(source, R.id.rl_setOften, "field 'rlSetOften'");
        target.imgOftenSource = Utils.findRequiredViewAsType(source, R.id.img_oftenSource, "field 'imgOftenSource'", ImageView.class);
        target.llSelectGoodsType = Utils.findRequiredView(source, R.id.ll_selectGoodsType, "field 'llSelectGoodsType'");
        target.llSelectCarType = Utils.findRequiredView(source, R.id.ll_selectCarType, "field 'llSelectCarType'");
        target.llSelectReceiver = Utils.findRequiredView(source, R.id.ll_selectReceiver, "field 'llSelectReceiver'");
        // The view behind this id must be a LinearLayout or a subclass of it, or the lookup fails.
        target.llSelectSpecialCar = Utils.findRequiredViewAsType(source, R.id.ll_selectSpecialCar, "field 'llSelectSpecialCar'", LinearLayout.class);
        target.txtSpecialCarNumber = Utils.findRequiredViewAsType(source, R.id.txt_specialCarNumber, "field 'txtSpecialCarNumber'", TextView.class);
        // The publish control is bound from txt_publish as a TextView.
        target.btnPublish = Utils.findRequiredViewAsType(source, R.id.txt_publish, "field 'btnPublish'", TextView.class);
        target.txtSpecialCarTxt = Utils.findRequiredViewAsType(source, R.id.txt_specialCarTxt, "field 'txtSpecialCarTxt'", TextView.class);
        // Custom view classes, from this app and from a library, are checked the same way as
        // platform classes.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
        // The four fill-number text views are bound in order from 1 to 4.
        target.txtFillNumber1 = Utils.findRequiredViewAsType(source, R.id.txt_fillNumber1, "field 'txtFillNumber1'", TextView.class);
        target.txtFillNumber2 = Utils.findRequiredViewAsType(source, R.id.txt_fillNumber2, "field 'txtFillNumber2'", TextView.class);
        target.txtFillNumber3 = Utils.findRequiredViewAsType(source, R.id.txt_fillNumber3, "field 'txtFillNumber3'", TextView.class);
        target.txtFillNumber4 = Utils.findRequiredViewAsType(source, R.id.txt_fillNumber4, "field 'txtFillNumber4'", TextView.class);
        target.llSpecialAsk = Utils.findRequiredViewAsType(source, R.id.ll_specialAsk, "field 'llSpecialAsk'", LinearLineWrapLayout.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken so that the check and all the clearing use the same reference.
        T target = this.target;
        // Calling unbind again after the bindings are cleared fails here instead of clearing them
        // a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field assigned in the constructor is reset here, in the same order, so the activity
        // no longer holds these views.
        target.imgBack = null;
        target.txtHeadTitle = null;
        target.txtRightText = null;
        target.scrollView = null;
        target.llInner = null;
        target.llInputFrom = null;
        target.llInputTo = null;
        target.llFromTime = null;
        target.llToTime = null;
        target.txtFromTime = null;
        target.txtToTime = null;
        target.txtFillCarAddressFrom = null;
        target.txtFillCarAddressTo = null;
        target.editReceiveName = null;
        target.editReceivePhone = null;
        target.txtGoodsType = null;
        target.txtCarType = null;
        target.editCarWeight = null;
        target.editCarNumber = null;
        target.editDes = null;
        target.editInputPrice1 = null;
        target.editInputPrice2 = null;
        target.rlSetOften = null;
        target.imgOftenSource = null;
        target.llSelectGoodsType = null;
        target.llSelectCarType = null;
        target.llSelectReceiver = null;
        target.llSelectSpecialCar = null;
        target.txtSpecialCarNumber = null;
        target.btnPublish = null;
        target.txtSpecialCarTxt = null;
        target.gridView = null;
        target.txtFillNumber1 = null;
        target.txtFillNumber2 = null;
        target.txtFillNumber3 = null;
        target.txtFillNumber4 = null;
        target.llSpecialAsk = null;
        target.llBottom = null;

        // Clearing target last is what makes the check above fail on any later call.
        this.target = null;
    }
}
