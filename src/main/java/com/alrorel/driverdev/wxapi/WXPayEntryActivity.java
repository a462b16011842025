/*
 * Shows the outcome of a WeChat payment. The SDK delivers the result to onResp through
 * handleIntent, which runs for the launching intent and again for any later one. A failure code is
 * shown at once; a success code starts a signed server query, and its trade status decides between
 * the success and failure screens. On confirmed success the screen posts refresh and close events
 * over EventBus and loads recommendations through the inherited getRecommend. The progress dialog
 * opened before the query is closed in the query's callbacks, or in onDestroy together with the
 * subscription if the screen goes first.
 */
package com.alrorel.driverdev.wxapi;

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

public class WXPayEntryActivity extends BasePayRecommendActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Set only once a query starts; disposing it in onDestroy stops further callbacks from
     * reaching this screen's views.
     */
    private Disposable queryDisposable; //支付结果查询
    //开始： 正常布局
    //顶部
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    //中部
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
    //recommend
    @BindView(R.id.img_seeTips)
    ImageView imgSeeTips;
    @BindView(R.id.txt_recommendTitle)
    View txtRecommendTitle;
    @BindView(R.id.ll_recommendContainer)
    LinearLayout llRecommendContainer;

    //结束： 正常布局


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.wx_pay_result;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("支付结果");
        btnOk.setOnClickListener(v -> finish());
        // Created here together with the first handleIntent call; onNewIntent reuses this
        // instance, so it depends on this having run.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled, so later reads see the
        // newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void initView() {
        //智能推荐对话框
        imgSeeTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("“智能推荐”是平台根据当前货源目的地、装卸货时间以及车型，为您智能优选出的下一单货源。");
                builder.setNegativeButton("我知道了", null);
                builder.create().show();
            }
        });

    }

    @Override
    protected void bodyMethod() {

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

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);

        //基本都隐藏
        llPayResult.setVisibility(View.INVISIBLE);
        txtRecommendTitle.setVisibility(View.INVISIBLE);
        imgSeeTips.setVisibility(View.INVISIBLE);

        //微信支付成功，再去查询订单
        if (resp.errCode == 0) {
            //dialog 等待界面开启
            CustomDialog.showProgressDialog(mContext);

            // The progress dialog shown above is closed in both the success and error callbacks of
            // this query, or in onDestroy when the screen goes first.
            queryWxPayTrade();
        } else {
            //支付结果界面展示 accord ui
            llPayResult.setVisibility(View.VISIBLE);
            // Any nonzero errCode lands here without asking the server; the retry button opens
            // OrderContainerDriverActivity and closes this screen.
            imgStatus.setImageResource(R.drawable.ic_wx_pay_error);
            txtInfo.setText("支付失败");
            txtInfo.setTextColor(ContextCompat.getColor(mContext, R.color.pay_red));
            txtInfo2.setText("支付遇到问题，请尝试重新支付");
            txtPayMoney.setVisibility(View.GONE);
            btnOk.setText("重新支付");
            btnOk.setBackgroundResource(R.drawable.btn_corners_gradient_4dp);
            btnOk.setOnClickListener(v -> {
                //返回货源（司机）货源详情（货主）页面
                Intent intent = new Intent(mContext, OrderContainerDriverActivity.class);
                startActivity(intent);
                finish();
            });


        }
    }

    //查询微信支付交易
    private void queryWxPayTrade() {
        // The server looks up the trade by the pay order number stored in App under
        // wx_pay_order_id.
        Map<String, String> params = new HashMap<>();
        params.put("payOrderNo", App.getInstance().getParam("wx_pay_order_id"));
        // The signature is computed before the sign entry is added, so it covers only payOrderNo.
        String sign = HttpSignUtil.signParams(params);
        params.put("sign", sign);

        // The request runs on the IO scheduler and its result arrives on the main thread, which
        // the view updates in both callbacks require.
        queryDisposable = getApiService().queryWxPayTrade(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A nonzero response code goes to the shared error handler, and the result
                    // panel stays hidden because the visibility update below runs only for code 0.
                    if (response.code == 0) {
                        //处理
                        if (response.data.tradeStatus.equals("SUCCESS")) {
                                //支付结果界面展示 accord ui
                                imgStatus.setImageResource(R.drawable.ic_wx_pay_success);
                                // Reached only when tradeStatus equals SUCCESS exactly; any other
                                // status shows the failure screen below.
                                txtInfo.setText("支付成功");
                                txtInfo.setTextColor(ContextCompat.getColor(mContext, R.color.pay_green));
                                txtInfo2.setVisibility(View.GONE);
                                float totalPrice = response.data.totalAmount;
                                // Divided by 100 in float arithmetic and concatenated as is.
                                // Example: totalAmount 1250 gives 12.5 and the text ￥12.5, while
                                // 1000 gives ￥10.0.
                                float yuan = totalPrice / 100;
                                txtPayMoney.setText("￥" + yuan);
                                btnOk.setText("查看订单");
                                btnOk.setBackgroundResource(R.drawable.btn_corners_gradient_green_4dp);
                                btnOk.setOnClickListener(v -> {
                                    //查看订单
                                    Intent intent = new Intent(mContext, OrderDetailDriverActivity.class);
                                    // The order id is passed to the detail screen under the key
                                    // string_id.
                                    intent.putExtra("string_id", response.data.orderId);
                                    startActivity(intent);
                                    finish();
                                });


                            //刷新货主端、司机端订单列表和订单详情页

                            EventBus.getDefault().post(true, "refresh_shipper_order");
                            // Each post carries true under a tag, and only subscribers registered
                            // for that tag receive it.
                            EventBus.getDefault().post(true, "refresh_shipper_order_detail");
                            EventBus.getDefault().post(true, "refresh_driver_order");
                            EventBus.getDefault().post(true, "refresh_driver_order_detail");
                            //关闭其它支付页面
                            EventBus.getDefault().post(true, "finish_pay_activity");

                            //智能推荐
                            getRecommend(txtRecommendTitle, llRecommendContainer, imgSeeTips);
                        } else {
                            //支付结果界面展示 accord ui
                            imgStatus.setImageResource(R.drawable.ic_wx_pay_error);
                            // On this failure path the button only finishes this screen, unlike
                            // the direct failure path in onResp, which opens the order container.
                            txtInfo.setText("支付失败");
                            txtInfo.setTextColor(ContextCompat.getColor(mContext, R.color.pay_red));
                            txtInfo2.setText("支付遇到问题，请尝试重新支付");
                            txtPayMoney.setVisibility(View.GONE);
                            btnOk.setText("重新支付");
                            btnOk.setBackgroundResource(R.drawable.btn_corners_gradient_4dp);
                            btnOk.setOnClickListener(v -> {
                                //返回上一页面
                                finish();
                            });
                        }

                        // Shown for both trade outcomes once the server has answered with code 0.
                        llPayResult.setVisibility(View.VISIBLE);

                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    //dialog 隐藏,主要是保证放在可用状态
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    // Network and parsing errors end here; the panel stays hidden and only a toast
                    // reports the failure.
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    //dialog 隐藏,主要是保证放在可用状态
                    CustomDialog.closeProgressDialog();
                });
    }
}
