/*
 * Helper for pages that show a load or unload time from a saved date and a slot code.
 */
package com.alrorel.driverconsigner.base;

import android.text.TextUtils;

/**
 * 带装卸货时间的页面：把发布时保存的日期（yyyy-MM-dd）和时段编号显示为“MM月dd日 时段”
 */
public abstract class BaseLoadUnloadActivity extends BaseActivity {

    /**
     * 时段编号，与发布页 handlerTime 的编码一致："0" 全天，"1".."4" 四个时段
     */
    private static final String[] SLOTS = {"全天", "00:00 ~ 06:00", "06:00 ~ 12:00", "12:00 ~ 18:00", "18:00 ~ 24:00"};

    protected String formatLoadUnloadTime(String date, String slot) {
        String day = date == null ? "" : date;
        // Only a ten-character date is reformatted, with characters 5–6 as the month and 8–9 as
        // the day. Any other length is shown as given, and null becomes "".
        if (day.length() == 10) {
            day = day.substring(5, 7) + "月" + day.substring(8, 10) + "日";
        }
        // Null, empty or non-digit slots give -1, and then, as with a number past 4, only the day
        // is returned; slot "2" appends 06:00 ~ 12:00.
        int index = TextUtils.isDigitsOnly(slot == null ? "" : slot) && !TextUtils.isEmpty(slot) ? Integer.parseInt(slot) : -1;
        return index >= 0 && index < SLOTS.length ? day + " " + SLOTS[index] : day;
    }
}
