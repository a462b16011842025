/*
 * Static helper that turns fee strings held in fen into yuan price text.
 */
package com.alrorel.driverconsigner.manager;

import android.text.TextUtils;

/**
 * 货源数据的显示格式
 */
public class AlrorelDataManager {

    /**
     * 运费（分）：有每吨价格显示“每吨x元”，否则有整车价格显示“每车x元”，都没有显示“暂无价格”
     */
    public static String formatFreightMoney(String perTonFee, String freightFee) {
        if (!TextUtils.isEmpty(perTonFee)) {
            // Divides by 100 as a double: "12345" gives 每吨123.45元 and "500" gives 每吨5.0元;
            // non-numeric text throws NumberFormatException.
            return "每吨" + Double.parseDouble(perTonFee) / 100 + "元";
        } else if (!TextUtils.isEmpty(freightFee)) {
            return "每车" + Double.parseDouble(freightFee) / 100 + "元";
        }
        return "暂无价格";
    }
}
