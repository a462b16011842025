/*
 * Shows the special cars attached to a cargo source as a list and opens a driver's page when a row
 * is tapped. The cars arrive as a serializable list extra in initHeadView and are copied into the
 * cars field. The adapter and click handler both index into that same list by row position. When
 * the event bus delivers a driver id under the tag "refresh_special_car_list", every car with that
 * id is dropped and the list redraws.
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
import com.alrorel.driverconsigner.bean.SourceShipper;
import com.facebook.drawee.view.SimpleDraweeView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源指定的专车（"Domain_sourceSpecial"）：点一行打开司机主页，移除专车后这一行消失
 */
public class SourceSpecialCarListActivity extends BaseActivity {

    /**
     * Backing list for the adapter. Row position equals list index, so the click handler and
     * getView both read it directly by position.
     */
    private final List<SourceShipper.SpecialCarBean> cars = new ArrayList<>();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("指定专车");
        // The extra is unchecked-cast; a missing extra gives null and leaves the list empty rather
        // than failing.
        List<SourceShipper.SpecialCarBean> list = (List<SourceShipper.SpecialCarBean>) getIntent().getSerializableExtra("Domain_sourceSpecial");
        if (list != null) {
            cars.addAll(list);
        }
    }

    @Override
    protected void initView() {
        ListView listView = findViewById(R.id.listView);
        // The adapter field is initialized when the activity is constructed, so it is already
        // non-null here even though it is declared lower in the class.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SourceShipper.SpecialCarBean car = cars.get(position);
            Intent intent = new Intent(mContext, SpecialCarDriverDetailActivity.class);
            // The driver page receives the driver id and phone number, plus a flag marking that it
            // was opened from a special-car list.
            intent.putExtra("string_id", car.driverId);
            intent.putExtra("string_phone_number", car.userMob);
            intent.putExtra("boolean_is_special_in", true);
            startActivity(intent);
        });
    }

    @Override
    protected void bodyMethod() {
    }

    /**
     * Delivered on the main thread, so it can change cars and notify the adapter without extra
     * synchronization.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "refresh_special_car_list")
    private void onSpecialCarRemoved(String driverId) {
        // Walks backwards so removing index i never shifts entries not yet checked. With ids [a,
        // b, a] and driverId a, indices 2 and 0 are removed, leaving [b].
        for (int i = cars.size() - 1; i >= 0; i--) {
            if (driverId.equals(cars.get(i).driverId)) {
                cars.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the ListView offers one and inflates item_list_row
            // only otherwise.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_list_row, parent, false);
            SourceShipper.SpecialCarBean car = cars.get(position);
            // The portrait is set only when the car has a logo URL; otherwise the view keeps
            // whatever image it already shows.
            if (car.userLogo != null) {
                ((SimpleDraweeView) view.findViewById(R.id.img_portrait)).setImageURI(Uri.parse(car.userLogo));
            }
            ((TextView) view.findViewById(R.id.txt_title)).setText(car.realName);
            ((TextView) view.findViewById(R.id.txt_subtitle)).setText(car.plateNum + " / " + car.carLong + "米 / " + car.vehicleType);
            ((TextView) view.findViewById(R.id.txt_right)).setText("");
            return view;
        }
    };
}
