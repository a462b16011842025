/*
 * Confirms a chosen place: reads a PoiItem, a city list and an event-bus tag from the intent, and
 * shows the place's name, full address and coordinates. On confirm it posts the place together
 * with region ids and an address line, then finishes.
 */
package com.alrorel.driverconsigner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.City;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 确认地点。地图是一个简单的替身：只显示地点的名称、地址和经纬度；
 * 确定后在 "string_event_bus_key" 上发出 Pair&lt;PoiItem, {省id, 市id, 区id, 详细地址}&gt;，并以 10064 返回
 */
public class MapShowPointActivity extends BaseActivity {

    private PoiItem poiItem;
    private List<City> cityList;
    private String eventBusKey;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_map_show_point;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("确认地点");
    }

    @Override
    protected void initView() {
        // poiItem must be present, because initView dereferences it right away.
        poiItem = getIntent().getParcelableExtra("Domain_PoiItem");
        // Unchecked cast of the serialized list; confirm reads its first three entries.
        cityList = (List<City>) getIntent().getSerializableExtra("arr_city");
        eventBusKey = getIntent().getStringExtra("string_event_bus_key");
        ((TextView) findViewById(R.id.txt_poiTitle)).setText(poiItem.getTitle());
        ((TextView) findViewById(R.id.txt_poiAddress)).setText(poiItem.getProvinceName() + poiItem.getCityName()
                + poiItem.getAdName() + poiItem.getSnippet());
        ((TextView) findViewById(R.id.txt_poiLatLon)).setText("纬度 " + poiItem.getLatLonPoint().getLatitude()
                + "，经度 " + poiItem.getLatLonPoint().getLongitude());
    }

    @Override
    protected void bodyMethod() {
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String[] address = new String[4];
            // Only entries 0 to 2 of cityList are used, so it needs at least three; their ids
            // become address[0..2] as strings.
            for (int i = 0; i < 3; i++) {
                address[i] = String.valueOf(cityList.get(i).id);
            }
            // With snippet 'No. 5 Road' and title 'Gate A' the detail is 'No. 5 Road Gate A'; an
            // empty snippet leaves just the title.
            address[3] = TextUtils.isEmpty(poiItem.getSnippet())
                    ? poiItem.getTitle() : poiItem.getSnippet() + " " + poiItem.getTitle();
            // Posted with eventBusKey as the tag, so only subscribers for that tag receive it.
            EventBus.getDefault().post(new Pair<>(poiItem, address), eventBusKey);
            setResult(10064);
            finish();
        });
    }
}
