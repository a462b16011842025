package com.alrorel.driverconsigner.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class ADKSystemUtils {

    /**
     * 打开拨号页面
     */
    public static void callNumberDIAL(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 中国大陆手机号：1 开头 11 位
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 吨 -> 千克："2.5" 得 2500（不足 1 千克的四舍五入）
     */
    public static long multiply1000(String value) {
        return new BigDecimal(value.trim()).multiply(BigDecimal.valueOf(1000))
                .setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * 千克 -> 吨："2500" 得 "2.5"，"25000" 得 "25"
     */
    public static String divide1000(String value) {
        BigDecimal tons = new BigDecimal(value.trim()).divide(BigDecimal.valueOf(1000));
        return tons.signum() == 0 ? "0" : tons.stripTrailingZeros().toPlainString();
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
