/*
 * Read-only route page: gives BasePlainActivity a title and eight label/extra-key pairs, four for
 * the loading point and four for the unloading point.
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 装卸货路线（简单页面）：显示起点和终点；坐标以 String 传入
 */
public class MapNavShipperActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "查看路线";
    }

    @Override
    protected String[][] contentKeys() {
        // Each inner array pairs a label with an extra key.
        return new String[][]{{"装货城市", "string_from_city_name"}, {"装货地址", "string_from_city_detail_address"}, {"装货坐标纬度", "double_from_lat"}, {"装货坐标经度", "double_from_lng"}, {"卸货城市", "string_to_city_name"}, {"卸货地址", "string_to_city_detail_address"}, {"卸货坐标纬度", "double_to_lat"}, {"卸货坐标经度", "double_to_lng"}};
    }
}
