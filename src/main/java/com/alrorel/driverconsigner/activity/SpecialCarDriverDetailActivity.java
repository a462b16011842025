/*
 * Shows one driver's profile page and lets the user call the driver or remove them from the
 * special-car list. The driver id, phone and a display flag come from the launching Intent.
 * getDataFromServer sends a signed request with that id and, on success, fillData fills the
 * header, rating tags and usual routes. The remove action in the header asks for confirmation,
 * then deleteSpecialCar sends a request, posts the driver id as an event and closes the screen.
 * Each request opens a progress dialog first, and both its success and error callbacks close it.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.SpecialCarDriverInfo;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.xiaopan.android.widget.LinearLineWrapLayout;

import org.simple.eventbus.EventBus;

/**
 * 专车主页
 */

public class SpecialCarDriverDetailActivity extends BaseActivity {
    /**
     * Sent as driverId in both requests and posted as the refresh event payload after removal;
     * null if the Intent lacks the extra.
     */
    private String intentDriverId;
    private String intentDriverPhone;
    /**
     * Defaults to false when the extra is absent; only consulted when renzhenStatus is 0.
     */
    private boolean intentIsSpecialIn;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.img_isdi_portrait)
    SimpleDraweeView imgPortrait;
    @BindView(R.id.txt_authStatus)
    TextView txtAuthStatus;
    @BindView(R.id.txt_driverName)
    TextView txtDriverName;
    @BindView(R.id.txt_driverTel)
    TextView txtDriverTel;
    @BindView(R.id.txt_carInfo)
    TextView txtCarInfo;
    @BindView(R.id.txt_driverScore)
    TextView txtDriverScore;

    @BindView(R.id.lineWrap_talkTag)
    LinearLineWrapLayout lineWrapTalkTag;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_oftenLineContainer)
    LinearLayout llOftenLineContainer;
    @BindView(R.id.txt_oftenLineTips)
    TextView txtOftenLineTips;

    @BindView(R.id.txt_chat)
    TextView txtChat;
    @BindView(R.id.txt_callDriver)
    TextView txtCallDriver;
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.ll_bottomView)
    LinearLayout llBottomView;
    @BindView(R.id.ll_topView)
    View llTopView;

    /**
     * Null until the first successful response; fillData reads it, so it runs only after this is
     * assigned.
     */
    private SpecialCarDriverInfo itemData;


    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_special_car_driver_detail;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("司机主页");
        // The click listener below is attached at once, but the label stays empty unless the
        // server reports isSpecialCar as 1.
        txtRightText.setText("");
        txtRightText.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("是否移除专车司机？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("移除", (dialogInterface, i) -> {
                // deleteSpecialCar closes this dialog in both its success and error paths.
                CustomDialog.showProgressDialog(mContext);
                deleteSpecialCar();
            });
            builder.create().show();
        });
        Intent intent = getIntent();
        intentDriverId = intent.getStringExtra("string_id");
        intentDriverPhone = intent.getStringExtra("string_phone_number");
        intentIsSpecialIn = intent.getBooleanExtra("boolean_is_special_in",false);

    }

    @Override
    protected void initView() {
        // INVISIBLE keeps the layout space while hiding unfilled fields until data arrives.
        llTopView.setVisibility(View.INVISIBLE);
        // Dials the phone from the Intent, not the one returned by the server.
        txtCallDriver.setOnClickListener(view -> ADKSystemUtils.callNumberDIAL(mContext, intentDriverPhone));
    }

    @Override
    protected void bodyMethod() {
        CustomDialog.showProgressDialog(mContext);
        // Uses intentDriverId, so it relies on initHeadView having read the extras first.
        getDataFromServer();
    }


    public void getDataFromServer() {
        Map<String, String> map = new HashMap<>();
        map.put("driverId", intentDriverId);
        // The sign is computed before it is added, so the signed content is just the driverId
        // entry.
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().seeSpecialCarDriverInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only code 0 counts as success; the progress dialog is closed after either
                    // branch.
                    if (response.code == 0) {
                        itemData = response.data;
                        fillData();
                        llTopView.setVisibility(View.VISIBLE);
                        // Only a driver the server marks with isSpecialCar 1 gets the remove
                        // action.
                        if (itemData.driverInfo.isSpecialCar == 1) {
                            txtRightText.setText("移除专车");
                            txtRightText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * Tag and route rows are appended to their containers, which are not cleared here.
     */
    private void fillData() {
        imgPortrait.setImageURI(Uri.parse(itemData.driverInfo.driverPic));
        txtDriverName.setText(itemData.driverInfo.driverName);
        txtDriverTel.setText(itemData.driverInfo.driverPhone);
        // For renzhenStatus 0, the special-car label and bottom bar appear only if the screen was
        // opened with the special flag; any other status shows the unverified label and
        // placeholder car text.
        if (itemData.driverInfo.renzhenStatus == 0) {
            if (intentIsSpecialIn) {
                llBottomView.setVisibility(View.VISIBLE);
                txtAuthStatus.setVisibility(View.VISIBLE);
                txtAuthStatus.setText("专车");
            } else {
                txtAuthStatus.setVisibility(View.INVISIBLE);
                llBottomView.setVisibility(View.GONE);
            }
            // For example, plate "A12345", length "4.2" and type "van" give "A12345/4.2米/van".
            String carInfoStr = MessageFormat.format("{0}/{1}米/{2}", itemData.driverInfo.plateNum, itemData.driverInfo.carLong, itemData.driverInfo.vehicleType);
            txtCarInfo.setText(carInfoStr);
        } else {
            txtAuthStatus.setVisibility(View.VISIBLE);
            txtAuthStatus.setText("未认证");
            txtCarInfo.setText("暂无资料");
        }

        txtDriverScore.setText(itemData.driverInfo.driverScore);

        // Treats a null list and an empty list alike by hiding the tag area.
        if (itemData.evaluateInfo == null || itemData.evaluateInfo.size() == 0) {
            lineWrapTalkTag.setVisibility(View.GONE);
        } else {
            // Sorts the response list in place by text length, shortest first; ties keep their
            // order because Collections.sort is stable. For example, "good", "on time", "ok"
            // becomes "ok", "good", "on time".
            Collections.sort(itemData.evaluateInfo, (o1, o2) -> {
                if (o1.value.length() > o2.value.length())
                    return 1;
                else if (o1.value.length() == o2.value.length()) return 0;
                else return -1;
            });
            for (int i = 0; i < itemData.evaluateInfo.size(); i++) {
                View talkTagView = View.inflate(mContext, R.layout.item_driver_detail_talk_tag, null);
                TextView txtName = talkTagView.findViewById(R.id.txt_tagName);
                TextView txtNumber = talkTagView.findViewById(R.id.txt_tagNumber);
                SpecialCarDriverInfo.EvaluateInfoBean bean = itemData.evaluateInfo.get(i);
                txtName.setText(bean.value);
                // Concatenating with an empty string turns the count into text, so the
                // CharSequence overload of setText is used.
                txtNumber.setText(bean.evaluatecount + "");
                lineWrapTalkTag.addView(talkTagView);

            }
        }

        // With no routes the tip text replaces the container, and the divider keeps whatever
        // visibility the layout gives it.
        if (itemData.commonlyLine == null || itemData.commonlyLine.size() == 0) {
            txtOftenLineTips.setVisibility(View.VISIBLE);
            llOftenLineContainer.setVisibility(View.GONE);
        } else {
            txtOftenLineTips.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemData.commonlyLine.size(); i++) {
                View oftenLineView = View.inflate(mContext, R.layout.item_driver_detail_often_line, null);
                TextView from = oftenLineView.findViewById(R.id.txt_from);
                TextView to = oftenLineView.findViewById(R.id.txt_to);
                SpecialCarDriverInfo.CommonlyLineBean bean = itemData.commonlyLine.get(i);
                // replace strips every "市", so "苏州市" shows as "苏州".
                from.setText(bean.packCityName.replace("市", ""));
                to.setText(bean.receiveCityName.replace("市", ""));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, giving a 2 px gap under each route row.
                layoutParams.setMargins(0, 0, 0, 2);
                oftenLineView.setLayoutParams(layoutParams);
                llOftenLineContainer.addView(oftenLineView);
            }
        }
    }

    private void deleteSpecialCar() {
        Map<String, String> map = new HashMap<>();
        map.put("driverId", intentDriverId);
        // Signed the same way as the detail request, over the driverId entry alone.
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().deleteSpecialCar(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == 0) {
                        ToastUtil.showShort(mContext, "移除成功");
                        finishDelayed(1200);
                        // Posted right away, before the delayed finish, so listeners on this tag
                        // receive the removed driver's id.
                        EventBus.getDefault().post(intentDriverId, "refresh_special_car_list");
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                    CustomDialog.closeProgressDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }


}
