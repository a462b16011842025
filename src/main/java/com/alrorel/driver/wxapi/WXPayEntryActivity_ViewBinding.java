/*
 * Binds the eleven annotated views of WXPayEntryActivity by id and releases them. The constructor
 * assigns each field through ButterKnife's required-view helpers, which throw, with the given
 * description, when an id is absent. unbind nulls every field and then the target, and a second
 * call throws instead of repeating the work.
 */
package com.alrorel.driver.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrorel.consigner.R;

public class WXPayEntryActivity_ViewBinding<T extends WXPayEntryActivity> implements Unbinder {
	/**
	 * Null once unbind has run. The check in unbind depends on this.
	 */
	protected T target;

	@UiThread
	public WXPayEntryActivity_ViewBinding(T target, View source) {
		this.target = target;

		// The typed lookups also check each view against the declared class before assignment.
		target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
		target.txtHeadTitle = Utils.findRequiredViewAsType(source, R.id.txt_headTitle, "field 'txtHeadTitle'", TextView.class);
		target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
		target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
		target.txtInfo2 = Utils.findRequiredViewAsType(source, R.id.txt_info2, "field 'txtInfo2'", TextView.class);
		target.txtPayMoney = Utils.findRequiredViewAsType(source, R.id.txt_payMoney, "field 'txtPayMoney'", TextView.class);
		// llPayResult and txtRecommendTitle are declared as View, so no type check is needed for
		// them.
		target.llPayResult = Utils.findRequiredView(source, R.id.ll_payResult, "field 'llPayResult'");
		target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
		target.imgSeeTips = Utils.findRequiredViewAsType(source, R.id.img_seeTips, "field 'imgSeeTips'", ImageView.class);
		target.txtRecommendTitle = Utils.findRequiredView(source, R.id.txt_recommendTitle, "field 'txtRecommendTitle'");
		// The container must be a LinearLayout, to match the field that is handed to getRecommend.
		target.llRecommendContainer = Utils.findRequiredViewAsType(source, R.id.ll_recommendContainer, "field 'llRecommendContainer'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// This guards against unbinding twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imgBack = null;
		target.txtHeadTitle = null;
		target.imgStatus = null;
		target.txtInfo = null;
		target.txtInfo2 = null;
		target.txtPayMoney = null;
		target.llPayResult = null;
		target.btnOk = null;
		target.imgSeeTips = null;
		target.txtRecommendTitle = null;
		target.llRecommendContainer = null;

		// The activity reference is released last, after its fields have been cleared.
		this.target = null;
	}
}
