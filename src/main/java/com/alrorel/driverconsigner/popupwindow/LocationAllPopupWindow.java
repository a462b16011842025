/*
 * Shows a bottom popup of three cascading lists (province, city and district), each headed by a
 * whole-area entry, and reports the picked trio through OnChooseOverListener. The province list is
 * loaded once in the constructor. Clicking a province fills the city list and clicking a city
 * fills the district list, and the province and city fields carry those picks to later clicks.
 * Choosing any whole-area entry or any district ends the choice: the popup is dismissed and the
 * listener is called.
 */
package com.alrorel.driverconsigner.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.bean.City;
import com.alrorel.driverconsigner.bean.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 找货的出发地 / 目的地选择（地区数据见 assets/regions.json），每级第一项是整片地区：
 * 省列表首项“全国”，市列表首项“全省”（id 100），区列表首项“全市”。
 * 回调 {省, 市, 区}：选“全国”得 {全国, 全国, 全国}；选“全省”得 {省, 全省, 空名}；选“全市”得 {省, 市, 全市}
 */
public class LocationAllPopupWindow extends PopupWindow {

    public interface OnChooseOverListener {
        void onChooseOver(City[] cityArr);
    }

    private final Context context;
    private final List<Region> provinces;
    private Region province;
    private Region city;
    private final ListView lvCity;
    private final ListView lvDistrict;
    private OnChooseOverListener listener;

    public LocationAllPopupWindow(Context context) {
        // Being focusable, with a background set and outside touches allowed, lets a touch outside
        // the popup dismiss it.
        super(View.inflate(context, R.layout.pop_location_order, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View view = getContentView();
        provinces = Region.load(context);
        ListView lvProvince = view.findViewById(R.id.lv_province);
        lvCity = view.findViewById(R.id.lv_city);
        lvDistrict = view.findViewById(R.id.lv_district);
        fill(lvProvince, "全国", provinces);
        lvProvince.setOnItemClickListener((parent, v, position, id) -> {
            if (position == 0) {
                // One City object fills all three slots here.
                City all = city(0, "全国");
                choose(all, all, all);
                return;
            }
            // The whole-area entry sits at position 0, so list position p maps to index p - 1; for
            // example, position 3 picks provinces.get(2).
            province = provinces.get(position - 1);
            fill(lvCity, "全省", province.children);
            // The old district list is cleared so that no district of the previous province can be
            // clicked before a new city is chosen.
            lvDistrict.setAdapter(null);
        });
        lvCity.setOnItemClickListener((parent, v, position, id) -> {
            if (position == 0) {
                choose(province.toCity(), city(100, "全省"), city(0, ""));
                return;
            }
            city = province.children.get(position - 1);
            fill(lvDistrict, "全市", city.children);
        });
        lvDistrict.setOnItemClickListener((parent, v, position, id) -> {
            // A district click can only happen after a city click has set city for the current
            // province.
            City district = position == 0 ? city(0, "全市") : city.children.get(position - 1).toCity();
            choose(province.toCity(), city.toCity(), district);
        });
    }

    private static City city(int id, String name) {
        City city = new City();
        city.id = id;
        city.name = name;
        return city;
    }

    private void choose(City province, City city, City district) {
        dismiss();
        if (listener != null) {
            listener.onChooseOver(new City[]{province, city, district});
        }
    }

    /**
     * The whole-area name is always added first, which is what the p - 1 offset in the click
     * handlers relies on.
     */
    private void fill(ListView listView, String whole, List<Region> regions) {
        List<String> names = new ArrayList<>();
        names.add(whole);
        for (Region region : regions) {
            names.add(region.name);
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }

    public void setOnChooseOverListener(OnChooseOverListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
