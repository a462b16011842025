/*
 * Formats an address for display: "  12 Main St " becomes "12 Main St", while null, "" or "   "
 * becomes the placeholder.
 */
package com.alrorel.driverconsigner.utils;

import android.text.TextUtils;

/**
 * 显示用的小工具
 */
public class AlrorelUtils {

    /**
     * 详细地址：空时显示“无”，否则去掉首尾空白
     */
    public static String formatAddress(String address) {
        return TextUtils.isEmpty(address) || TextUtils.isEmpty(address.trim()) ? "无" : address.trim();
    }
}
