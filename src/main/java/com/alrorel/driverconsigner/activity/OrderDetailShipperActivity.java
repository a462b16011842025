/*
 * Shows one shipper-side order that is fetched from the server by the id in the launching intent,
 * and picks which sections and action buttons are visible from the order's numeric status.
 * getDataFromServer stores the response in itemData and fillData renders it; most click listeners
 * set in initView read itemData, so they need a successful load first. Cancel and confirm-loading
 * requests chain a second detail fetch on success and re-render through the same fillData path.
 * Other screens reply through tagged EventBus events: weight and receiver input leads to
 * confirmFillCar, an entered amount opens the payment screen, and two refresh tags reload the
 * detail.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.adapter.HorizontalScrollPhotoAdapter;
import com.alrorel.driverconsigner.base.BaseLoadUnloadActivity;
import com.alrorel.driverconsigner.bean.OrderShipper;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.AlrorelDataManager;
import com.alrorel.driverconsigner.utils.ADKDialogUtils;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class OrderDetailShipperActivity extends BaseLoadUnloadActivity {

    /**
     * Holds the receipt photo views that createReceiptPhoto rebuilds on every render that has a
     * waybill photo.
     */
    @BindView(R.id.ll_photoContainer)
    LinearLayout llReceiptContainer;
    @BindView(R.id.txt_fromTime)
    TextView txtFromTime;
    @BindView(R.id.txt_toTime)
    TextView txtToTime;
    @BindView(R.id.btn_cancelOrder)
    TextView btnCancelOrder;
    @BindView(R.id.btn_fillCarOk)
    TextView btnFillCarOk;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.btn_talk)
    TextView btnTalk;
    @BindView(R.id.img_podsi_portrait)
    SimpleDraweeView imgDriverPortrait;
    @BindView(R.id.rl_content)
    RelativeLayout viewContent;
    @BindView(R.id.rl_bottom)
    LinearLayout viewBottom;
    @BindView(R.id.view_iconLine)
    View viewIconLine;

    @BindView(R.id.include_orderTop)
    View includeOrderTop;
    @BindView(R.id.include_receiverInfo)
    View includeReceiverInfo;
    @BindView(R.id.include_freight)
    View includeFreight;
    @BindView(R.id.include_orderNumber)
    View includeOrderNumber;
    @BindView(R.id.include_agree)
    View includeAgree;
    @BindView(R.id.include_receiveNote)
    View includeReceiveNote;
    @BindView(R.id.include_safe)
    View includeSafe;
    @BindView(R.id.include_my_talk)
    View includeMyTalk;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.img_chat)
    ImageView imgChat;
    @BindView(R.id.img_callTel)
    ImageView imgCallTel;
    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.img_callTelReceive)
    ImageView imgCallTelReceive;

    @BindView(R.id.rl_cancelTime)
    View rlCancelTime;
    @BindView(R.id.rl_fillCarTime)
    View rlFillCarTime;
    @BindView(R.id.rl_finishTime)
    View rlFinishTime;
    @BindView(R.id.txt_goodsMoney)
    TextView txtGoodsMoney;
    @BindView(R.id.txt_receiverTel)
    TextView txtReceiverTel;
    @BindView(R.id.txt_receiverName)
    TextView txtReceiverName;

    @BindView(R.id.txt_cityFrom)
    TextView txtCityFrom;
    @BindView(R.id.txt_addressDetailFrom)
    TextView txtAddressDetailFrom;
    @BindView(R.id.txt_cityTo)
    TextView txtCityTo;
    @BindView(R.id.txt_addressDetailTo)
    TextView txtAddressDetailTo;
    @BindView(R.id.txt_des)
    TextView txtDes;
    @BindView(R.id.ll_desView)
    LinearLayout llDesView;
    @BindView(R.id.txt_goodsName)
    TextView txtGoodsName;
    @BindView(R.id.txt_realWeight)
    TextView txtRealWeight;
    @BindView(R.id.txt_kmOrWeight)
    TextView txtKmOrWeight;
    @BindView(R.id.txt_allFreightMoney)
    TextView txtAllFreightMoney;
    /**
     * Bound to the shipper score view, but fillData writes the driver's score into it; the next
     * two fields work the same way.
     */
    @BindView(R.id.txt_shipperScore)
    TextView txtDriverScore;
    @BindView(R.id.txt_shipperName)
    TextView txtDriverName;
    @BindView(R.id.txt_shipperCompanyName)
    TextView txtDriverInfo;
    @BindView(R.id.txt_orderNO)
    TextView txtOrderNO;
    @BindView(R.id.txt_orderCreateTime)
    TextView txtOrderCreateTime;
    @BindView(R.id.txt_fillCarTime)
    TextView txtFillCarTime;
    @BindView(R.id.txt_finishTime)
    TextView txtFinishTime;
    @BindView(R.id.txt_cancelTime)
    TextView txtCancelTime;
    @BindView(R.id.txt_agreeStatus)
    TextView txtAgreeStatus;
    @BindView(R.id.txt_alreadyPayMoney)
    TextView txtAlreadyPayMoney;
    @BindView(R.id.txt_copyOrderNO)
    TextView txtCopyOrderNO;
    @BindView(R.id.ll_goodsWeight)
    View llGoodsWeight;

    @BindView(R.id.txt_seeNav)
    TextView txtSeeNav;
    @BindView(R.id.txt_seeGoodsDetail)
    TextView txtSeeGoodsDetail;
    @BindView(R.id.txt_seeDetailMoney)
    TextView txtSeeDetailMoney;


    /**
     * Last order detail loaded with code 0. It stays null until the first successful fetch and is
     * replaced by each later one.
     */
    private OrderShipper itemData;

    /**
     * Order branch id from the "string_id" extra. Detail fetches send it as orderBranchId, and
     * cancel and confirm requests send it as orderId.
     */
    private String intentId;

    @Override
    protected void initHeadView(Bundle baseSavedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("");
        txtRightText.setText("投诉");
        // Opens the dialer with a fixed number. Nothing from the loaded order is used here.
        txtRightText.setOnClickListener(v -> {
            //投诉
            ADKSystemUtils.callNumberDIAL(mContext, "10000000000");
        });
        // Every request in this class reads intentId, so it has to be set before any of them is
        // made.
        intentId = getIntent().getStringExtra("string_id");
    }

    @Override
    protected int setShowContentView(Bundle baseSavedInstanceState) {
        return R.layout.ac_order_detail_shipper;
    }

    @Override
    protected void initView() {
        // Content and bottom bar start hidden. INVISIBLE keeps their layout space. viewContent
        // appears only after a successful load in getDataFromServer, and viewBottom only when
        // showBottomBtn meets a status that shows it.
        viewContent.setVisibility(View.INVISIBLE);
        viewBottom.setVisibility(View.INVISIBLE);

        txtSeeNav.setText("查看轨迹");
        // The track page needs only intentId, so this button works even before the detail has
        // loaded.
        txtSeeNav.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, WebTrackActivity.class);
            mIntent.putExtra("string_id", intentId);
            startActivity(mIntent);
        });

        // The source detail screen gets the order's id plus a fixed true flag. Like the listeners
        // below, it needs itemData to be loaded.
        txtSeeGoodsDetail.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, SourceDetailsShipperActivity.class);
            mIntent.putExtra("string_source_id", "" + itemData.id);
            mIntent.putExtra("boolean_is_over", true);
            startActivity(mIntent);
        });

        txtSeeDetailMoney.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, OrderMoneyDetailActivity.class);
            // Passes the branch id and also the whole OrderShipper object as an extra, so
            // OrderShipper has to be Serializable or Parcelable for putExtra to accept it.
            mIntent.putExtra("string_id", "" + itemData.orderBranchId);
            mIntent.putExtra("Domain_OrderShipper", itemData);
            startActivity(mIntent);
        });

        includeAgree.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, WebNoticeActivity.class);
            mIntent.putExtra("string_url", itemData.trafficXy);
            startActivity(mIntent);
        });

        includeSafe.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, WebSafeActivity.class);
            mIntent.putExtra("string_url", itemData.insuranceUrl);
            startActivity(mIntent);
        });

        txtCopyOrderNO.setOnClickListener(v -> {
            ADKSystemUtils.copyString(mContext, itemData.orderNum);
            ADKDialogUtils.showTipsDialog(mContext, "订单编号已复制到粘贴板");
        });

        // The negative button passes a null listener, so it only dismisses. The positive button
        // shows the progress dialog, and cancelOrder closes it on success, on server error and on
        // network error.
        btnCancelOrder.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("取消订单后，其他司机可以继续为您服务");
            builder.setNegativeButton("返回", null);
            builder.setPositiveButton("取消订单", (dialog, which) -> {
                CustomDialog.showProgressDialog(mContext);
                cancelOrder();
            });
            builder.create().show();
        });

        btnTalk.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, TalkActivity.class);
            mIntent.putExtra("string_id", "" + itemData.orderBranchId);
            mIntent.putExtra("string_target_id", "" + itemData.driverId);
            startActivity(mIntent);
        });

        // Opens the amount input screen with the event key "on_input_pay_money_ac". The amount
        // entered there comes back through onInputPayMoney.
        btnPay.setOnClickListener(v -> {
            //支付
            Intent mIntent = new Intent(mContext, ConfirmInputPayMoneyActivity.class);
            mIntent.putExtra("string_id", "" + itemData.orderBranchId);
            mIntent.putExtra("string_event_bus_key", "on_input_pay_money_ac");
            startActivity(mIntent);

            // Zero resources disable the enter and exit animations for this transition.
            overridePendingTransition(0, 0);

        });

        // Both branches launch the weight screen with boolean_is_need_weight false and the key
        // "on_input_real_weight_ac", so its reply arrives in onInputWeight.
        btnFillCarOk.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(itemData.freightFee)) {

                Intent mIntent = new Intent(mContext, ConfirmWeightActivity.class);
                mIntent.putExtra("string_id", "" + itemData.orderBranchId);
                mIntent.putExtra("string_receive_name", itemData.receiveName);
                mIntent.putExtra("string_receive_phone", itemData.receiveMob);
                mIntent.putExtra("boolean_is_need_weight", false);
                mIntent.putExtra("string_event_bus_key", "on_input_real_weight_ac");
                startActivity(mIntent);

            } else {
                Intent mIntent = new Intent(mContext, ConfirmWeightActivity.class);
                mIntent.putExtra("string_id", "" + itemData.orderBranchId);
                mIntent.putExtra("string_receive_name", itemData.receiveName);
                mIntent.putExtra("string_receive_phone", itemData.receiveMob);
                mIntent.putExtra("boolean_is_need_weight", false);
                mIntent.putExtra("string_event_bus_key", "on_input_real_weight_ac");
                startActivity(mIntent);
            }
        });

        imgCallTel.setOnClickListener(v -> {
            // A null or empty driver phone shows a toast instead of opening the dialer. The
            // receiver phone below is handled the same way.
            if (!TextUtils.isEmpty(itemData.driverMob)) {
                ADKSystemUtils.callNumberDIAL(mContext, itemData.driverMob);
            } else {
                ToastUtil.showShort(mContext, "司机电话错误");
            }
        });
        imgCallTelReceive.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(itemData.receiveMob)) {
                ADKSystemUtils.callNumberDIAL(mContext, itemData.receiveMob);
            } else {
                ToastUtil.showShort(mContext, "电话错误");
            }
        });

        // The chat icon is hidden from the start. showBottomBtn only sets it to GONE for some
        // statuses and never shows it again.
        imgChat.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void bodyMethod() {
        // getDataFromServer closes this dialog on success, on a server error code and on a network
        // error.
        CustomDialog.showProgressDialog(mContext);
        getDataFromServer();
    }

    /**
     * 获得详情 数据
     */
    private void getDataFromServer() {

        // The signature is computed over the map before "sign" is added, so it covers only
        // orderBranchId. The same pattern appears in every request below.
        Map<String, String> params = new HashMap<>();
        params.put("orderBranchId", intentId);
        params.put("sign", HttpSignUtil.signParams(params));

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views directly.
        getApiService().getOrderDetailByShipper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(source -> {
                    // Code 0 means success. Any other code goes to the shared error handler and
                    // leaves itemData and the visible content as they were.
                    if (source.code == 0) {
                        itemData = source.data;
                        fillData();
                        viewContent.setVisibility(View.VISIBLE);
                    } else {
                        mErrorManager.serverResponseErrorHandler(source.code, source.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, e -> {
                    e.printStackTrace();
                    // On a network failure the content stays invisible if no earlier load
                    // succeeded.
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * 填充UI数据
     */
    private void fillData() {
        // Must run first. It sets visibility per status, and later steps in fillData override some
        // of it: receiver info by receiveName, and the receive note by waybillPhoto alone.
        showBottomBtn();
        // Posts the branch id and current status under "on_change_order_status_by_shipper" on
        // every render, including re-renders after cancel or confirm.
        Pair pair = new Pair<>(itemData.orderBranchId, itemData.status);
        EventBus.getDefault().post(pair, "on_change_order_status_by_shipper");

        txtCityFrom.setText(itemData.packCityName + itemData.packCountyName);
        txtCityTo.setText(itemData.receiveCityName + itemData.receiveCountyName);
        txtAddressDetailFrom.setText(itemData.packAddress);
        txtAddressDetailTo.setText(itemData.receiveAddress);

        txtDes.setText("详情：" + itemData.goodsRemark);
        txtGoodsName.setText(itemData.goodsTypeName);
        txtKmOrWeight.setText(itemData.distance + "公里");

        // Formatting of the per-ton and total freight fees is left to
        // AlrorelDataManager.formatFreightMoney.
        txtGoodsMoney.setText(AlrorelDataManager.formatFreightMoney(itemData.perTonFee, itemData.freightFee));

        // Fresco loads the driver's face from the string URI.
        imgDriverPortrait.setImageURI(itemData.driverFace);
        txtDriverName.setText(itemData.driverName);
        // A null or empty score shows nothing; parseDouble still throws on non-numeric text. A
        // valid value is re-rendered as a double, e.g. "5" shows as "5.0".
        txtDriverScore.setText(TextUtils.isEmpty(itemData.driverScore) ? "" : "" + Double.parseDouble(itemData.driverScore));
        // Plate number, car length and vehicle type are joined with " / ".
        txtDriverInfo.setText(itemData.plateNum + " / " + itemData.carLong + " / " + itemData.vehicleType);

        //预约提货时间 装货时间  卸货时间
        if (!TextUtils.isEmpty(itemData.packTime)) {
            txtFromTime.setText(formatLoadUnloadTime(itemData.packTime, itemData.packTimeSlot) + " 装货");
            txtToTime.setText(formatLoadUnloadTime(itemData.unloadTime, itemData.unloadTimeSlot) + " 卸货");
        } else {
            txtFromTime.setText("");
            txtToTime.setText("");
        }


        if (!TextUtils.isEmpty(itemData.totalFee)) {
            // totalFee is read in hundredths and formatted to two decimals, e.g. "12345" becomes
            // "￥123.45". An empty value shows "￥0.00".
            double temp = Double.parseDouble(itemData.totalFee);
            temp = temp / 100;
            txtAllFreightMoney.setText("￥" + new DecimalFormat("#0.00").format(temp));
        } else {
            txtAllFreightMoney.setText("￥0.00");
        }

        txtReceiverName.setText(itemData.receiveName);
        txtReceiverTel.setText(itemData.receiveMob);
        // All statuses handled by showBottomBtn set receiver info VISIBLE, so this check is what
        // actually hides it when receiveName is empty.
        if (TextUtils.isEmpty(itemData.receiveName)) {
            includeReceiverInfo.setVisibility(View.GONE);
        } else {
            includeReceiverInfo.setVisibility(View.VISIBLE);
        }

        // paymentFee is also stored in hundredths. The second setText is the one that stays, so
        // "5000" shows as "￥50.00".
        if (!TextUtils.isEmpty(itemData.paymentFee)) {

            double temp = Double.parseDouble(itemData.paymentFee);
            temp = temp / 100;
            txtAlreadyPayMoney.setText("￥" + (int) temp);
            txtAlreadyPayMoney.setText("￥" + new DecimalFormat("#0.00").format(temp));
        } else {
            txtAlreadyPayMoney.setText("￥0.00");
        }

        // Only the exact string "0" picks the first label. An empty, null or "0.00" paymentFee
        // picks the other one.
        if ("0".equals(itemData.paymentFee)) {
            btnPay.setText("付款");
        } else {
            btnPay.setText("继续付款");
        }

        // Weight is stored in thousandths of a ton and shown with one decimal, e.g. "12500"
        // becomes "12.5" and the ton unit. A zero weight hides the row. confirmFillCar does the
        // reverse conversion.
        if (!TextUtils.isEmpty(itemData.realSingleWeight)) {
            float temp = Float.parseFloat(itemData.realSingleWeight);
            temp = temp / 1000;
            txtRealWeight.setText(new DecimalFormat("#0.0").format(temp) + "吨");
            if (temp > 0) {
                llGoodsWeight.setVisibility(View.VISIBLE);
            } else {
                llGoodsWeight.setVisibility(View.GONE);
            }
        } else {
            // The placeholder text is set, but the row is hidden, so it is not seen.
            txtRealWeight.setText("实际重量有误");
            llGoodsWeight.setVisibility(View.GONE);
        }


        txtOrderNO.setText(itemData.orderNum);
        // The accept time fills the order creation time row.
        txtOrderCreateTime.setText(itemData.acceptTime);

        // Each optional timestamp row (fill car, finish, cancel) is shown only when its value is
        // non-empty.
        if (!TextUtils.isEmpty(itemData.realPackTime)) {
            txtFillCarTime.setText(itemData.realPackTime);
            rlFillCarTime.setVisibility(View.VISIBLE);
        } else {
            rlFillCarTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.endTime)) {
            txtFinishTime.setText(itemData.endTime);
            rlFinishTime.setVisibility(View.VISIBLE);
        } else {
            rlFinishTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemData.cancelTime)) {
            txtCancelTime.setText(itemData.cancelTime);
            rlCancelTime.setVisibility(View.VISIBLE);
        } else {
            rlCancelTime.setVisibility(View.GONE);
        }

        // The insurance row is shown only when there is a URL for its click listener to open.
        if (!TextUtils.isEmpty(itemData.insuranceUrl)) {
            includeSafe.setVisibility(View.VISIBLE);
        } else {
            includeSafe.setVisibility(View.GONE);
        }

        // Decides the receive note's final visibility, whatever showBottomBtn set for the status.
        // Photos are rebuilt only when there is something to show.
        if (TextUtils.isEmpty(itemData.waybillPhoto)) {
            includeReceiveNote.setVisibility(View.GONE);
        } else {
            createReceiptPhoto();
            includeReceiveNote.setVisibility(View.VISIBLE);
        }
    }

    /**
     * waybillPhoto is treated as ";"-separated image addresses. String.split drops trailing empty
     * strings, so "a;b;" gives two entries, while "a;;b" keeps an empty middle entry.
     */
    private void createReceiptPhoto() {
        String[] strArray;
        if (itemData.waybillPhoto.contains(";")) {
            strArray = itemData.waybillPhoto.split(";");
        } else {
            strArray = new String[]{itemData.waybillPhoto};
        }

        // The adapter is used only to make views, which are added straight into the LinearLayout.
        // removeAllViews runs first so a reload does not duplicate photos.
        HorizontalScrollPhotoAdapter adapter = new HorizontalScrollPhotoAdapter(mContext, strArray, true);
        llReceiptContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            llReceiptContainer.addView(adapter.getView(i, null, null));
        }
    }

    private void showBottomBtn() {
        // Handles statuses 0, 1, 2, 4, 5 and 10. Any other value changes nothing, so on a first
        // load the bottom bar stays INVISIBLE from initView.
        switch (itemData.status) {

            // Status 0 shows the cancel button and reuses btnFillCarOk with a receiver-edit label.
            // Both open screens that reply by event.
            case 0:
                //待装货
                viewBottom.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.VISIBLE);
                btnFillCarOk.setVisibility(View.VISIBLE);
                btnFillCarOk.setText("修改收货人");
                btnPay.setVisibility(View.GONE);
                btnTalk.setVisibility(View.GONE);

                includeOrderTop.setVisibility(View.VISIBLE);
                includeReceiverInfo.setVisibility(View.VISIBLE);
                includeFreight.setVisibility(View.GONE);
                includeOrderNumber.setVisibility(View.VISIBLE);
                includeAgree.setVisibility(View.GONE);
                includeReceiveNote.setVisibility(View.GONE);
                includeMyTalk.setVisibility(View.GONE);
                txtHeadTitle.setText("待装货");
                break;

            // Status 1 drops cancel, keeps btnFillCarOk with a different label, and shows the
            // freight section.
            case 1:
                //已装货
                viewBottom.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.GONE);
                btnFillCarOk.setVisibility(View.VISIBLE);
                btnFillCarOk.setText("修改载货信息");
                btnPay.setVisibility(View.GONE);
                btnTalk.setVisibility(View.GONE);

                includeOrderTop.setVisibility(View.VISIBLE);
                includeReceiverInfo.setVisibility(View.VISIBLE);
                includeFreight.setVisibility(View.VISIBLE);
                includeOrderNumber.setVisibility(View.VISIBLE);
                includeAgree.setVisibility(View.GONE);
                includeReceiveNote.setVisibility(View.GONE);
                includeMyTalk.setVisibility(View.GONE);
                txtHeadTitle.setText("已装货");
                break;

            // Status 2 shows only the pay button, whose label fillData picks from paymentFee,
            // along with the agreement row.
            case 2:
                //运输中
                viewBottom.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.GONE);
                btnFillCarOk.setVisibility(View.GONE);
                btnPay.setVisibility(View.VISIBLE);
                btnTalk.setVisibility(View.GONE);

                includeOrderTop.setVisibility(View.VISIBLE);
                includeReceiverInfo.setVisibility(View.VISIBLE);
                includeFreight.setVisibility(View.VISIBLE);
                includeOrderNumber.setVisibility(View.VISIBLE);
                includeAgree.setVisibility(View.VISIBLE);
                includeReceiveNote.setVisibility(View.GONE);
                includeMyTalk.setVisibility(View.GONE);
                txtHeadTitle.setText("运输中");
                break;

            // Status 4 sets the bottom bar visible and then lets shipperEvaluate decide. A
            // non-empty evaluation hides the bar, and the talk button inside it, again.
            case 4:
                //已完成
                viewBottom.setVisibility(View.VISIBLE);
                btnCancelOrder.setVisibility(View.GONE);
                btnFillCarOk.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnTalk.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(itemData.shipperEvaluate)) {
                    viewBottom.setVisibility(View.GONE);
                    includeMyTalk.setVisibility(View.GONE);
                } else {
                    viewBottom.setVisibility(View.VISIBLE);
                    includeMyTalk.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(itemData.waybillPhoto)) {
                    includeReceiveNote.setVisibility(View.GONE);
                } else {
                    includeReceiveNote.setVisibility(View.VISIBLE);
                }

                includeOrderTop.setVisibility(View.VISIBLE);
                includeReceiverInfo.setVisibility(View.VISIBLE);
                includeFreight.setVisibility(View.VISIBLE);
                includeOrderNumber.setVisibility(View.VISIBLE);
                includeAgree.setVisibility(View.GONE);
                txtHeadTitle.setText("已完成");
                imgChat.setVisibility(View.GONE);
                imgCallTel.setVisibility(View.GONE);
                break;

            // For status 5 the talk button is made visible but its bar is GONE, so no bottom
            // action shows.
            case 5:
                //已完成
                viewBottom.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
                btnFillCarOk.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnTalk.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(itemData.waybillPhoto)) {
                    includeReceiveNote.setVisibility(View.GONE);
                } else {
                    includeReceiveNote.setVisibility(View.VISIBLE);
                }

                includeOrderTop.setVisibility(View.VISIBLE);
                includeReceiverInfo.setVisibility(View.VISIBLE);
                includeFreight.setVisibility(View.VISIBLE);
                includeOrderNumber.setVisibility(View.VISIBLE);
                includeAgree.setVisibility(View.GONE);
                includeMyTalk.setVisibility(View.GONE);
                txtHeadTitle.setText("已完成");
                imgChat.setVisibility(View.GONE);
                imgCallTel.setVisibility(View.GONE);
                break;

            // The VISIBLE receive note set here is replaced in fillData by the waybillPhoto check.
            case 10:
                //已取消
                viewBottom.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
                btnFillCarOk.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
                btnTalk.setVisibility(View.VISIBLE);

                includeOrderTop.setVisibility(View.VISIBLE);
                includeReceiverInfo.setVisibility(View.VISIBLE);
                includeFreight.setVisibility(View.GONE);
                includeOrderNumber.setVisibility(View.VISIBLE);
                includeAgree.setVisibility(View.GONE);
                includeReceiveNote.setVisibility(View.VISIBLE);
                includeMyTalk.setVisibility(View.GONE);
                txtHeadTitle.setText("已取消");
                imgChat.setVisibility(View.GONE);
                imgCallTel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends intentId as orderId with orderType "1". On success it fetches the detail again so the
     * new status is rendered.
     */
    private void cancelOrder() {


        Map<String, String> cancelParams = new HashMap<>();
        cancelParams.put("orderId", intentId);
        cancelParams.put("orderType", "1");
        cancelParams.put("sign", HttpSignUtil.signParams(cancelParams));


        getApiService().cancelOrderByShipper(cancelParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(source -> {
                    if (source.code == 0) { //取消成功
                        //订单列表那边，刷新状态
                        EventBus.getDefault().post("刷新所有列表", "on_talk_success");
                        return true;
                    } else {
                        CustomDialog.closeProgressDialog();
                        mErrorManager.serverResponseErrorHandler(source.code, source.message);
                        return false;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(source -> {

                    Map<String, String> params = new HashMap<>();
                    params.put("orderBranchId", intentId);
                    params.put("sign", HttpSignUtil.signParams(params));

                    return getApiService().getOrderDetailByShipper(params);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(source -> {
                    // Same handling as getDataFromServer, except viewContent visibility is not
                    // changed here.
                    if (source.code == 0) {
                        itemData = source.data;
                        fillData();
                    } else {
                        mErrorManager.serverResponseErrorHandler(source.code, source.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, e -> {
                    e.printStackTrace();
                    CustomDialog.closeProgressDialog();
                });
    }


    /**
     * Any String posted with this tag triggers a full detail reload; the event value is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "on_talk_success")
    private void refreshOnTalkSuccess(String event) {
        getDataFromServer();
    }

    /**
     * The boolean is ignored; every event with this tag reloads.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "refresh_shipper_order")
    private void refreshEvent(boolean needRefresh) {
        getDataFromServer();
    }

    /**
     * Expects at least three entries in this order: weight in tons, receiver name and receiver
     * phone. A shorter list throws IndexOutOfBoundsException on the log line before any request is
     * made.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "on_input_real_weight_ac")
    private void onInputWeight(List<String> list) {

        Log.e(TAG, "确认装货 list.get(0) = " + list.get(0) + ", list.get(1)=" + list.get(1) + ", list.get(2)=" + list.get(2));
        confirmFillCar(list.get(0), list.get(1), list.get(2));

    }

    /**
     * The amount string is passed through unchanged with the loaded order's branch id, so itemData
     * must already be set.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "on_input_pay_money_ac")
    private void onInputPayMoney(String money) {
        Intent mIntent = new Intent(mContext, PayActivity.class);
        mIntent.putExtra("string_money", money);
        mIntent.putExtra("string_order_id", "" + itemData.orderBranchId);
        startActivity(mIntent);
    }

    /**
     * Weight entered in tons is converted to thousandths and rounded, e.g. "12.5" becomes 12500.
     * An empty weight leaves the key out, so only receiver name and phone are sent.
     */
    private void confirmFillCar(String realWeight, String receiverName, String receiverPhone) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", "" + intentId);

        if (!TextUtils.isEmpty(realWeight)) {
            params.put("realSingleweight", "" + Math.round(Float.parseFloat(realWeight) * 1000));
        }

        params.put("receiveName", receiverName);
        params.put("receiveMob", receiverPhone);
        params.put("sign", HttpSignUtil.signParams(params));

        getApiService().confirmFillCarByShipper(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(source -> {
                    // Same filter as in cancelOrder. A failed confirm closes the dialog and stops
                    // the chain.
                    if (source.code == 0) { //发送成功
                        //订单列表那边，刷新状态
                        EventBus.getDefault().post("刷新所有列表", "on_talk_success");
                        return true;
                    } else {
                        CustomDialog.closeProgressDialog();
                        mErrorManager.serverResponseErrorHandler(source.code, source.message);
                        return false;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(source -> {

                    Map<String, String> detailParams = new HashMap<>();
                    detailParams.put("orderBranchId", intentId);
                    detailParams.put("sign", HttpSignUtil.signParams(detailParams));

                    return getApiService().getOrderDetailByShipper(detailParams);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(source -> {
                    if (source.code == 0) {
                        itemData = source.data;
                        fillData();
                    } else {
                        // On a non-zero detail code the error is reported and the progress dialog
                        // closed.
                        mErrorManager.serverResponseErrorHandler(source.code, source.message);
                        CustomDialog.closeProgressDialog();
                    }
                }, e -> {
                    e.printStackTrace();
                    CustomDialog.closeProgressDialog();
                });
    }

}
