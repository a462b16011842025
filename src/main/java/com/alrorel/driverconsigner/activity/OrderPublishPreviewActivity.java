/*
 * Shows a read-only preview of a freight listing built on an earlier screen, then publishes it.
 * initView must run before bodyMethod: it copies the parameter map, local picture paths, candidate
 * drivers and route template from the launching Intent into fields, and showCarLine, showOther and
 * showSpecialCar render from those fields. Tapping publish uploads any pictures first. createOrder
 * then adds the joined picture URLs and a signature to the same map and posts it. On success it
 * posts two EventBus events and either closes the screen or offers to message the selected
 * drivers.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.chat.SendMessageManager;
import com.alrorel.driverconsigner.activity.chat.message.OrderMessage;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.ShipperTemplateLine;
import com.alrorel.driverconsigner.bean.SpecialCar;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.manager.OssManager;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Preview step between listing entry and the server request; nothing here edits the listing, and
 * the edit control only leaves the screen.
 */
public class OrderPublishPreviewActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.txt_goodsType)
    TextView txtGoodsType;
    @BindView(R.id.txt_goodsPrice)
    TextView txtGoodsPrice;
    @BindView(R.id.txt_carType)
    TextView txtCarType;
    @BindView(R.id.txt_fillCarAddress)
    TextView txtFillCarAddress;
    @BindView(R.id.txt_dischargeAddress)
    TextView txtDischargeAddress;
    @BindView(R.id.txt_fillCarTime)
    TextView txtFillCarTime;
    @BindView(R.id.txt_dischargeTime)
    TextView txtDischargeTime;
    @BindView(R.id.txt_receiveName)
    TextView txtReceiveName;
    @BindView(R.id.ll_receivePersonView)
    LinearLayout llReceivePersonView;
    @BindView(R.id.txt_receivePhone)
    TextView txtReceivePhone;
    @BindView(R.id.ll_receivePhoneView)
    LinearLayout llReceivePhoneView;
    @BindView(R.id.txt_carWeight)
    TextView txtCarWeight;
    @BindView(R.id.txt_carNumber)
    TextView txtCarNumber;
    @BindView(R.id.txt_fillType)
    TextView txtFillType;
    @BindView(R.id.txt_specialAsk)
    TextView txtSpecialAsk;
    @BindView(R.id.txt_des)
    TextView txtDes;
    @BindView(R.id.ll_specialCarView)
    LinearLayout llSpecialCarView;
    @BindView(R.id.ll_specialCarContainer)
    LinearLayout llSpecialCarContainer;
    @BindView(R.id.txt_publish2)
    TextView txtPublish;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.txt_agreement)
    TextView txtAgreement;
    @BindView(R.id.txt_seeAgreement)
    TextView txtSeeAgreement;
    @BindView(R.id.txt_safe)
    TextView txtSafe;
    @BindView(R.id.txt_safe2)
    TextView txtSafe2;

    /**
     * Request fields from the "params_map" extra; showOther reads it and createOrder mutates it,
     * adding goodsImg and sign before sending.
     */
    private Map<String, String> params;
    /**
     * Local picture paths from "params_list"; the publish handler reads its size without a null
     * check, so the extra must be present, and an empty list skips the upload.
     */
    private List<String> dataListPic;
    /**
     * Drivers from "List_SpecialCar"; only entries with isSelect set are shown or sent, and null
     * or empty hides the driver section.
     */
    private List<SpecialCar> specialCarList;
    /**
     * Route and price template from "Domain_TemplateLine"; showCarLine dereferences it directly,
     * so the extra is required.
     */
    private ShipperTemplateLine paramTemplateLine;
    /**
     * From "boolean_isSendSpecialChat", default false; decides whether a successful publish can
     * prompt to message the selected drivers.
     */
    private boolean isSendSpecialChat;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.order_publish_preview;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        // Back and edit share headBackListener, so the edit label leaves this preview exactly as
        // the back arrow does.
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("确认货源");

        txtRightText.setText("编辑");
        txtRightText.setOnClickListener(headBackListener);

        // These three labels open the same WebViewActivity pages (index 3, 10 and 11) as the three
        // clickable spans set on txtAgreement below.
        txtSeeAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("int_index", 3);
            startActivity(intent);
        });
        txtSafe.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("int_index", 10);
            startActivity(intent);
        });
        txtSafe2.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("int_index", 11);
            startActivity(intent);
        });

        // The layout's agreement text gets three clickable ranges with exclusive ends: characters
        // 9 to 14, 16 to 22 and 25 to 40. If that text is shorter than 41 characters, setSpan
        // throws IndexOutOfBoundsException, so these offsets must change whenever the string
        // resource changes.
        int linkColor = ContextCompat.getColor(mContext, R.color.blue);
        SpannableString spannableString = new SpannableString(txtAgreement.getText());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("int_index", 3);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default underline; a ForegroundColorSpan with R.color.blue is also set
                // on each range.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 9, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(linkColor), 9, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("int_index", 10);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 16, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(linkColor), 16, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("int_index", 11);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 25, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(linkColor), 25, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpan onClick methods; without
        // it the spans would only be drawn.
        txtAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        txtAgreement.setText(spannableString);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Each cast checks only the container type; element types are unchecked because of
        // erasure, so a wrong element type would fail later, where an element is used.
        params = (Map<String, String>) intent.getSerializableExtra("params_map");
        dataListPic = (List<String>) intent.getSerializableExtra("params_list");
        specialCarList = (List<SpecialCar>) intent.getSerializableExtra("List_SpecialCar");
        paramTemplateLine = (ShipperTemplateLine) intent.getSerializableExtra("Domain_TemplateLine");

        isSendSpecialChat = intent.getBooleanExtra("boolean_isSendSpecialChat", false);
    }

    @Override
    protected void bodyMethod() {
        // Each render step reads a different field filled in initView, so their order does not
        // matter; all of them run before the publish button becomes active.
        showCarLine();
        showOther();
        showSpecialCar();

        txtPublish.setOnClickListener(v -> {
            // This progress dialog is closed by the upload failure callback, or by the response
            // and error handlers in createOrder.
            CustomDialog.showProgressDialog(mContext, "正在发布新货源");
            // With pictures, createOrder runs only from the upload success callback, which passes
            // the remote URLs. Otherwise it runs at once with null, and goodsImg stays unset.
            if (dataListPic.size() > 0) {
                new OssManager(getApplicationContext()).uploadPicCompress(dataListPic, null, "alrorel-order", new OssManager.OssUploadMultipleCallback() {
                    @Override
                    public void onSuccess(List<String> ossUrl) {
                        Log.e(TAG, "全部上传完成后，服务器上的图片地址:" + ossUrl.toString());
                        createOrder(ossUrl);
                    }

                    @Override
                    public void onFailure() {
                        Log.e(TAG, "上传失败");
                        ToastUtil.showShort(mContext, "货源图片上传失败");
                        CustomDialog.closeProgressDialog();
                    }
                });
            } else {
                createOrder(null);
            }
        });

    }

    /**
     * 显示路线
     */
    private void showCarLine() {
        ShipperTemplateLine item = paramTemplateLine;

        String line = MessageFormat.format("{0}{1} - {2}{3}", item.packCityName, item.packCountyName,
                item.receiveCityName, item.receiveCountyName);

        txtGoodsType.setVisibility(View.VISIBLE);
        txtCarType.setVisibility(View.VISIBLE);

        txtGoodsType.setText(item.goodstypeName + "  " + item.packType);
        txtCarType.setText(item.carLength + "(米)\n" + item.carType);

        // priceUnit 0 shows a per-ton price from perTonFee; any other value shows a per-vehicle
        // price from freightFee. The fee strings are parsed as integers and divided by 100 using
        // integer division, so "12345" shows 123 and the remainder is dropped. MessageFormat also
        // groups digits, so "123456" shows as 1,234 in a locale that uses commas. A null or
        // non-numeric fee makes parseInt throw NumberFormatException.
        if (paramTemplateLine.priceUnit == 0) {
            txtGoodsPrice.setText(MessageFormat.format("{0}元/吨", Integer.parseInt(item.perTonFee) / 100));
        } else {
            txtGoodsPrice.setText(MessageFormat.format("{0}元/车", Integer.parseInt(item.freightFee) / 100));
        }

    }

    private void showOther() {
        txtFillCarAddress.setText(params.get("packAddress"));
        txtDischargeAddress.setText(params.get("receiveAddress"));

        txtFillCarTime.setText(params.get("packTimeShow"));
        txtDischargeTime.setText(params.get("unloadTimeShow"));

        // A missing key hides the receiver row, but a key that is present with an empty value
        // still shows the row, with blank text.
        if (!params.containsKey("receiveName")) {
            llReceivePersonView.setVisibility(View.GONE);
        } else {
            txtReceiveName.setText(params.get("receiveName"));
        }
        if (!params.containsKey("receiveMob")) {
            llReceivePhoneView.setVisibility(View.GONE);
        } else {
            txtReceivePhone.setText(params.get("receiveMob"));
        }

        txtCarWeight.setText(ADKSystemUtils.divide1000(params.get("singleWeight")) + "吨");
        txtCarNumber.setText(params.get("carNum") + "辆");
        txtFillType.setText(params.get("handlingType"));
        // The semicolons in the tag string are replaced with full-width ones for display; a
        // missing or empty value shows the fallback text instead.
        if (!TextUtils.isEmpty(params.get("specialTag")))
            txtSpecialAsk.setText(params.get("specialTag").replace(";", "；"));
        else
            txtSpecialAsk.setText("无");

        txtDes.setText(params.get("goodsRemark"));

    }

    private void showSpecialCar() {
        // A null or empty list hides the whole section before anything is inflated.
        if (specialCarList == null || specialCarList.size() <= 0) {
            llSpecialCarView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < specialCarList.size(); i++) {
            SpecialCar item = specialCarList.get(i);
            // Unselected drivers get no row, which matches getSpecialCarIds, so the displayed
            // drivers are exactly those who can be messaged later.
            if (!item.isSelect) continue;
            View inflate = View.inflate(mContext, R.layout.item_driver_info, null);

            SimpleDraweeView imgIcon = inflate.findViewById(R.id.img_iccl_portrait);
            TextView txtDriverName = inflate.findViewById(R.id.txt_driverName);
            TextView txtDriverInfo = inflate.findViewById(R.id.txt_driverInfo);
            TextView txtStatus = inflate.findViewById(R.id.txt_status);
            View imgArrow = inflate.findViewById(R.id.img_arrow);

            imgIcon.setImageURI(Uri.parse(item.driverPic));
            txtDriverName.setText(item.driverName);
            txtDriverInfo.setText(item.plateNum + " / " + item.carLong + "米 / " + item.vehicleType);
            txtStatus.setText("");
            // No click listener is attached to these rows. The arrow uses INVISIBLE rather than
            // GONE, so the row keeps the same layout width.
            imgArrow.setVisibility(View.INVISIBLE);

            llSpecialCarContainer.addView(inflate);
        }

        // A non-empty list with no selected driver adds no rows; this second check hides the
        // section in that case.
        if (llSpecialCarContainer.getChildCount() == 0)
            llSpecialCarView.setVisibility(View.GONE);
    }

    /**
     * Runs after any picture upload has finished. It adds goodsImg when URLs are given, signs the
     * map, posts it, and handles the result on the main thread.
     */
    final void createOrder(List<String> ossUrl) {
        // URLs are joined with ';' and the trailing separator is cut off, so [a, b] becomes "a;b".
        // A null or empty list leaves goodsImg as it was.
        if (ossUrl != null && ossUrl.size() > 0) {
            StringBuilder urlBuilder = new StringBuilder();
            for (int j = 0; j < ossUrl.size(); j++) {
                urlBuilder.append(ossUrl.get(j)).append(";");
            }
            String urlOSS = urlBuilder.toString();
            urlOSS = urlOSS.substring(0, urlOSS.length() - 1);
            params.put("goodsImg", urlOSS);
        }

        // The signature is computed after goodsImg has been put into params, so it is derived from
        // the map that includes the image field.
        params.put("sign", HttpSignUtil.signParams(params));
        // Computed once before the request, which lets the response lambdas capture it as an
        // effectively final local.
        String specialCarIds = getSpecialCarIds();
        getApiService().createOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Every success path posts the finish and refresh events; the dialog path posts
                    // them before asking, so either button only closes this screen.
                    if (response.code == 0) {
                        // The driver prompt appears only when the flag is set and at least one
                        // selected driver contributes an id; otherwise the code shows a plain
                        // success toast.
                        if (isSendSpecialChat) {
                            if (!TextUtils.isEmpty(specialCarIds)) {
                                EventBus.getDefault().post(true, "finish_order_publish");
                                EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                dialog.setMessage("专车货源发布成功！是否将新货源发送给专车司机？");
                                dialog.setNegativeButton("返回", (d, which) -> {
                                    d.dismiss();
                                    finish();
                                });
                                dialog.setPositiveButton("发送", (d, which) -> {
                                    String accountID = SpManager.getLoginUserId(mSetting);
                                    OrderMessage sendMsg = new OrderMessage();
                                    sendMsg.showContent = "有新的货源消息，点击查看新货源！";
                                    sendMsg.sourceId = "" + response.data.orderId;
                                    // The response's orderId becomes the message sourceId, and
                                    // splitting the joined id string gives one recipient per
                                    // selected driver, so "7;9" gives two recipients.
                                    new SendMessageManager().sendOrderMessage(accountID, sendMsg, specialCarIds.split(";"));
                                    ToastUtil.showShort(mContext, "已通知专车司机");
                                    finishDelayed(1500);
                                });
                                dialog.create().show();
                            } else {
                                ToastUtil.showShort(mContext, "发布成功");
                                EventBus.getDefault().post(true, "finish_order_publish");
                                EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                                finishDelayed(1500);
                            }
                        } else {
                            ToastUtil.showShort(mContext, "发布成功");
                            EventBus.getDefault().post(true, "finish_order_publish");
                            EventBus.getDefault().post(true, "refresh_shipper_order_publish_list");
                            finishDelayed(1500);
                        }
                    } else
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    // Runs after every response, including the success path that is still showing
                    // the AlertDialog.
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    // Transport or parsing failures also close the progress dialog and leave the
                    // screen open for another attempt.
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * Joins driverId of each selected driver with ';', so selected ids 7 and 9 give "7;9". Returns
     * "" when the list is null, empty or has no selected driver.
     */
    private String getSpecialCarIds() {
        String specialCarIds = "";
        if (specialCarList != null && specialCarList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < specialCarList.size(); j++) {
                if (specialCarList.get(j).isSelect) {
                    builder.append(specialCarList.get(j).driverId).append(";");
                }
            }
            specialCarIds = builder.toString();
            if (!TextUtils.isEmpty(specialCarIds))
                specialCarIds = specialCarIds.substring(0, specialCarIds.length() - 1);
        }
        return specialCarIds;
    }
}
