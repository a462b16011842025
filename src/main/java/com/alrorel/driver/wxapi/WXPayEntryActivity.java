/*
 * Shows a WeChat payment result and, on confirmed success, loads recommended orders through
 * BasePayRecommendActivity. initHeadView and onNewIntent pass each intent to the IWXAPI, which
 * calls onResp. A nonzero code shows failure, with a retry button that opens
 * OrderContainerDriverActivity. A zero code opens a progress dialog and runs queryWxPayTrade,
 * whose subscription is kept in queryDisposable so onDestroy can cancel it. Confirmed success
 * shows the amount, posts refresh events, links to the driver order detail and calls getRecommend.
 */
package com.alrorel.driver.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.consigner.R;
import com.alrorel.driverconsigner.activity.OrderContainerDriverActivity;
import com.alrorel.driverconsigner.activity.OrderDetailDriverActivity;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BasePayRecommendActivity;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends BasePayRecommendActivity implements IWXAPIEventHandler {

	/**
	 * Created in initHeadView. onNewIntent uses it, so it relies on initHeadView having run first.
	 */
	private IWXAPI api;
	/**
	 * Reassigned by each query. onDestroy checks it to cancel a query that is still pending.
	 */
	private Disposable queryDisposable; //支付结果查询

	/**
	 * These are filled and cleared by WXPayEntryActivity_ViewBinding. llRecommendContainer is
	 * passed to getRecommend, which fills it with recommendations.
	 */
	@BindView(R.id.img_back)
	ImageView imgBack;
	@BindView(R.id.txt_headTitle)
	TextView txtHeadTitle;
	@BindView(R.id.img_status)
	ImageView imgStatus;
	@BindView(R.id.txt_info)
	TextView txtInfo;
	@BindView(R.id.txt_info2)
	TextView txtInfo2;
	@BindView(R.id.txt_payMoney)
	TextView txtPayMoney;
	@BindView(R.id.ll_payResult)
	View llPayResult;
	@BindView(R.id.btn_ok)
	Button btnOk;
	@BindView(R.id.img_seeTips)
	ImageView imgSeeTips;
	@BindView(R.id.txt_recommendTitle)
	View txtRecommendTitle;
	@BindView(R.id.ll_recommendContainer)
	LinearLayout llRecommendContainer;

	/**
	 * The views are prepared before handleIntent is called, because it sends the payload to
	 * onResp, which changes them.
	 */
	@Override
	protected void initHeadView(Bundle savedInstanceState) {
		imgBack.setOnClickListener(headBackListener);
		txtHeadTitle.setText("支付结果");
		btnOk.setOnClickListener(v -> finish());

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the newest payment callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void initView() {
		// The tips icon opens a dialog that explains what the recommendations are. onResp hides
		// the icon, and getRecommend receives it after a confirmed success.
		imgSeeTips.setOnClickListener(view -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("“智能推荐”是平台根据当前货源目的地、装卸货时间以及车型，为您智能优选出的下一单货源。");
			builder.setNegativeButton("我知道了", null);
			builder.create().show();
		});
	}

	@Override
	protected void onDestroy() {
		//查询未返回就离开: 取消查询, 关掉它的加载框
		if (queryDisposable != null && !queryDisposable.isDisposed()) {
			queryDisposable.dispose();
			CustomDialog.closeProgressDialog();
		}
		super.onDestroy();
	}

	/**
	 * Requests from WeChat are ignored. Only payment responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.e(TAG, "onPayFinish, errCode = " + baseResp.errCode);

		// These views are hidden before the branch below, so a stale panel or recommendation never
		// stays on screen.
		llPayResult.setVisibility(View.INVISIBLE);
		txtRecommendTitle.setVisibility(View.INVISIBLE);
		imgSeeTips.setVisibility(View.INVISIBLE);

		// An errCode of 0 means the SDK reported success, which is then checked with the server.
		// Any nonzero code shows failure right away.
		if (baseResp.errCode == 0) {
			CustomDialog.showProgressDialog(mContext);
			queryWxPayTrade();
		} else {
			llPayResult.setVisibility(View.VISIBLE);
			imgStatus.setImageResource(R.drawable.ic_wx_pay_error);
			txtInfo.setText("支付失败");
			txtInfo.setTextColor(ContextCompat.getColor(mContext, R.color.pay_red));
			txtInfo2.setText("支付遇到问题，请尝试重新支付");
			txtPayMoney.setVisibility(View.GONE);
			btnOk.setText("重新支付");
			btnOk.setBackgroundResource(R.drawable.btn_corners_gradient_4dp);
			btnOk.setOnClickListener(v -> {
				// The retry button opens the driver order list with no extras and closes this
				// screen.
				startActivity(new Intent(mContext, OrderContainerDriverActivity.class));
				finish();
			});
		}
	}

	/**
	 * Asks the server for the status of the trade whose order id was stored when payment began.
	 * The progress dialog opened in onResp is closed on every outcome, network errors included,
	 * or in onDestroy when the screen goes first.
	 */
	private void queryWxPayTrade() {
		Map<String, String> map = new HashMap<>();
		// payOrderNo is read from the stored "wx_pay_order_id". signParams receives the map while
		// it still holds only that entry.
		map.put("payOrderNo", App.getInstance().getParam("wx_pay_order_id"));
		map.put("sign", HttpSignUtil.signParams(map));
		// The request runs on the io scheduler, and the reply is moved to the main thread because
		// the callbacks change views.
		queryDisposable = getApiService().queryWxPayTrade(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					// A code of 0 means the server answered the query. Any other code is handed to
					// mErrorManager, and the panel stays hidden.
					if (response.code == 0) {
						// Only the status "SUCCESS" is treated as paid.
						if (response.data.tradeStatus.equals("SUCCESS")) {
							imgStatus.setImageResource(R.drawable.ic_wx_pay_success);
							txtInfo.setText("支付成功");
							txtInfo.setTextColor(ContextCompat.getColor(mContext, R.color.pay_green));
							txtInfo2.setVisibility(View.GONE);
							// The amount is divided by 100 as a float. For example, 399 becomes
							// 3.99 and is shown as "￥3.99".
							float money = ((float) response.data.totalAmount) / 100;
							txtPayMoney.setText("￥" + money);
							btnOk.setText("查看订单");
							btnOk.setBackgroundResource(R.drawable.btn_corners_gradient_green_4dp);
							btnOk.setOnClickListener(view -> {
								Intent intent = new Intent(mContext, OrderDetailDriverActivity.class);
								// The order id from the server opens the driver order detail, and
								// this screen then finishes.
								intent.putExtra("string_id", response.data.orderId);
								startActivity(intent);
								finish();
							});
							// True is posted under five tags, which refreshes the order lists and
							// details and closes the pay screen.
							EventBus.getDefault().post(true, "refresh_shipper_order");
							EventBus.getDefault().post(true, "refresh_shipper_order_detail");
							EventBus.getDefault().post(true, "refresh_driver_order");
							EventBus.getDefault().post(true, "refresh_driver_order_detail");
							EventBus.getDefault().post(true, "finish_pay_activity");
							// getRecommend gets the title, container and tips icon that onResp
							// hid, so recommendations are loaded only after a confirmed payment.
							getRecommend(txtRecommendTitle, llRecommendContainer, imgSeeTips);
						} else {
							imgStatus.setImageResource(R.drawable.ic_wx_pay_error);
							txtInfo.setText("支付失败");
							txtInfo.setTextColor(ContextCompat.getColor(mContext, R.color.pay_red));
							txtInfo2.setText("支付遇到问题，请尝试重新支付");
							txtPayMoney.setVisibility(View.GONE);
							btnOk.setText("重新支付");
							btnOk.setBackgroundResource(R.drawable.btn_corners_gradient_4dp);
							// When the trade is not paid, this retry button only closes the
							// screen.
							btnOk.setOnClickListener(view -> finish());
						}
						// The result panel is shown for both trade outcomes.
						llPayResult.setVisibility(View.VISIBLE);
					} else {
						mErrorManager.serverResponseErrorHandler(response.code, response.message);
					}
					// The dialog opened in onResp is closed on every server reply.
					CustomDialog.closeProgressDialog();
				}, e -> {
					// A network failure shows a toast and closes the dialog, and the result panel
					// stays hidden.
					e.printStackTrace();
					ToastUtil.showShort(mContext, "网络异常，请稍后再试");
					CustomDialog.closeProgressDialog();
				});
	}

	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		// This layout must contain every id that the binding class requires, ll_recommendContainer
		// included.
		return R.layout.wx_pay_result;
	}

	@Override
	protected void bodyMethod() {

	}
}
