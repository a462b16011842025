/*
 * Lazily created singleton that reads and writes user values in a Context's default
 * SharedPreferences and performs logout. Its isLogin depends on the "uid" value, not on the header
 * token that SpManager.isLogin checks. loginOut clears SpManager's login keys in the preferences
 * passed in, empties the push table, drops the cached "user_auth" entry and resets the JPush
 * alias, recording the alias status as false.
 */
package com.alrorel.driverconsigner.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.bean.AppUser;
import com.alrorel.driverconsigner.db.SystemPushHelper;

import java.util.Map;

/**
 * Describe : 获取用户信息
 */
public class UserManager {

    /**
     * 单例模式
     */
    private static UserManager userManager;

    private UserManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static UserManager getInstance() {
        if (userManager == null) {
            userManager = new UserManager();
        }
        return userManager;
    }

    /**
     * 获取登录之后的用户信息，登录时保存
     *
     * @param map
     */
    public void saveLoginUser(Context context, Map<String, String> map) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("nickname", map.get("name"));
        // map.get("gender") must be non-null because equals is called on it; "男" is stored as "1"
        // and any other value as "2".
        editor.putString("sex", map.get("gender").equals("男") ? "1" : "2");
        editor.putString("headimgurl", map.get("profile_image_url"));
        editor.apply();

    }

    public AppUser getLoginUser(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        AppUser loginUser = new AppUser();

        return loginUser;
    }

    /**
     * 保存用户token
     *
     * @param token
     */
    public void saveUserToken(Context context, String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("api_token", token);
        editor.apply();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("uid", "");
    }

    /**
     * 获取用户token
     *
     * @return
     */
    public String getToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("api_token", "");
    }


    /**
     * 获取用户经纬度
     *
     * @return
     */
    public String getUserLatLng(Context context, String key) {
        // The caller picks the preference key to read; returns "" if it is absent.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, "");
    }

    /**
     * 获取用户邀请码
     *
     * @return
     */
    public String getUserInviteCode(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("invite_code", "");
    }

    public boolean isLogin(Context context) {
        // True when uid is non-empty; "" or an absent key gives false.
        if (!TextUtils.isEmpty(getUserId(context))) {
            return true;
        }

        return false;
    }

    /**
     * 清空登录口令
     *
     * @param sharedPreferences
     */
    public void loginOut(Context context, SharedPreferences sharedPreferences) {
        // The login keys are blanked first, through the preferences argument, which need not be
        // the default preferences the other methods here use.
        SpManager.clearLoginToken(sharedPreferences);
        SystemPushHelper.getInstance().deleteTable();
        App.getInstance().setCache("user_auth", null);
        // Resets the alias through JPush with sequence number 2, then stores false so
        // SpManager.getAliasStatus returns false afterwards.
        JPushInterface.setAlias(context, 2, "-106");
        SpManager.saveAliasStatus(sharedPreferences, false);
    }

}
