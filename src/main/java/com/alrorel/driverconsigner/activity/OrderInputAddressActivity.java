/*
 * Lets the user pick a province, city and district, type a detailed address, search it as a point
 * of interest, and open one result on a map screen. initView reads the intent extras, wires the
 * region popup and registers the search callbacks; the callbacks fill dataList and use the adapter
 * that bodyMethod creates. The header confirm button joins the region text and the typed address
 * into one query. Tapping a result passes it, the chosen region array and the event-bus key to the
 * map screen, and a result code of 10064 from that screen closes this one.
 */
package com.alrorel.driverconsigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.City;
import com.alrorel.driverconsigner.manager.AmapPoiSearchManager;
import com.alrorel.driverconsigner.popupwindow.LocationOrderPopupWindow;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Title: OrderInputAddressActivity
 * Description: 输入地址页面
 */

public class OrderInputAddressActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.txt_rightText)
    TextView txtRightText;
    @BindView(R.id.txt_ssq)
    TextView txtSsq;
    @BindView(R.id.edit_inputAddress)
    EditText editInputAddress;
    @BindView(R.id.ll_selectLine)
    View llSelectLine;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.txt_addressTitle)
    TextView txtAddressTitle;

    /**
     * Key read from the launching intent and passed unchanged to the map screen.
     */
    private String intentEventBusKey;
    /**
     * Region prefix for the search query; it starts as the intent extra, each popup selection
     * replaces it, and while it is empty the search is refused.
     */
    private String intentAddress;//已选取的地址
    private AmapPoiSearchManager poiSearchManager;
    /**
     * Current search results, read by the adapter and the item-click handler and replaced as a
     * whole on each successful search.
     */
    List<PoiItem> dataList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Province, city and district from the popup, in that order; it stays null until the popup is
     * used, and while null a tap on a result is refused.
     */
    private City[] chooseCityArr;//选取的城市

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_order_input_address;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("详细地址");
        txtRightText.setText("确定");
        // The region is checked first, then the typed address; both must be non-empty before the
        // progress dialog opens, and each search callback closes it again.
        txtRightText.setOnClickListener(view -> {
            //隐藏键盘
            ADKSystemUtils.hideKeyboard((Activity) mContext);
            if (TextUtils.isEmpty(intentAddress)) {
                ToastUtil.showShort(mContext, "请选择省市区");
                return;
            }
            String address = editInputAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showShort(mContext, "请输入详细地址");
                return;
            }
            CustomDialog.showProgressDialog(mContext, "正在搜索...");
            // The query is the region text followed directly by the typed address, so region AB
            // and address C give the query ABC; the other two arguments are empty strings.
            poiSearchManager.search(intentAddress + address, "", "");
        });
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        intentAddress = intent.getStringExtra("string_address");
        intentEventBusKey = intent.getStringExtra("string_event_bus_key");
        // A type of "0" labels the section as the loading place; any other value labels it as the
        // unloading place.
        String type = intent.getStringExtra("string_type");
        if (type.equals("0"))
            txtAddressTitle.setText("装货地");
        else
            txtAddressTitle.setText("卸货地");
        llSelectLine.setOnClickListener(view -> {
            LocationOrderPopupWindow window = new LocationOrderPopupWindow(mContext);
            window.setOnChooseOverListener(chooseCityArr -> {
                this.chooseCityArr = chooseCityArr;
                // By default the label joins all three names, so A, B and C give ABC.
                String regionName = chooseCityArr[0].name + chooseCityArr[1].name + chooseCityArr[2].name;
                if (chooseCityArr[0].name.equals(chooseCityArr[1].name)) { //如果k1==k2说明是直辖市...
                    regionName = chooseCityArr[0].name + chooseCityArr[2].name;
                } else {//普通市区地区
                    // For an ordinary region a district named 全市 or 全县 is dropped, so A, B, 全市
                    // gives AB.
                    if (chooseCityArr[2].name.equals("全市") || chooseCityArr[2].name.equals("全县"))
                        regionName = chooseCityArr[0].name + chooseCityArr[1].name;
                }
                // The label becomes the new query prefix and overrides the value from the intent.
                intentAddress = regionName;
                txtSsq.setText(regionName);
            });
            // The popup is anchored to the back button.
            window.show(imgBack);
        });
        // All three callbacks below close the progress dialog that the confirm button opened.
        poiSearchManager = AmapPoiSearchManager.getInstance(mContext);
        poiSearchManager.setOnSearchPoiResultListener(new AmapPoiSearchManager.OnSearchPoiResultListener() {
            @Override
            public void onSearchResultSuccess(ArrayList<PoiItem> poiItems) {
                //搜索成功
                dataList.clear();
                // Clearing and refilling keeps the same list instance that the adapter reads.
                dataList.addAll(poiItems);
                adapter.notifyDataSetChanged();
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onSearchResultNoData() {
                //无搜索结果
                ToastUtil.showShort(mContext, "未获取到有效地址，请确认地址是否有误");
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onSearchResultError() {
                //搜索出错
                ToastUtil.showShort(mContext, "未搜索到位置，请重新输入 ");
                CustomDialog.closeProgressDialog();
            }
        });
    }

    @Override
    protected void bodyMethod() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The position indexes dataList, the same list that getCount and getView read.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A region given only by the intent extra has no ids; the next screen needs them.
            if (chooseCityArr == null) {
                ToastUtil.showShort(mContext, "请选择省市区");
                return;
            }
            PoiItem poiItem = dataList.get(position);
            Intent intent = new Intent(mContext, MapShowPointActivity.class);
            intent.putExtra("Domain_PoiItem", poiItem);
            // The array is wrapped by Arrays.asList, whose list is Serializable, so it can travel
            // as an intent extra.
            intent.putExtra("arr_city", (Serializable) Arrays.asList(chooseCityArr));
            intent.putExtra("string_event_bus_key", intentEventBusKey);
            // Request code 10064; onActivityResult compares the result code with the same number.
            startActivityForResult(intent, 10064);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 10064 finishes this screen; any other code leaves it open.
        switch (resultCode) {
            case 10064:
                Log.e(TAG, "onActivityResult requestCode = 10064");
                finish();
                break;
        }
    }


    /**
     * Rows are built from dataList by position; getItem and getItemId return fixed values, so
     * lookups by position go to dataList directly.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so inflating and binding
            // happen once per row view.
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_amap_address_list, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            PoiItem poiItem = dataList.get(i);
            String address = "";
            // When the district name equals the city name, the district is left out: city X with
            // district X gives province, X and snippet rather than X twice.
            if (!poiItem.getCityName().equals(poiItem.getAdName()))
                address = MessageFormat.format("{0}{1}{2}{3}", poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getAdName(), poiItem.getSnippet());
            else
                address = MessageFormat.format("{0}{1}{2}", poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getSnippet());

            Log.e(TAG, "poiItem.getProvinceName() = " + poiItem.getProvinceName());
            Log.e(TAG, "poiItem.getCityName() = " + poiItem.getCityName());
            Log.e(TAG, "poiItem.getAdName() = " + poiItem.getAdName());
            Log.e(TAG, "poiItem.getSnippet() = " + poiItem.getSnippet());

            viewHolder.txtAddressTitle.setText(poiItem.getTitle());
            viewHolder.txtAddressDetail.setText(address);
            return view;
        }

        class ViewHolder {
            @BindView(R.id.txt_addressTitle)
            TextView txtAddressTitle;
            @BindView(R.id.txt_addressDetail)
            TextView txtAddressDetail;

            /**
             * Binds the title and detail text views of one row.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
