/*
 * Shows a bottom popup of three cascading lists for province, city and district, with no
 * whole-area entries, so list positions map straight to region indexes. Clicking a province
 * refills the city list and empties the district list, and clicking a city refills the district
 * list. The province and city fields carry those picks between clicks. The popup is dismissed and
 * OnChooseOverListener called only once a district is clicked.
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
 * 发货地址的省 / 市 / 区选择（地区数据见 assets/regions.json）；选中区后回调 {省, 市, 区}
 */
public class LocationOrderPopupWindow extends PopupWindow {

    public interface OnChooseOverListener {
        void onChooseOver(City[] cityArr);
    }

    private final Context context;
    private final List<Region> provinces;
    private Region province;
    private Region city;
    private final ListView lvProvince;
    private final ListView lvCity;
    private final ListView lvDistrict;
    private OnChooseOverListener listener;

    public LocationOrderPopupWindow(Context context) {
        // Being focusable, with a background set and outside touches allowed, lets a touch outside
        // dismiss the popup without any callback.
        super(View.inflate(context, R.layout.pop_location_order, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View view = getContentView();
        provinces = Region.load(context);
        lvProvince = view.findViewById(R.id.lv_province);
        lvCity = view.findViewById(R.id.lv_city);
        lvDistrict = view.findViewById(R.id.lv_district);
        for (ListView lv : new ListView[]{lvProvince, lvCity, lvDistrict}) {
            // Single choice mode, together with the activated row layout in fill, keeps the picked
            // row highlighted in each column.
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        fill(lvProvince, provinces);
        lvProvince.setOnItemClickListener((parent, v, position, id) -> {
            province = provinces.get(position);
            // city is reset and the district list emptied so that a district of the previous
            // province can't be picked. A region with no children leaves its next list empty, and
            // the choice can't finish.
            city = null;
            fill(lvCity, province.children);
            fill(lvDistrict, new ArrayList<>());
        });
        lvCity.setOnItemClickListener((parent, v, position, id) -> {
            city = province.children.get(position);
            fill(lvDistrict, city.children);
        });
        lvDistrict.setOnItemClickListener((parent, v, position, id) -> {
            Region district = city.children.get(position);
            dismiss();
            if (listener != null) {
                listener.onChooseOver(new City[]{province.toCity(), city.toCity(), district.toCity()});
            }
        });
    }

    private void fill(ListView listView, List<Region> regions) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.name);
        }
        // Without clearing, the checked position from the old list would stay highlighted on the
        // same row of the new one.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, names));
    }

    public void setOnChooseOverListener(OnChooseOverListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
