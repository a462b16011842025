/*
 * Handles two push broadcasts: the alias-set result, which updates the saved alias status, and a
 * custom message, which is stored as an unread notice. For a message, the title and text come from
 * the intent, and the id, type and time come from its JSON extras. After the row is inserted, the
 * new-notice flag is set and an event tagged refresh_notice_tips is posted, so open screens can
 * update.
 */
package com.alrorel.driverconsigner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alrorel.driverconsigner.bean.SystemPush;
import com.alrorel.driverconsigner.db.SystemPushHelper;
import com.alrorel.driverconsigner.manager.SpManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的广播：设置别名的结果、自定义消息
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";

    /**
     * UserManager.loginOut 用 sequence 2 把别名重置为 "-106"，它自己已保存状态 false
     */
    private static final int SEQUENCE_LOGOUT = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        if (ACTION_ALIAS_RESULT.equals(intent.getAction())) {
            int sequence = intent.getIntExtra("sequence", 0);
            // Defaults to -1, so a result without an errorCode is saved as a failure.
            int errorCode = intent.getIntExtra("errorCode", -1);
            Log.e(TAG, "设置别名结果 sequence=" + sequence + " alias=" + intent.getStringExtra("alias") + " errorCode=" + errorCode);
            if (sequence != SEQUENCE_LOGOUT) {
                // Skipped for the logout sequence, so its result doesn't overwrite the status
                // already saved.
                SpManager.saveAliasStatus(setting, errorCode == 0);
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            SystemPush push = new SystemPush();
            push.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            push.content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            try {
                JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                // optInt and optString give 0 and "" for missing keys, which is why an empty time
                // is filled in below.
                push.id = extra.optInt("id");
                push.type = extra.optString("type");
                push.time = extra.optString("time");
            } catch (JSONException e) {
                Log.e(TAG, "推送消息格式错误 " + e);
                // A message with malformed extras is dropped: nothing is stored, no flag is set
                // and no event is posted.
                return;
            }
            if (TextUtils.isEmpty(push.time)) {
                push.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            }
            push.read = 0;
            SystemPushHelper.getInstance().insertOne(push);
            SpManager.saveNoticeHasNew(setting, true);
            EventBus.getDefault().post(true, "refresh_notice_tips");
        }
    }
}
