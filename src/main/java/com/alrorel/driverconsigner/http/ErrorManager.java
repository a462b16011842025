/*
 * Turns server result codes and transport failures into reactions the user sees: a toast, a dialog
 * that cannot be cancelled, or a jump to another screen. serverResponseErrorHandler returns true
 * when it has taken over the flow and false both for success and for ordinary errors that only get
 * a toast, so a caller stops its own handling on true. The dialogs and logout need mContext to be
 * an Activity, because they show windows and logout casts it.
 */
package com.alrorel.driverconsigner.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.alrorel.driverconsigner.activity.AuthConsignerActivity;
import com.alrorel.driverconsigner.activity.LoginActivity;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.manager.UserManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;
import com.alrorel.driverconsigner.utils.ToastUtil;

public class ErrorManager {

    /**
     * Used for every toast, dialog, broadcast and activity start; it must be an Activity for the
     * dialog paths.
     */
    private Context mContext;

    private String TAG = "ErrorManager";

    public ErrorManager(Context context) {
        mContext = context;
    }

    /**
     * 请求接口错误码处理
     *
     * @param resultCode
     * @param msg
     * @return
     */
    public boolean serverResponseErrorHandler(int resultCode, String msg) {
        // 返回正常
        if (resultCode == 1) {
            // Code 1 means success: nothing is shown, and false lets the caller go on with the
            // data.
            return false;
        }

        //登录超时
        if (resultCode == 10001) {
            showNeedLoginDialog();
            // True tells the caller the session is over; the dialog is the only way forward.
            return true;
        }
        //封号
        if (resultCode == 10002) {
            deviceCloseDialog(msg);
            return true;
        }

        //其他设备登录
        if (resultCode == 10003) {
            otherDeviceLoginDialog();
            return true;
        }

        //未完成第二次认证审核
        if (resultCode == 10004) {
            // Opens the authentication screen without clearing login data, so the user stays
            // signed in.
            Intent intent = new Intent(mContext, AuthConsignerActivity.class);
            mContext.startActivity(intent);
            return true;
        }

        //无关错误其他错误
        ToastUtil.showLong(mContext, msg);
        // Any unlisted code shows msg as a long toast and returns false, the same value as
        // success. A caller has to tell the two apart by the code it already holds.
        return false;
    }

    /**
     * 请求失败错误拦截处理
     *
     * @param tag
     * @param e
     */
    public void httpErrorHandler(String tag, Throwable e) {
        Log.e(tag, "httpErrorHandler()");
        // A null throwable is only logged by tag, with no toast.
        if (e != null) {
            e.printStackTrace();
            ToastUtil.showShort(mContext, "网络出错，请稍后再试");
        }
    }

    /**
     * 需要登录弹窗
     */
    private void showNeedLoginDialog() {
        //清除本地保存的登录数据
        UserManager.getInstance().loginOut(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
        // Login data is cleared before the dialog appears, so no token is left even while the
        // dialog waits. The button clears it again and restarts at login.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("登录超时，为了您的账户安全，请重新登录");
        builder.setCancelable(false);
        builder.setPositiveButton("去登录", (dialog, which) -> {
            //清除本地保存的登录数据
            UserManager.getInstance().loginOut(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
            Intent login = new Intent(mContext, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back cannot
            // return to a signed-in screen.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(login);
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * 其他设备登录弹窗
     */
    private void otherDeviceLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("您的账号在其他设备上登录，您可以重新登录");
        builder.setCancelable(false);
        builder.setPositiveButton("去登录", (dialog, which) -> {
            // Unlike the timeout path, only the token is cleared here, and only once the button is
            // tapped.
            SpManager.clearLoginToken(PreferenceManager.getDefaultSharedPreferences(mContext));
            Intent intent = new Intent();
            // Broadcasting finish_action asks any screen listening for that action to close before
            // login starts.
            intent.setAction("finish_action");
            mContext.sendBroadcast(intent);
            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(loginIntent);
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * 封号弹窗
     *
     * @param msg
     */
    private void deviceCloseDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // Both buttons log out; this one also passes the service number to the system dialer
        // helper.
        builder.setNegativeButton("联系客服", (dialog, which) -> {
            logout();
            // 调用系统拨号
            ADKSystemUtils.callNumberDIAL(mContext, "12345678901");
            dialog.dismiss();
        });
        builder.setPositiveButton("我知道了", (dialog, which) -> {
            logout();
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * 注销登录
     */
    private void logout() {
        // Clears login data, broadcasts finish_action, restarts at login in a fresh task and then
        // finishes the current screen.
        UserManager.getInstance().loginOut(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
        Intent intent = new Intent();
        intent.setAction("finish_action");
        mContext.sendBroadcast(intent);
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(loginIntent);
        ((Activity) mContext).finish();
    }

}
