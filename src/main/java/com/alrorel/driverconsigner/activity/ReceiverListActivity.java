/*
 * Receiver management screen: on open it fetches the receiver list and renders each entry as one
 * text row, and its form posts a new receiver and then reloads the list. When launched with
 * "boolean_select" true, tapping a row returns that receiver to the caller as
 * "Domain_shipperReceiver" with RESULT_OK and closes. dataList and rows are kept index-aligned so
 * a row position maps straight to its receiver object.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.ShipperReceiver;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货人管理：列出、新建收货人；带 "boolean_select" 打开时点一行返回 "Domain_shipperReceiver"
 */
public class ReceiverListActivity extends BaseActivity {

    /**
     * Receivers from the latest successful load; row i of the list view shows dataList.get(i).
     */
    private final List<ShipperReceiver> dataList = new ArrayList<>();
    /**
     * Display strings backing the adapter, rebuilt from dataList on every successful load in the
     * same order.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText editName;
    private EditText editPhone;
    private TextView txtEmpty;
    /**
     * Read once in initView; false makes row taps do nothing.
     */
    private boolean isSelect;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_receiver_list;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("收货人");
    }

    @Override
    protected void initView() {
        isSelect = getIntent().getBooleanExtra("boolean_select", false);
        editName = findViewById(R.id.edit_receiverName);
        editPhone = findViewById(R.id.edit_receiverPhone);
        txtEmpty = findViewById(R.id.txt_empty);
        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        // position indexes dataList directly, which holds because rows is built from dataList in
        // the same order with no filtering.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!isSelect) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("Domain_shipperReceiver", dataList.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.btn_add).setOnClickListener(v -> addReceiver());
    }

    /**
     * The progress dialog opened here is closed by loadList on every path: success, error code, or
     * network failure.
     */
    @Override
    protected void bodyMethod() {
        CustomDialog.showProgressDialog(mContext);
        loadList();
    }

    /**
     * Requests the full list with no parameters besides the signature; on code 0 both lists are
     * replaced, not appended, so repeated loads never duplicate rows.
     */
    private void loadList() {
        Map<String, String> map = new HashMap<>();
        // The sign is computed over the map before it is inserted, so the signature never covers
        // itself.
        map.put("sign", HttpSignUtil.signParams(map));
        getApiService().getShipperReceiverList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    CustomDialog.closeProgressDialog();
                    if (response.code == 0) {
                        // Both lists are cleared together to keep their indices in step.
                        dataList.clear();
                        rows.clear();
                        // A null data field is treated as an empty list, which then shows
                        // txtEmpty.
                        if (response.data != null) {
                            dataList.addAll(response.data);
                        }
                        for (ShipperReceiver item : dataList) {
                            // Example row: receiver "王五" with phone "13800000000" shows as "王五
                            // 13800000000", four spaces apart.
                            rows.add(item.receiver + "    " + item.phone);
                        }
                        adapter.notifyDataSetChanged();
                        txtEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }

    /**
     * Validates name first, then phone, stopping at the first failure with a toast and no request;
     * on success it signs {receiver, phone} and posts them.
     */
    private void addReceiver() {
        ADKSystemUtils.hideKeyboard(this);
        String name = editName.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(mContext, "请输入收货人姓名");
            return;
        }
        if (!ADKSystemUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort(mContext, "请输入正确的手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("receiver", name);
        map.put("phone", phone);
        map.put("sign", HttpSignUtil.signParams(map));
        // On success this dialog is left open and loadList closes it, so it covers both the add
        // and the reload.
        CustomDialog.showProgressDialog(mContext);
        getApiService().uploadReceiverInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Inputs are cleared only after the server accepts the entry, so a rejected
                    // add keeps what the user typed.
                    if (response.code == 0) {
                        editName.setText("");
                        editPhone.setText("");
                        ToastUtil.showShort(mContext, "添加成功");
                        loadList();
                    } else {
                        CustomDialog.closeProgressDialog();
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }
}
