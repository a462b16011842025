/*
 * Lets the user pick a coupon for payment from a list loaded from the server, or decline to use
 * one. initHeadView reads the coupon the caller already chose. initView hooks up the list and the
 * bottom "不使用优惠券" button. bodyMethod loads up to fifty coupons with one signed request into the
 * coupons list that backs the adapter. Tapping a row returns that coupon under "Domain_coupon"
 * with RESULT_SELECT; the bottom button returns RESULT_NONE with no data.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Coupon;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择优惠券：列出可用的优惠券，选中返回 16654（"Domain_coupon"），不使用返回 16655
 */
public class CouponSelectActivity extends BaseActivity {

    /**
     * Result codes passed to setResult, which let the caller tell a pick from a decline.
     */
    public static final int RESULT_SELECT = 16654;
    public static final int RESULT_NONE = 16655;

    private TextView txtEmpty;
    private ListView listView;
    /**
     * Backs the adapter. It is changed only in the success callback on the main thread, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<Coupon> coupons = new ArrayList<>();
    /**
     * 支付页已选的优惠券，可为空
     */
    private Coupon intentCoupon;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_list;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("选择优惠券");
        // May be null when nothing has been chosen yet. It is used only to mark the matching row
        // as selected.
        intentCoupon = (Coupon) getIntent().getSerializableExtra("Domain_coupon");
    }

    @Override
    protected void initView() {
        txtEmpty = findViewById(R.id.txt_empty);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // No header view is added to the list, so position indexes coupons directly.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("Domain_coupon", coupons.get(position));
            setResult(RESULT_SELECT, data);
            finish();
        });
        TextView txtBottom = findViewById(R.id.txt_bottom);
        txtBottom.setText("不使用优惠券");
        txtBottom.setVisibility(View.VISIBLE);
        txtBottom.setOnClickListener(v -> {
            // No Intent is attached, so the caller sees RESULT_NONE with null data.
            setResult(RESULT_NONE);
            finish();
        });
    }

    @Override
    protected void bodyMethod() {
        // The dialog is closed in both the success and the error callbacks, so it cannot be left
        // open after the request ends.
        CustomDialog.showProgressDialog(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("status", "0");
        params.put("page", "1");
        params.put("pageSize", "50");
        // The signature is computed over status, page and pageSize before "sign" itself is added,
        // so any new parameter must be put before this line to be covered.
        params.put("sign", HttpSignUtil.signParams(params));
        // The request runs on the io scheduler and the results arrive on the main thread, because
        // the callbacks touch views and the adapter.
        getApiService().getCouponList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Code 0 counts as success. Any other code goes to the shared error manager
                    // with the server's message, and the old list stays unchanged.
                    if (response.code == 0) {
                        coupons.clear();
                        // A null data list still clears the old rows and leads to the empty text
                        // being shown.
                        if (response.data != null) {
                            coupons.addAll(response.data);
                        }
                        adapter.notifyDataSetChanged();
                        // The empty text is set on every load and shown only when no coupons came
                        // back.
                        txtEmpty.setText("暂无可用优惠劵");
                        txtEmpty.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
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
     * 满减券显示金额，折扣券（couponValue 为百分比）显示折数
     */
    static String couponText(Coupon coupon) {
        // couponType 0 shows "￥" followed by the value; any other type divides the value by ten,
        // so 85 becomes "8.5折".
        return coupon.couponType == 0 ? "￥" + coupon.couponValue : coupon.couponValue / 10f + "折";
    }

    /**
     * Reads coupons live, so notifyDataSetChanged is needed after every change to that list.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, so every text on the row is set again here to
            // avoid stale content from a recycled row.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_list_row, parent, false);
            Coupon coupon = coupons.get(position);
            // The coupon rows use the shared list-row layout without its portrait image.
            view.findViewById(R.id.img_portrait).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_title)).setText(coupon.sourceName);
            ((TextView) view.findViewById(R.id.txt_subtitle)).setText("有效期至 " + coupon.endTime
                    + (intentCoupon != null && intentCoupon.couponId == coupon.couponId ? "（已选）" : ""));
            ((TextView) view.findViewById(R.id.txt_right)).setText(couponText(coupon));
            return view;
        }
    };
}
