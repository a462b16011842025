/*
 * Keeps at most one blocking progress dialog, held in a static field. Showing a new one first
 * dismisses the previous one. Closing clears the field, so the next call starts fresh.
 */
package com.alrorel.driverconsigner.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框
 */
public class CustomDialog {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, "加载中...");
    }

    public static void showProgressDialog(Context context, String msg) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        // Not cancelable, so back presses leave it up until closeProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException e) {
                // 页面已关闭
            }
            // Cleared even when dismiss threw, so a dead dialog is never dismissed twice.
            progressDialog = null;
        }
    }
}
