/*
 * Lets the user pick WeChat, Alipay or balance payment for an order, apply a coupon, and start the
 * payment. Amounts arrive through the launching intent as yuan strings, and initHeadView fills the
 * price rows from them. bodyMethod loads the account to show the balance and coupon count: the
 * shipper account when no source id was passed, the driver account otherwise. The pay button
 * creates a pay order on the server with the chosen payType, and the reply goes to wxPay or
 * aliPay, or on the driver path straight to the result page for balance payment. The page closes
 * on an EventBus "finish_pay_activity" post, on Alipay success, or 500 ms after the WeChat
 * request.
 */
package com.alrorel.driverconsigner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.BltUser;
import com.alrorel.driverconsigner.bean.Coupon;
import com.alrorel.driverconsigner.bean.PayInfo;
import com.alrorel.driverconsigner.bean.PayLocalData;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.pay.ali.PayResult;
import com.alrorel.driverconsigner.utils.ADKDialogUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 支付选择(微信支付 & 支付宝支付 & 余额支付)
 */
public class PayActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.rl_discountView)
    View rlDiscountView;
    @BindView(R.id.txt_origPayMoney)
    TextView txtOrigPayMoney;//原金额
    @BindView(R.id.txt_discountMoney)
    TextView txtDiscountMoney;//折扣金额
    @BindView(R.id.txt_needPayMoney)
    TextView txtNeedPayMoney;//实际支付金额
    @BindView(R.id.img_check1)
    ImageView imgCheck1;//微信支付
    @BindView(R.id.img_check2)
    ImageView imgCheck2;//支付宝支付
    @BindView(R.id.txt_yueMoney)
    TextView txtYueMoney;//剩余余额
    @BindView(R.id.img_check3)
    ImageView imgCheck3;//余额支付
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.rl_coupon)
    View rlCoupon;
    @BindView(R.id.txt_couponTitle)
    TextView txtCouponTitle;//优惠状态
    @BindView(R.id.txt_couponMoney)
    TextView txtCouponMoney;//优惠金额或可用优惠券数
    @BindView(R.id.rl_wxPay)
    RelativeLayout rlWxPay;
    @BindView(R.id.rl_aliPay)
    RelativeLayout rlAliPay;
    @BindView(R.id.rl_balancePay)
    RelativeLayout rlBalancePay;
    @BindView(R.id.ll_payTips)
    View llPayTips;
    @BindView(R.id.txt_seeAgreement)
    TextView txtSeeAgreement;
    @BindView(R.id.txt_seeCancel)
    TextView txtSeeCancel;

    /**
     * Last pay order returned by either create-order method. aliHandler reads payOrderNo from it
     * after an Alipay result, so it must be set before aliPay runs, and both methods do that.
     */
    private PayInfo payInfo;
    /**
     * Coupon returned by CouponSelectActivity. It is null when none is chosen, or when a
     * fixed-amount coupon exceeds the payable amount. When it is non-null, its couponId is sent
     * with the pay order.
     */
    private Coupon selectCoupon;
    private String intentOrderId;
    /**
     * When this is empty or absent, the page takes the shipper path, using the shipper account and
     * the shipper pay order. Otherwise it takes the driver path and sends this id as sourceId.
     */
    private String intentSourceId;
    /**
     * Yuan amounts as strings. intentMoney must parse as a float, because initHeadView, the coupon
     * handling and the shipper order all pass it to Float.parseFloat. intentMoneyOrig may be
     * empty.
     */
    private String intentMoney, intentMoneyOrig;
    /**
     * Set by whichever account request succeeds; stays null until then.
     */
    private BltUser bltUser;
    /*****************************支付相关***********************************/
    private static final int SDK_PAY_FLAG = 1;//支付宝支付
    private static final int SDK_AUTH_FLAG = 2;//支付宝授权登录
    /**
     * Holds the intent's order id and amount. It is written to the App cache under "payLocalData"
     * each time a WeChat or Alipay payment is started.
     */
    private PayLocalData payLocalData;
    /*****************************支付相关***********************************/

    int payType = 1;//0 ：支付宝，1： 微信, 3:余额支付

    /**
     * Reads the order data from the intent and fills the price rows. The discount row stays
     * visible only when an original amount is given and its string differs from the payable
     * string.
     */
    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("选择支付方式");

        Intent intent = getIntent();
        intentOrderId = intent.getStringExtra("string_order_id");
        intentSourceId = intent.getStringExtra("string_source_id");
        intentMoney = intent.getStringExtra("string_money");
        intentMoneyOrig = intent.getStringExtra("string_money_orig");

        // Re-printing the parsed float changes the text, so "20" shows as ￥20.0. intentMoney must
        // be present and numeric, or this line throws.
        txtNeedPayMoney.setText("￥" + Float.parseFloat(intentMoney));//实际支付
        if (!TextUtils.isEmpty(intentMoneyOrig)) {//原金额
            txtOrigPayMoney.setText("￥" + Float.parseFloat(intentMoneyOrig));
            rlDiscountView.setVisibility(View.VISIBLE);
        } else {
            rlDiscountView.setVisibility(View.GONE);
        }
        // This compares the raw strings, not the parsed values. When they match, the row shown
        // just above is hidden again. A null intentMoneyOrig never matches, but the inner
        // emptiness check then keeps the reduction text unset.
        if (intentMoney.equals(intentMoneyOrig)) {//最后不一样，才有折扣优惠金额
            txtDiscountMoney.setVisibility(View.GONE);//折扣
            rlDiscountView.setVisibility(View.GONE);//新人立减隐藏
        } else {
            if (!TextUtils.isEmpty(intentMoneyOrig)) {
                txtDiscountMoney.setVisibility(View.VISIBLE);//折扣
                txtOrigPayMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
                // The difference is shown with two decimals, so an original of "30.8" and a
                // payable amount of "20.5" show a reduction of 10.30.
                String money = new DecimalFormat("#0.00").format(Float.parseFloat(intentMoneyOrig) - Float.parseFloat(intentMoney));
                txtDiscountMoney.setText("首单立减" + money);//折扣
            }
        }
        rlBalancePay.setVisibility(View.GONE);//余额支付暂时先隐藏
        // Only an explicit false hides the coupon row; a missing extra leaves it shown.
        if (intent.hasExtra("boolean_show_coupon") && !intent.getBooleanExtra("boolean_show_coupon", true)) {
            rlCoupon.setVisibility(View.GONE);//按参数隐藏优惠券选择界面
        }
        llPayTips.setVisibility(View.GONE);//预付提示隐藏

        // Built here because aliPay and wxPay cache it later.
        payLocalData = new PayLocalData();
        payLocalData.money = intentMoney;
        payLocalData.orderId = intentOrderId;
    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_pay;
    }

    /**
     * Opens WebViewActivity with page index 3. The View parameter lets initView use it as a click
     * listener by method reference.
     */
    private void openAgreement(View v) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("int_index", 3);
        startActivity(intent);
    }

    /**
     * Same as openAgreement but with page index 12.
     */
    private void openCancelRules(View v) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("int_index", 12);
        startActivity(intent);
    }

    /**
     * Wires the coupon row, the three payment rows and the two links. Each payment row marks its
     * own check image and sets payType to the platform code sent to the server: 1 for WeChat, 0
     * for Alipay, 3 for balance.
     */
    @Override
    protected void initView() {
        rlCoupon.setOnClickListener(v -> {
            // Before the account request has answered, or after it failed, bltUser is null and no
            // coupon count is known.
            if (bltUser == null || bltUser.couponNum == 0) {
                ToastUtil.showShort(mContext, "暂无可用优惠劵");
                return;
            }
            // The payable amount and any current selection go to the selector. Its answer comes
            // back in onActivityResult.
            Intent intent = new Intent(mContext, CouponSelectActivity.class);
            intent.putExtra("string_money", intentMoney);
            if (selectCoupon != null) {
                intent.putExtra("Domain_coupon", selectCoupon);
            }
            startActivityForResult(intent, 15554);
        });
        // selectCoupon is null on first run, so the coupon texts start empty until the account
        // request writes the count.
        if (selectCoupon == null) {
            txtCouponTitle.setText("");
            txtCouponMoney.setText("");
        }
        //微信
        rlWxPay.setOnClickListener(v -> {
            imgCheck1.setImageResource(R.drawable.ic_select_press);
            imgCheck2.setImageResource(R.drawable.ic_select_nopress);
            imgCheck3.setImageResource(R.drawable.ic_select_nopress);
            payType = 1;
        });
        rlAliPay.setOnClickListener(v -> {
            imgCheck1.setImageResource(R.drawable.ic_select_nopress);
            imgCheck2.setImageResource(R.drawable.ic_select_press);
            imgCheck3.setImageResource(R.drawable.ic_select_nopress);
            payType = 0;
        });
        rlBalancePay.setOnClickListener(v -> {
            imgCheck1.setImageResource(R.drawable.ic_select_nopress);
            imgCheck2.setImageResource(R.drawable.ic_select_nopress);
            imgCheck3.setImageResource(R.drawable.ic_select_press);
            payType = 3;
        });
        txtSeeAgreement.setOnClickListener(this::openAgreement);
        txtSeeCancel.setOnClickListener(this::openCancelRules);

    }

    /**
     * The progress dialog opened here is closed by whichever account callback runs, on success,
     * server error or network failure.
     */
    @Override
    protected void bodyMethod() {
        btnPay.setOnClickListener(v -> {
            CustomDialog.showProgressDialog(mContext, "正在创建支付订单");
            // Uses the same shipper/driver split as the account request. The dialog shown here is
            // closed in the create-order callbacks.
            if (TextUtils.isEmpty(intentSourceId)) createShipperPayOrder(payType); else createDriverPayOrder(payType);
        });
        CustomDialog.showProgressDialog(mContext);
        if (TextUtils.isEmpty(intentSourceId)) getShipperInfoFromServer(); else getDriverInfoFromServer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode. The RESULT_SELECT branch needs data to carry a
        // Coupon under "Domain_coupon".
        if (resultCode == CouponSelectActivity.RESULT_SELECT) {//选择了优惠券
            selectCoupon = (Coupon) data.getSerializableExtra("Domain_coupon");
            float payMoney = Float.parseFloat(intentMoney);//支付金额

            // A fixed-amount coupon (type 0) larger than the payable amount is rejected and
            // cleared. An equal value passes and shows ￥0.00.
            if (selectCoupon.couponType == 0 && selectCoupon.couponValue > payMoney) {
                selectCoupon = null;
                ADKDialogUtils.showTipsDialog(mContext, "支付金额必须大于优惠劵金额");
            } else {
                if (selectCoupon.couponType == 0) {
                    txtCouponMoney.setText("￥" + selectCoupon.couponValue);
                    // For example, "50.5" with a 10 coupon shows ￥40.50, rounded to two decimals.
                    float needPayMoney = payMoney - selectCoupon.couponValue;
                    txtNeedPayMoney.setText("￥" + new DecimalFormat("#0.00").format(needPayMoney));
                } else {
                    // Any couponType other than 0 scales the amount. For example, couponValue 80
                    // gives 0.8, so a "50" order shows payable ￥40.0 and coupon ￥10.0, printed as
                    // raw floats rather than to two decimals.
                    float couponValueF = selectCoupon.couponValue / 100f;
                    float freightVal = Float.parseFloat(intentMoney) * couponValueF;
                    txtCouponMoney.setText("￥" + (payMoney - freightVal));
                    txtNeedPayMoney.setText("￥" + freightVal);
                }
                txtCouponTitle.setText("已优惠");
            }
        } else if (resultCode == CouponSelectActivity.RESULT_NONE) {//未选择优惠券
            // Clearing the coupon restores the intent amount and shows the available count again,
            // read from bltUser.
            selectCoupon = null;
            txtNeedPayMoney.setText("￥" + Float.parseFloat(intentMoney));
            txtCouponTitle.setText("");
            txtCouponMoney.setText(MessageFormat.format("{0}张可用", bltUser.couponNum));
        }

    }

    //通过接口获取司机账户信息
    public void getDriverInfoFromServer() {
        Map<String, String> params = new HashMap<>();
        // signParams sees the map before the sign key is put into it, so here it signs an empty
        // map.
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getDriverInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> {
                    if (httpResponse.code == 0) {
                        bltUser = httpResponse.data;
                        // balance is a string in fen, so "12345" shows (剩余￥123.45). Only the exact
                        // string "0" takes the fixed text; "0.00" still goes through parsing.
                        if (!bltUser.balance.equals("0")) {
                            double money = Double.parseDouble(bltUser.balance) / 100;
                            DecimalFormat df = new DecimalFormat("#0.00");
                            String moneyF = df.format(money);
                            txtYueMoney.setText(MessageFormat.format("(剩余￥{0})", moneyF));
                        } else {
                            txtYueMoney.setText("（剩余￥0.00）");
                        }
                        // A count of 0 leaves the coupon texts as initView set them.
                        if (bltUser.couponNum != 0) {
                            txtCouponTitle.setText("");
                            txtCouponMoney.setText(MessageFormat.format("{0}张可用", bltUser.couponNum));
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(httpResponse.code, httpResponse.message);
                    }
                    // Closes the dialog opened in bodyMethod after both success and a server error
                    // code.
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    //通过接口获取货主账户信息
    public void getShipperInfoFromServer() {
        Map<String, String> params = new HashMap<>();
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().getShipperInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> {
                    if (httpResponse.code == 0) {
                        bltUser = httpResponse.data;
                        if (!bltUser.balance.equals("0")) {
                            double money = Double.parseDouble(bltUser.balance) / 100;
                            DecimalFormat df = new DecimalFormat("#0.00");
                            String moneyF = df.format(money);
                            txtYueMoney.setText(MessageFormat.format("(剩余￥{0})", moneyF));
                        } else {
                            txtYueMoney.setText("（剩余￥0.00）");
                        }
                        if (bltUser.couponNum != 0) {
                            txtCouponTitle.setText("");
                            txtCouponMoney.setText(MessageFormat.format("{0}张可用", bltUser.couponNum));
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(httpResponse.code, httpResponse.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    //接收 微信支付成功 的 广播
    @Subscriber(tag = "finish_pay_activity")
    private void onWxPaySuccess(boolean value) {
        Log.e(TAG, "收到EventBusKey.finish_pay_activity， 关闭支付页面");
        this.finish();
    }

    //货主支付
    private void createShipperPayOrder(int payPlatform) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", intentOrderId);
        // Amount is sent in fen: the float yuan value times 100, rounded, so "12.5" becomes 1250
        // and "2.1" 210. It is always the intent amount; the coupon travels only as couponId.
        params.put("amount", Math.round(Float.parseFloat(intentMoney) * 100f) + "");
        params.put("payPlatform", payPlatform + "");
        if (selectCoupon != null) {
            params.put("couponId", selectCoupon.couponId + "");
        }
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().createPayOrderByShipper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> {
                    if (httpResponse.code == 0) {
                        // Stored before either SDK is launched, because aliHandler reads
                        // payOrderNo from it.
                        payInfo = httpResponse.data;
                        if (payPlatform == 1) {
                            wxPay(httpResponse.data);
                        } else if (payPlatform == 0) {
                            aliPay(httpResponse.data.alipayRequestStr);
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(httpResponse.code, httpResponse.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    //司机支付（预付）
    private void createDriverPayOrder(int payPlatform) {
        Map<String, String> params = new HashMap<>();
        // Always true here, since bodyMethod calls this only when the source id is non-empty.
        if (!TextUtils.isEmpty(intentSourceId)) {
            params.put("sourceId", intentSourceId);
        }
        params.put("payPlatform", payPlatform + "");
        if (selectCoupon != null) {//使用了优惠券
            params.put("couponId", selectCoupon.couponId + "");
        }
        params.put("sign", HttpSignUtil.signParams(params));
        getApiService().createPayOrderByDriver(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpResponse -> {
                    if (httpResponse.code == 0) {
                        payInfo = httpResponse.data;
                        //APP端跳转支付选择
                        if (payPlatform == 1) {//微信支付
                            wxPay(httpResponse.data);
                        } else if (payPlatform == 0) {//支付宝支付
                            aliPay(httpResponse.data.alipayRequestStr);
                        } else if (payPlatform == 3) {//余额支付
                            // Balance payment needs no SDK step, so the result page opens straight
                            // from the order reply and this page closes.
                            Intent intent = new Intent(mContext, PaySuccessActivity.class);
                            intent.putExtra("boolean_pay_result", true);
                            intent.putExtra("string_money", (httpResponse.data.amount / 100f) + "");
                            intent.putExtra("string_pay_order_number", httpResponse.data.payOrderNo + "");
                            intent.putExtra("string_id", httpResponse.data.orderId);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(httpResponse.code, httpResponse.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 支付宝支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler aliHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The unchecked cast relies on aliPay putting payV2's Map into msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    //判断resultStatus为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(mContext, PaySuccessActivity.class);
                        intent.putExtra("boolean_pay_result", true);
                        intent.putExtra("boolean_is_ali_pay", true);
                        intent.putExtra("string_pay_order_number", payInfo.payOrderNo);
                        startActivity(intent);
                        //刷新相应页面
                        EventBus.getDefault().post(true, "refresh_shipper_order");
                        EventBus.getDefault().post(true, "refresh_shipper_order_detail");
                        EventBus.getDefault().post(true, "refresh_driver_order");
                        EventBus.getDefault().post(true, "refresh_driver_order_detail");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setMessage(payResult.getMemo());
                        dialog.setNegativeButton("我知道了", null);
                        dialog.create().show();
                    } else {//其他，支付失败
                        // Any other status opens the result page marked as failed and leaves this
                        // page open underneath.
                        Intent intent = new Intent(mContext, PaySuccessActivity.class);
                        intent.putExtra("boolean_pay_result", false);
                        intent.putExtra("boolean_is_ali_pay", true);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    /**
     * 支付宝支付
     */
    private void aliPay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.e("ali msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliHandler.sendMessage(msg);

                // Written on the worker thread, after the message has been sent to aliHandler.
                App.getInstance().setCache("payLocalData", payLocalData);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void wxPay(PayInfo payInfo) {
        //创建微信API实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, payInfo.wxPayRequest.appid);

        PayReq req = new PayReq();
        req.appId = payInfo.wxPayRequest.appid;
        req.partnerId = payInfo.wxPayRequest.partnerid;
        req.prepayId = payInfo.wxPayRequest.prepayid;
        req.nonceStr = payInfo.wxPayRequest.noncestr;
        req.timeStamp = payInfo.wxPayRequest.timestamp;
        req.packageValue = payInfo.wxPayRequest.wxPackage;
        req.sign = payInfo.wxPayRequest.sign;
        req.extData = "app data"; // optional
        wxapi.sendReq(req);

        //存储支付单号
        App.getInstance().putParam("wx_pay_order_id", payInfo.payOrderNo);
        App.getInstance().setCache("payLocalData", payLocalData);

        finishDelayed(500L);
    }


}
