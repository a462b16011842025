/*
 * Shows four single-choice lists (weight, length, type and goods type) filled from the Selection
 * passed as "Domain_Selection". initView builds each list with its first row checked. bodyMethod
 * then re-checks the rows from the previous filter in "list_limit_select_list". confirm reads the
 * four checked rows into a list and sends it by local broadcast. The clear button instead posts on
 * EventBus and closes without broadcasting. All three steps share the lists array, whose indexes 0
 * to 3 must match the order of the result list.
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

import org.simple.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 找货的筛选：重量 / 车长 / 车型 / 货物类型（每项首个是“不限”）。确定时经本地广播 "action_order_limit_filter"
 * 交回 "list_limit_success" = [String 重量, String 车长, String 车型, List&lt;GoodsTypeBean&gt; 货物类型]；
 * 清除时发 "find_order_select_limit_clear"
 */
public class FindOrderSelectionActivity extends BaseActivity {

    private Selection selection;
    /**
     * Index i holds the list for result slot i: 0 weight, 1 length, 2 type, 3 goods type.
     */
    private final ListView[] lists = new ListView[4];

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_find_order_selection;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("筛选");
        TextView txtRightText = findViewById(R.id.txt_rightText);
        txtRightText.setText("清除");
        txtRightText.setOnClickListener(v -> {
            EventBus.getDefault().post(true, "find_order_select_limit_clear");
            finish();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    protected void initView() {
        selection = (Selection) getIntent().getSerializableExtra("Domain_Selection");
        // Goods types are objects, so their names are copied out for the ArrayAdapter. Row i still
        // corresponds to selection.goodsType.get(i), which confirm relies on.
        List<String> goodsNames = new ArrayList<>();
        for (Selection.GoodsTypeBean bean : selection.goodsType) {
            goodsNames.add(bean.goodsTypeName);
        }
        int[] ids = {R.id.lv_weight, R.id.lv_carLength, R.id.lv_carType, R.id.lv_goodsType};
        List<?>[] names = {selection.weightRange, selection.vehicleLong, selection.vehicleType, goodsNames};
        for (int i = 0; i < 4; i++) {
            lists[i] = findViewById(ids[i]);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names[i]));
            // Checking row 0 up front gives each list a checked row before the user touches it,
            // which is what confirm reads back.
            lists[i].setItemChecked(0, true);
        }
    }

    @Override
    protected void bodyMethod() {
        // 上次的选择
        List<?> last = (List<?>) getIntent().getSerializableExtra("list_limit_select_list");
        // With no previous filter, every list stays on row 0.
        if (last == null) {
            return;
        }
        List<?>[] names = {selection.weightRange, selection.vehicleLong, selection.vehicleType};
        for (int i = 0; i < 3; i++) {
            // Matches the stored value by equals. A value that is no longer offered gives -1 and
            // leaves that list on row 0.
            int index = names[i].indexOf(last.get(i));
            if (index >= 0) lists[i].setItemChecked(index, true);
        }
        // Slot 3 is a list of goods-type beans. Only its first bean is used, and it is matched by
        // goodsTypeId rather than by object equality.
        List<?> goods = (List<?>) last.get(3);
        if (!goods.isEmpty()) {
            int id = ((Selection.GoodsTypeBean) goods.get(0)).goodsTypeId;
            for (int i = 0; i < selection.goodsType.size(); i++) {
                if (selection.goodsType.get(i).goodsTypeId == id) lists[3].setItemChecked(i, true);
            }
        }
    }

    private void confirm() {
        ArrayList<Object> result = new ArrayList<>();
        // Each entry is the source value at the checked row; for example, checking row 2 of the
        // weight list adds weightRange.get(2).
        result.add(selection.weightRange.get(lists[0].getCheckedItemPosition()));
        result.add(selection.vehicleLong.get(lists[1].getCheckedItemPosition()));
        result.add(selection.vehicleType.get(lists[2].getCheckedItemPosition()));
        ArrayList<Selection.GoodsTypeBean> goods = new ArrayList<>();
        // The goods type is wrapped in a one-element list, the shape bodyMethod reads back from
        // "list_limit_select_list" next time.
        goods.add(selection.goodsType.get(lists[3].getCheckedItemPosition()));
        result.add(goods);
        Intent intent = new Intent("action_order_limit_filter");
        // The cast selects the Serializable overload of putExtra, so every element of result must
        // be serializable.
        intent.putExtra("list_limit_success", (Serializable) result);
        mBroadcastManager.sendBroadcast(intent);
        finish();
    }
}
