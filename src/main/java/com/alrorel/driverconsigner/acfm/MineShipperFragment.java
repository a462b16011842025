/*
 * Builds the shipper's profile tab. The fields are filled in by MineShipperFragment_ViewBinding.
 * initView connects each tappable area to an activity launch and switches the header between
 * transparent and opaque as the page scrolls. onStart and the pull-to-refresh gesture both call
 * getDataFromServer. A successful response fills the name, balance, coupon, badge and monthly
 * report views, keeps the record in bltUser for later clicks, and saves the user to shared
 * preferences and the local user table. The request's subscription is held in disposables and
 * cleared in onDestroyView.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.BalanceActivity;
import com.alrorel.driverconsigner.activity.CouponContainerActivity;
import com.alrorel.driverconsigner.activity.FeedbackActivity;
import com.alrorel.driverconsigner.activity.HelpActivity;
import com.alrorel.driverconsigner.activity.InviteActivity;
import com.alrorel.driverconsigner.activity.OrderContainerShipperActivity;
import com.alrorel.driverconsigner.activity.QRActivity;
import com.alrorel.driverconsigner.activity.ReceiverListActivity;
import com.alrorel.driverconsigner.activity.SettingActivity;
import com.alrorel.driverconsigner.activity.ShipperDataMoneyActivity;
import com.alrorel.driverconsigner.activity.ShipperDataWeightActivity;
import com.alrorel.driverconsigner.activity.TalkMineActivity;
import com.alrorel.driverconsigner.activity.UserInfoActivity;
import com.alrorel.driverconsigner.base.BaseFragment;
import com.alrorel.driverconsigner.bean.AppUser;
import com.alrorel.driverconsigner.bean.BltUser;
import com.alrorel.driverconsigner.db.AppUserHelper;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.SwipeRefreshLayoutManager;
import com.alrorel.driverconsigner.utils.ADKDialogUtils;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.NotifyingScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The bound fields are assigned directly by MineShipperFragment_ViewBinding in the same package,
 * so they must stay non-private. mContext, mSetting, mErrorManager, TAG and getApiService come
 * from BaseFragment.
 */
public class MineShipperFragment extends BaseFragment {

    /**
     * This header sits over the scroll content. Its background alpha and its title and right-text
     * colors are set only in initView and in the scroll listener.
     */
    @BindView(R.id.view_head)
    View layoutHead;
    @BindView(R.id.scrollView)
    NotifyingScrollView scrollView;
    //中间标题
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    //右边文字
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    //头像
    @BindView(R.id.img_podsi_portrait)
    SimpleDraweeView imgPortrait;
    //名字
    @BindView(R.id.txt_shipperName)
    TextView txtShipperName;
    //公司
    @BindView(R.id.txt_shipperCompanyName)
    TextView txtShipperCompanyName;
    //设置
    @BindView(R.id.txt_setting)
    TextView txtSetting;
    //账户余额
    @BindView(R.id.txt_balance)
    TextView txtBalance;
    //优惠券
    @BindView(R.id.txt_couponNum)
    TextView txtCouponNum;
    //积分
    @BindView(R.id.txt_integral)
    TextView txtIntegral;


    //全部订单
    @BindView(R.id.txt_allOrder)
    TextView txtAllOrder;
    //优惠券大的
    @BindView(R.id.ll_coupon)
    View llCoupon;

    //积分大的
    @BindView(R.id.ll_integral)
    View llIntegral;

    //订单大的
    @BindView(R.id.ll_orderIndex1)
    View orderIndex1;
    @BindView(R.id.ll_orderIndex2)
    View orderIndex2;
    @BindView(R.id.ll_orderIndex3)
    View orderIndex3;
    @BindView(R.id.ll_orderIndex4)
    View orderIndex4;
    //金额大的
    @BindView(R.id.ll_balance)
    View llBalance;
    //帮助和服务
    @BindView(R.id.rl_helpAndService)
    View rlHelpAndService;
    //反馈
    @BindView(R.id.rl_feedback)
    View rlFeedback;
    //谈谈
    @BindView(R.id.rl_mineTalk)
    View rlMineTalk;
    //我要邀请
    @BindView(R.id.rl_invite)
    View rlInvite;
    //我的二维码
    @BindView(R.id.rl_QR)
    View rlQR;
    //收货人
    @BindView(R.id.rl_receiver)
    View rlReceiver;

    //订单状态
    //进行中状态
    @BindView(R.id.txt_badgeDoing)
    TextView txtBadgeDoing;
    //待评价状态
    @BindView(R.id.txt_badgeTalk)
    TextView txtBadgeTalk;


    //本月发货总额
    @BindView(R.id.ll_monthMoney)
    View llMonthMoney;
    //本月发货吨数
    @BindView(R.id.ll_monthWeight)
    View llMonthWeight;


    //本月发货量--看发货数据
    @BindView(R.id.rl_seeMonthSend)
    RelativeLayout rlSeeMonthSend;
    @BindView(R.id.txt_monthSendWeight)
    TextView txtMonthSendWeight;
    @BindView(R.id.txt_monthSendCar)
    TextView txtMonthSendCar;

    //本月支付运费
    @BindView(R.id.rl_seeMonthPay)
    RelativeLayout rlSeeMonthPay;
    //已付运费
    @BindView(R.id.txt_monthPay)
    TextView txtMonthPay;
    //待付运费
    @BindView(R.id.txt_monthNeedPay)
    TextView txtMonthNeedPay;

    /**
     * Holds the last shipper record from a successful getDataFromServer response and is null until
     * then. For that reason the settings and QR clicks check it before reading face, realName or
     * phone.
     */
    private BltUser bltUser;

    /** 资料请求的订阅，视图销毁时释放，之后返回的结果不再写入已解绑的视图 */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Every id looked up by MineShipperFragment_ViewBinding must exist in this layout, because
     * those lookups are required and fail if a view is missing.
     */
    @Override
    protected int setLayoutResource() {
        return R.layout.fm_mine_shipper;
    }

    @Override
    protected void initView() {
        // "All orders" opens OrderContainerShipperActivity with int_index 0. The four shortcuts
        // below pass 1, 3, 2 and 4 in that order, so the tab index does not follow the orderIndex
        // numbering.
        txtAllOrder.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderContainerShipperActivity.class);
            intent.putExtra("int_index", 0);
            startActivity(intent);
        });
        orderIndex1.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderContainerShipperActivity.class);
            intent.putExtra("int_index", 1);
            startActivity(intent);
        });
        orderIndex2.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderContainerShipperActivity.class);
            intent.putExtra("int_index", 3);
            startActivity(intent);
        });
        orderIndex3.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderContainerShipperActivity.class);
            intent.putExtra("int_index", 2);
            startActivity(intent);
        });
        orderIndex4.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderContainerShipperActivity.class);
            intent.putExtra("int_index", 4);
            startActivity(intent);
        });

        llCoupon.setOnClickListener(v -> startActivity(new Intent(mContext, CouponContainerActivity.class)));
        // The integral area opens no screen; it only shows a tips dialog.
        llIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADKDialogUtils.showTipsDialog(mContext, "近期开放，敬请期待！");
            }
        });
        rlReceiver.setOnClickListener(v -> startActivity(new Intent(mContext, ReceiverListActivity.class)));
        imgPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UserInfoActivity.class));
            }
        });
        txtRightText.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SettingActivity.class);
            // Settings can be opened before any data has arrived. While bltUser is null, an empty
            // portrait string is passed.
            intent.putExtra("string_portrait", bltUser != null ? bltUser.face : "");
            startActivity(intent);
        });
        txtSetting.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SettingActivity.class);
            intent.putExtra("string_portrait", bltUser != null ? bltUser.face : "");
            startActivity(intent);
        });
        llBalance.setOnClickListener(v -> startActivity(new Intent(mContext, BalanceActivity.class)));
        rlSeeMonthSend.setOnClickListener(v -> startActivity(new Intent(mContext, ShipperDataWeightActivity.class)));
        rlSeeMonthPay.setOnClickListener(v -> startActivity(new Intent(mContext, ShipperDataMoneyActivity.class)));
        rlHelpAndService.setOnClickListener(v -> startActivity(new Intent(mContext, HelpActivity.class)));
        rlFeedback.setOnClickListener(v -> startActivity(new Intent(mContext, FeedbackActivity.class)));
        rlMineTalk.setOnClickListener(v -> startActivity(new Intent(mContext, TalkMineActivity.class)));
        rlInvite.setOnClickListener(v -> startActivity(new Intent(mContext, InviteActivity.class)));
        rlQR.setOnClickListener(v -> {
            // The QR screen takes the face, name and phone from bltUser, so a tap before the first
            // successful load does nothing.
            if (bltUser == null)
                return;
            Intent intent = new Intent(mContext, QRActivity.class);
            intent.putExtra("string_portrait", bltUser.face);
            intent.putExtra("string_name", bltUser.realName);
            intent.putExtra("string_phone_number", bltUser.phone);
            startActivity(intent);
        });
        // Starts with the header background and the white title and right text fully transparent.
        // This matches what the scroll listener sets for a top offset below 150.
        layoutHead.getBackground().setAlpha(0);
        txtHeadTitle.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
        txtRightText.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
        //滑动监听
        scrollView.setOnScrollChangedListener((scrollView, l, t, oldl, oldt) -> {
            // Every scroll event logs its offsets at error level.
            Log.e(TAG, "left=" + l + ",top=" + t + ",oldLeft=" + oldl + ",oldTop=" + oldt);
            // 设置头部渐变
            if (t >= 150) {

                // This is a hard switch, not a gradual fade. At a top offset of 149 the header
                // stays transparent; at 150 or more it becomes alpha 255 with opaque white text.
                layoutHead.getBackground().setAlpha(255);
                txtHeadTitle.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
                txtRightText.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
            } else {
                layoutHead.getBackground().setAlpha(0);
                txtHeadTitle.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
                txtRightText.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
            }
        });
    }

    @Override
    protected void bodyMethod() {
        // A pull gesture reissues getDataFromServer. The first request of each visible period
        // comes from onStart instead.
        SwipeRefreshLayoutManager.initSwipeRefreshLayout(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> getDataFromServer());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts a reload every time the fragment starts. Both result handlers in
        // getDataFromServer call setRefreshing(false) to end this refresh state.
        SwipeRefreshLayoutManager.refresh(mContext, swipeRefreshLayout, true);
        getDataFromServer();
    }

    public void getAuthStatus() {
        Map<String, String> params = new HashMap<>();
        getApiService().isAuth(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    int clientCode = response.code;
                }, error -> {
                    error.printStackTrace();
                });
    }


    /**
     * The request runs on the io scheduler and both handlers run on the main thread. The
     * subscription is added to disposables so that onDestroyView can cancel a result that is still
     * pending.
     */
    public void getDataFromServer() {
        Map<String, String> params = new HashMap<>();
        // The signature is computed over the map while it is still empty, so it does not cover the
        // sign entry itself.
        params.put("sign", HttpSignUtil.signParams(params));
        disposables.add(getApiService().getShipperInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Code 0 means success. Any other code is passed with the server message to
                    // mErrorManager, and the spinner is still stopped below.
                    if (response.code == 0) {
                        bltUser = response.data;
                        txtShipperName.setText(bltUser.realName);
                        txtHeadTitle.setText(bltUser.realName);
                        txtShipperCompanyName.setText(bltUser.companyName);

                        // balance arrives as text in hundredths of the displayed 元 amount, so
                        // "12345" is shown as 123.45元. Exactly "0" skips parsing and shows 0元. An
                        // empty or null balance is replaced by "0" in bltUser, so later readers of
                        // the record see a numeric string.
                        if (!TextUtils.isEmpty(bltUser.balance)) {
                            if (!bltUser.balance.equals("0")) {
                                // Double division and "#0.00" formatting give two decimals, rounded
                                // by DecimalFormat's default half-even mode.
                                double balanceYuan = Double.parseDouble(bltUser.balance) / 100;
                                txtBalance.setText(new DecimalFormat("#0.00").format(balanceYuan) + "元");
                            } else
                                txtBalance.setText("0元");
                        } else {
                            bltUser.balance = "0";
                            txtBalance.setText("0元");
                        }

                        txtCouponNum.setText(bltUser.couponNum + "张");
                        txtIntegral.setText(bltUser.integral);
                        imgPortrait.setImageURI(Uri.parse(bltUser.face));
                        //进行中 单独处理，待评价 单独处理
                        if (bltUser.ongoingNum == 0) {
                            txtBadgeDoing.setVisibility(View.INVISIBLE);
                        } else {
                            txtBadgeDoing.setVisibility(View.VISIBLE);
                            txtBadgeDoing.setText(bltUser.ongoingNum + "");
                        }
                        if (bltUser.waitEvalNum == 0)
                            txtBadgeTalk.setVisibility(View.INVISIBLE);
                        else {
                            txtBadgeTalk.setVisibility(View.VISIBLE);
                            txtBadgeTalk.setText(bltUser.waitEvalNum + "");
                        }

                        //本月发货量
                        txtMonthSendWeight.setText(bltUser.shippingReport.totalWeight);
                        txtMonthSendCar.setText(bltUser.shippingReport.totalCar);
                        //本月运费
                        txtMonthPay.setText(bltUser.paymentFeeReport.totalPaymentFee);
                        txtMonthNeedPay.setText(bltUser.paymentFeeReport.waitPaymentFee);
                        //保存个人信息
                        SpManager.saveUserMineInfo(mSetting, bltUser.phone, bltUser.realName, bltUser.face);

                        //插入用户信息
                        AppUser appUser = new AppUser(response.data.userId, response.data.realName, response.data.face);
                        // After phone, name and face are saved to preferences through mSetting,
                        // the userId, name and face are also stored as an AppUser through
                        // AppUserHelper.
                        AppUserHelper.getInstance()
                                .insertOne(appUser);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    // The spinner is stopped on both success and error. The null check matters
                    // because unbind() sets this field to null when the view is torn down.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, error -> {
                    // A failed request ends here. The stack trace is printed, a network error
                    // toast is shown, and the spinner is stopped.
                    error.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Clearing before the base call cancels any pending getShipperInfo result, so neither
        // handler runs against views that are being released. clear, unlike dispose, leaves the
        // container usable when a new view is created.
        disposables.clear();
        super.onDestroyView();
    }
}
