/*
 * Collects loading details on the shared confirm form: an actual weight (only when the caller sets
 * "boolean_is_need_weight"), a receiver name and a receiver phone. The name and phone are
 * prefilled from the intent. initView reads the flag and lays out the rows. bodyMethod attaches
 * the confirm handler, which checks weight, then name, then phone, and stops at the first failure
 * with a toast. On success it posts a three-string list on the EventBus tag given in
 * "string_event_bus_key" and finishes.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.ToastUtil;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认装货信息：实际重量（"boolean_is_need_weight" 时）、收货人、收货人电话；
 * 确定后在 "string_event_bus_key" 上发出 [重量（吨）或 "", 收货人, 电话] 并关闭，请求由调用页发送
 */
public class ConfirmWeightActivity extends BaseActivity {

    private EditText editWeight;
    private EditText editReceiveName;
    private EditText editReceivePhone;
    /**
     * Read once in initView. It decides whether the weight row is shown, whether the weight is
     * checked, and what goes in slot 0 of the posted list.
     */
    private boolean needWeight;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_confirm_form;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("确认装货信息");
    }

    @Override
    protected void initView() {
        needWeight = getIntent().getBooleanExtra("boolean_is_need_weight", false);
        editWeight = findViewById(R.id.edit_weight);
        editReceiveName = findViewById(R.id.edit_receiveName);
        editReceivePhone = findViewById(R.id.edit_receivePhone);
        // The money row belongs to the payment-amount page that shares this layout, so it is
        // always hidden here.
        findViewById(R.id.ll_weight).setVisibility(needWeight ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_money).setVisibility(View.GONE);
        editReceiveName.setText(getIntent().getStringExtra("string_receive_name"));
        editReceivePhone.setText(getIntent().getStringExtra("string_receive_phone"));
    }

    @Override
    protected void bodyMethod() {
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String weight = editWeight.getText().toString().trim();
            String name = editReceiveName.getText().toString().trim();
            String phone = editReceivePhone.getText().toString().trim();
            // When needWeight is false, the weight box is hidden and its contents are never parsed
            // or sent.
            if (needWeight && (TextUtils.isEmpty(weight) || Float.parseFloat(weight) <= 0)) {
                ToastUtil.showShort(mContext, "请输入实际重量");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort(mContext, "请输入收货人姓名");
                return;
            }
            // Whether the phone is acceptable is decided entirely by ADKSystemUtils.isPhoneNumber.
            if (!ADKSystemUtils.isPhoneNumber(phone)) {
                ToastUtil.showShort(mContext, "请输入正确的手机号码");
                return;
            }
            // The order is fixed: index 0 is weight, 1 is name, 2 is phone. Index 0 is "" when no
            // weight was asked for, so the list always has three entries, for example ["12.5",
            // name, phone] or ["", name, phone].
            List<String> list = new ArrayList<>();
            list.add(needWeight ? weight : "");
            list.add(name);
            list.add(phone);
            EventBus.getDefault().post(list, getIntent().getStringExtra("string_event_bus_key"));
            finish();
        });
    }
}
