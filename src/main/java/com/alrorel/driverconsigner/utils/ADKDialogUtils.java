/*
 * Static builders for three alert dialogs: a plain tip, a prompt matching the
 * identity-verification status, and a confirmation before leaving verification. Each returns
 * without showing anything when the context is an Activity that is finishing.
 */
package com.alrorel.driverconsigner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alrorel.driverconsigner.activity.AuthConsignerActivity;

/**
 * 常用对话框
 */
public class ADKDialogUtils {

    /**
     * 退出认证确认后的回调
     */
    public interface OnAuthBackListener {
        void onBack();
    }

    /**
     * 提示框：一条消息和一个“我知道了”按钮
     */
    public static void showTipsDialog(Context context, String msg) {
        if (isFinishing(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("我知道了", null)
                .create()
                .show();
    }

    /**
     * 未认证时的提示：renzhenStatus 0 通过（不提示），1 未填写，2 审核中，3 审核未通过。
     * 1 和 3 的“去认证”打开 AuthConsignerActivity；2 只提示正在审核。
     *
     * @param action 要做的事，如 "发货"、"支付服务费"
     */
    public static void showAuthDialog(Context context, int renzhenStatus, String action) {
        // Status 3 gets the rejected text, and every other status except 0 and 2 gets the
        // not-yet-verified text; both come with a button that opens AuthConsignerActivity.
        if (renzhenStatus == 0 || isFinishing(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("身份认证");
        if (renzhenStatus == 2) {
            builder.setMessage("您的认证资料正在审核中，审核通过后才能" + action + "，请耐心等待")
                    .setPositiveButton("我知道了", null);
        } else {
            String msg = renzhenStatus == 3
                    ? "您的身份认证未通过，请重新认证后再" + action
                    : "您还没有完成身份认证，认证通过后才能" + action;
            builder.setMessage(msg)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去认证", (dialog, which) ->
                            context.startActivity(new Intent(context, AuthConsignerActivity.class)));
        }
        builder.create().show();
    }

    /**
     * 确认退出认证：确认时先执行 listener，再关闭当前 Activity；“继续认证”只关闭对话框
     */
    public static void showAuthBackDialog(Context context, OnAuthBackListener listener) {
        if (isFinishing(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("身份认证尚未完成，确定要退出吗？")
                .setNegativeButton("继续认证", null)
                .setPositiveButton("退出", (dialog, which) -> {
                    // The listener runs before finish, so it runs while the Activity is not yet
                    // finishing.
                    if (listener != null) {
                        listener.onBack();
                    }
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Showing a dialog on a finishing Activity can fail with a bad window token; a context that
     * isn't an Activity is never treated as finishing.
     */
    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
