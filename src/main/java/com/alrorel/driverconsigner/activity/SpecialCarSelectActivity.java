/*
 * Lets the user pick several of the shipper's special cars from a multi-choice list and reports
 * the choice back over the event bus. bodyMethod fetches the car list from the API, builds one
 * display string per car in rows, and pre-checks the cars whose driver ids came in the
 * "string_ids" extra. Pressing the header's confirm button copies each row's check state into the
 * matching car's isSelect flag, then posts the whole list and closes the screen. dataList and rows
 * stay index-aligned, and the ListView's checked positions are keyed by that same index.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.SpecialCar;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 指定专车：列出货主的专车，多选，确定后发出 "select_special_car_success"（整个列表，选中的 isSelect 为 true）
 */
public class SpecialCarSelectActivity extends BaseActivity {

    /**
     * Cars from the server, in display order. Index i here is row i in the ListView.
     */
    private final ArrayList<SpecialCar> dataList = new ArrayList<>();
    /**
     * Display strings for the ArrayAdapter, built one per entry of dataList in the same order.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView txtEmpty;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_special_car_select;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("指定专车");
        TextView txtRightText = findViewById(R.id.txt_rightText);
        txtRightText.setText("确定");
        txtRightText.setOnClickListener(v -> confirm());
    }

    @Override
    protected void initView() {
        txtEmpty = findViewById(R.id.txt_empty);
        listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The system multiple-choice row layout supplies the check mark that CHOICE_MODE_MULTIPLE
        // toggles.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bodyMethod() {
        // Depends on initView having set listView and adapter, since the response handler uses
        // both.
        String ids = getIntent().getStringExtra("string_ids");
        // Preselected ids arrive as one string joined by semicolons, so "a;b" becomes [a, b]. A
        // null or empty extra gives an empty list, meaning nothing is pre-checked.
        List<String> selectedIds = TextUtils.isEmpty(ids) ? new ArrayList<>() : Arrays.asList(ids.split(";"));
        Map<String, String> map = new HashMap<>();
        // The signature is computed over the map before the "sign" key is added, so it covers only
        // the other parameters (none here).
        map.put("sign", HttpSignUtil.signParams(map));
        CustomDialog.showProgressDialog(mContext);
        getApiService().getSpecialCarList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The progress dialog is closed in both the success and the error callbacks,
                    // so it never stays open after the request ends.
                    CustomDialog.closeProgressDialog();
                    if (response.code == 0) {
                        if (response.data != null) {
                            dataList.addAll(response.data);
                        }
                        for (SpecialCar car : dataList) {
                            // Example row: driver name, four spaces, then plate / length with the
                            // suffix 米 / vehicle type.
                            rows.add(car.driverName + "    " + car.plateNum + " / " + car.carLong + "米 / " + car.vehicleType);
                        }
                        // The adapter must see the new rows before items are checked, so each
                        // position already exists in the list.
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < dataList.size(); i++) {
                            // Checks a row exactly when its driver id appears among the
                            // preselected ids.
                            listView.setItemChecked(i, selectedIds.contains(dataList.get(i).driverId));
                        }
                        txtEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // A nonzero code leaves the list empty and hands the code and message to
                        // the shared error handler.
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    CustomDialog.closeProgressDialog();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }

    /**
     * Marks each car as selected or not from the list's current checks, then posts the full list
     * rather than only the chosen cars.
     */
    private void confirm() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < dataList.size(); i++) {
            // A position never checked reads as false. Example: with three cars and rows 0 and 2
            // checked, isSelect becomes true, false, true.
            dataList.get(i).isSelect = checked != null && checked.get(i);
        }
        // If the list has not loaded yet, an empty list is posted.
        EventBus.getDefault().post(dataList, "select_special_car_success");
        finish();
    }
}
