/*
 * Builds a bottom popup with a day list and a time-slot list, each preselected on its first row.
 * On confirm it reports the checked labels and their positions through OnChooseOverListener. Day
 * labels are computed once in the constructor from the current time, so a popup kept open past
 * midnight still shows the earlier dates. Cancel only dismisses.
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
import android.widget.TextView;

import com.alrorel.driverconsigner.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 装货 / 卸货时间选择：日期（今天、明天、之后按 "MM月dd日"）+ 时段（全天或四个 6 小时时段）。
 * 确定后回调 timeArr = {日期, 时段}，wheelIndex = {日期序号, 时段序号}（时段 0 为全天）
 */
public class PublishTimePopupWindow extends PopupWindow {

    public interface OnChooseOverListener {
        void callback(String[] timeArr, int[] wheelIndex);
    }

    /** 可选的天数（从今天起） */
    private static final int DAY_COUNT = 7;
    private static final String[] SLOTS = {"全天", "00:00 ~ 06:00", "06:00 ~ 12:00", "12:00 ~ 18:00", "18:00 ~ 24:00"};

    private final List<String> days = new ArrayList<>();
    private final ListView lvDay;
    private final ListView lvSlot;
    private OnChooseOverListener listener;

    public PublishTimePopupWindow(Context context, String title) {
        // Being focusable, with a background set and outside touches allowed, lets a touch outside
        // dismiss the popup like cancel.
        super(View.inflate(context, R.layout.pop_publish_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.txt_title)).setText(title);

        days.add("今天");
        days.add("明天");
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        long now = System.currentTimeMillis();
        // Positions 0 and 1 hold the fixed labels, so with DAY_COUNT 7 the loop adds five dates,
        // the one at position i being i days after now.
        for (int i = 2; i < DAY_COUNT; i++) {
            // The 24L makes the offset long; in int, i * 86,400,000 would overflow from i = 25.
            days.add(format.format(new Date(now + i * 24L * 60 * 60 * 1000)));
        }

        lvDay = view.findViewById(R.id.lv_day);
        lvDay.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvDay.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, days));
        lvDay.setItemChecked(0, true);

        lvSlot = view.findViewById(R.id.lv_slot);
        lvSlot.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvSlot.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, SLOTS));
        lvSlot.setItemChecked(0, true);

        view.findViewById(R.id.txt_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.txt_confirm).setOnClickListener(v -> {
            // getCheckedItemPosition gives -1 when nothing is checked, and that is clamped to the
            // first row. For example, the third day with slot 2 gives {that day's date, "06:00 ~
            // 12:00"} and {2, 2}.
            int day = Math.max(lvDay.getCheckedItemPosition(), 0);
            int slot = Math.max(lvSlot.getCheckedItemPosition(), 0);
            dismiss();
            if (listener != null) {
                listener.callback(new String[]{days.get(day), SLOTS[slot]}, new int[]{day, slot});
            }
        });
    }

    public void setOnChooseOverListener(OnChooseOverListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
