/*
 * Two-column single-choice picker. The Selection extra fills both columns, either with goods type
 * and packing or with vehicle length and type, depending on string_type. bodyMethod restores the
 * previous choice from 'list_limit_select_list' by matching names. The header's confirm text
 * checks both columns, builds the result list and sends it as a local broadcast, then finishes
 * without animation. Any string_type other than '0' is treated as the vehicle case.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.bean.Selection;
import com.alrorel.driverconsigner.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 货物类型 + 包装方式（string_type "0"）或 车长 + 车型（"1"）的选择；
 * 结果通过本地广播 "action_order_publish_filter" 交回：
 * "0" → [List&lt;GoodsTypeBean&gt;, List&lt;String&gt; 包装方式]，"1" → [String 车长, String 车型]
 */
public class OrderPublishSelectionActivity extends BaseActivity {

    /**
     * Never null after initView; a missing extra becomes an empty Selection.
     */
    private Selection selection;
    private String type;
    /**
     * Display names, kept index-aligned with the lists they come from so a checked position maps
     * back to the source item.
     */
    private List<String> firstNames = new ArrayList<>();
    private List<String> secondNames = new ArrayList<>();
    private ListView lvFirst;
    private ListView lvSecond;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_order_publish_selection;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        TextView txtRightText = findViewById(R.id.txt_rightText);
        txtRightText.setText("确定");
        txtRightText.setOnClickListener(v -> confirm());
        // Read here; initView, bodyMethod and confirm all branch on it.
        type = getIntent().getStringExtra("string_type");
        ((TextView) findViewById(R.id.txt_headTitle)).setText("0".equals(type) ? "货物类型" : "车长车型");
    }

    @Override
    protected void initView() {
        selection = (Selection) getIntent().getSerializableExtra("Domain_Selection");
        // An empty Selection leaves both columns empty, so confirm can only report that nothing is
        // chosen.
        if (selection == null) {
            selection = new Selection();
        }
        TextView txtFirstTitle = findViewById(R.id.txt_firstTitle);
        TextView txtSecondTitle = findViewById(R.id.txt_secondTitle);
        if ("0".equals(type)) {
            txtFirstTitle.setText("货物类型");
            txtSecondTitle.setText("包装方式");
            if (selection.goodsType != null) {
                // Names are added in goodsType order, which confirm relies on when it calls
                // goodsType.get(first).
                for (Selection.GoodsTypeBean bean : selection.goodsType) {
                    firstNames.add(bean.goodsTypeName);
                }
            }
            if (selection.packType != null) {
                secondNames.addAll(selection.packType);
            }
        } else {
            txtFirstTitle.setText("车长(米)");
            txtSecondTitle.setText("车型");
            if (selection.vehicleLong != null) {
                firstNames.addAll(selection.vehicleLong);
            }
            if (selection.vehicleType != null) {
                secondNames.addAll(selection.vehicleType);
            }
        }
        lvFirst = findViewById(R.id.lv_first);
        lvSecond = findViewById(R.id.lv_second);
        // Single-choice mode is what lets getCheckedItemPosition in confirm return the tapped row.
        lvFirst.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvSecond.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvFirst.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, firstNames));
        lvSecond.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, secondNames));
    }

    @Override
    protected void bodyMethod() {
        // 上次的选择
        List<?> last = (List<?>) getIntent().getSerializableExtra("list_limit_select_list");
        if (last == null) {
            return;
        }
        if ("0".equals(type)) {
            // For goods the saved list holds two lists: element 0 of GoodsTypeBean and element 1
            // of packing strings. Only the first item of each is restored, matched by name.
            if (last.size() > 0 && last.get(0) instanceof List && !((List<?>) last.get(0)).isEmpty()) {
                Selection.GoodsTypeBean bean = (Selection.GoodsTypeBean) ((List<?>) last.get(0)).get(0);
                check(lvFirst, firstNames.indexOf(bean.goodsTypeName));
            }
            if (last.size() > 1 && last.get(1) instanceof List && !((List<?>) last.get(1)).isEmpty()) {
                check(lvSecond, secondNames.indexOf(((List<?>) last.get(1)).get(0)));
            }
        } else {
            // For vehicles the saved entries are plain strings: if firstNames is ['4.2', '6.8']
            // and last.get(0) is '6.8', indexOf gives 1 and that row is checked.
            if (last.size() > 0) {
                check(lvFirst, firstNames.indexOf(last.get(0)));
            }
            if (last.size() > 1) {
                check(lvSecond, secondNames.indexOf(last.get(1)));
            }
        }
    }

    private static void check(ListView listView, int position) {
        // indexOf returns -1 for a name that is not offered this time, so a saved name that is no
        // longer in the list is skipped.
        if (position >= 0) {
            listView.setItemChecked(position, true);
        }
    }

    private void confirm() {
        // INVALID_POSITION means nothing is checked in that column; each column is checked
        // separately with its own message.
        int first = lvFirst.getCheckedItemPosition();
        int second = lvSecond.getCheckedItemPosition();
        boolean goods = "0".equals(type);
        if (first == ListView.INVALID_POSITION) {
            ToastUtil.showShort(mContext, goods ? "请选择货物类型" : "请选择车长");
            return;
        }
        if (second == ListView.INVALID_POSITION) {
            ToastUtil.showShort(mContext, goods ? "请选择包装方式" : "请选择车型");
            return;
        }
        // An ArrayList is used because putExtra needs a Serializable list.
        ArrayList<Object> result = new ArrayList<>();
        if (goods) {
            List<Selection.GoodsTypeBean> goodsTypes = new ArrayList<>();
            goodsTypes.add(selection.goodsType.get(first));
            List<String> packTypes = new ArrayList<>();
            packTypes.add(secondNames.get(second));
            result.add(goodsTypes);
            result.add(packTypes);
        } else {
            result.add(firstNames.get(first));
            result.add(secondNames.get(second));
        }
        Intent intent = new Intent("action_order_publish_filter");
        intent.putExtra("list_limit_success", result);
        // type travels with the result so the receiver can tell which of the two shapes it got.
        intent.putExtra("string_type", type);
        mBroadcastManager.sendBroadcast(intent);
        finish();
        // Zero animations, so the picker closes without a transition.
        overridePendingTransition(0, 0);
    }
}
