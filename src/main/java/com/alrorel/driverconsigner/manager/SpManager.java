/*
 * Static helpers that store and read the app's saved settings in whatever SharedPreferences
 * instance the caller passes in, each under a fixed string key declared at the top. The class
 * keeps no state of its own; the preferences file is the shared state, so a value saved by one
 * save method is what the matching get method returns later. Every write goes through an Editor
 * and apply(), which updates the in-memory map at once and writes to disk in the background.
 * Getters fall back to fixed defaults when a key is absent, and the login keys are written
 * together and cleared together.
 */
package com.alrorel.driverconsigner.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrorel.driverconsigner.utils.Logger;

public class SpManager {

    /**
     * Log tag passed to Logger.e by isLogin; it holds the simple class name "SpManager".
     */
    private static String TAG = SpManager.class.getSimpleName();

    /**
     * Each of these strings is the key a value is stored under; changing one leaves values already
     * saved on a device under the old key unreachable, so existing installs would read the default
     * instead.
     */
    private static String login_user_id = "login_user_id";
    private static String login_sign_key = "login_sign_key";
    private static String login_header_token = "login_header_token";

    private static String qiniu_token = "qiniu_token";
    private static String qiniu_token_time = "qiniu_token_time";

    private static String location_province = "location_province";
    private static String location_city = "location_city";
    private static String location_district = "location_district";
    private static String location_city_code = "location_city_code";
    private static String location_city_lat = "location_city_lat";
    private static String location_city_lon = "location_city_lon";

    private static String jpush_alias_status = "jpush_alias_status";
    private static String have_new_notice = "have_new_notice";
    private static String have_new_special_goods = "have_new_special_goods";

    private static String user_mine_phone = "user_mine_phone";
    private static String user_mine_name = "user_mine_name";
    private static String user_mine_portrait = "user_mine_portrait";

    private static String user_car_number = "user_car_number";
    private static String user_car_long = "user_car_long";
    private static String user_car_type = "user_car_type";

    private static String app_service_phone = "app_service_phone";

    private static String show_share_copy_tips = "show_share_copy_tips";

    private static String auth_failed_content = "auth_failed_content";
    private static String show_auth_failed_content = "show_auth_failed_content";

    private static String show_welcome_guide_version = "show_welcome_guide_version";
    private static String guide_publish = "guide_publish";
    private static String Splash_Privacy = "Splash_Privacy";  //展示隐私

    private static String RongIM_token = "RongIM_token";

    private static String Current_Source_Id = "Current_Source_Id";

    private static String Login_GetCheckCode_Stamp = "Login_GetCheckCode_Stamp";

    /**
     * 保存融云token
     *
     * @param sharedPreferences
     * @param rongIM_token
     */
    public static void saveRongToken(SharedPreferences sharedPreferences, String rongIM_token) {
        // Per the SharedPreferences.Editor contract, passing null removes the key, after which
        // getRongToken returns the "" default.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(RongIM_token, rongIM_token);
        editor.apply();
    }

    /**
     * 获取融云token
     *
     * @param sharedPreferences
     * @return
     */
    public static String getRongToken(SharedPreferences sharedPreferences) {
        // An absent key yields "" rather than null, and surrounding whitespace is trimmed, so
        // callers can test the result with isEmpty without a null check.
        return sharedPreferences.getString(RongIM_token, "").trim();
    }

    /**
     * 保存登录口令
     *
     * @param sharedPreferences
     * @param signKey
     * @param headerToken
     * @param userId
     */
    public static void saveLoginToken(SharedPreferences sharedPreferences, String signKey, String headerToken, String userId) {
        // All three login values go into one editor and one apply(), so a reader never sees a new
        // sign key paired with an old header token.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(login_sign_key, signKey);
        editor.putString(login_header_token, headerToken);
        editor.putString(login_user_id, userId);
        editor.apply();
    }

    /**
     * 清空登录口令
     *
     * @param sharedPreferences
     */
    public static void clearLoginToken(SharedPreferences sharedPreferences) {
        // Blanks the three login values and also the RongIM token, so after this call getRongToken
        // returns "" as well; the values are set to "" rather than removed, which the getters and
        // isLogin treat the same as absent.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(login_sign_key, "");
        editor.putString(login_header_token, "");
        editor.putString(login_user_id, "");
        editor.putString(RongIM_token, "");
        editor.apply();
    }

    /**
     * 获取登录口令SignKey
     *
     * @return
     */
    public static String getLoginSignKey(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(login_sign_key, "").trim();
    }

    /**
     * 获取登录口令HeaderToken
     *
     * @return
     */
    public static String getLoginHeaderToken(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(login_header_token, "").trim();
    }

    /**
     * Returns the id saved by saveLoginToken, trimmed, or "" before any login and after
     * clearLoginToken.
     */
    public static String getLoginUserId(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(login_user_id, "").trim();
    }

    /**
     * 判断是否是登录的return
     *
     * @param sharedPreferences
     * @return
     */
    public static boolean isLogin(SharedPreferences sharedPreferences) {
        // Reads the untrimmed header token, so the answer rests on exactly what saveLoginToken
        // stored: "" (after clearLoginToken) or an absent key gives false, any other string gives
        // true.
        String loginHeaderToken = sharedPreferences.getString(login_header_token, "");
        // Logs only whether the token is empty, not the token itself.
        Logger.e(TAG, "loginHeaderToken empty = " + TextUtils.isEmpty(loginHeaderToken));
        return !TextUtils.isEmpty(loginHeaderToken);
    }

    /**
     * 保存七牛token时间
     *
     * @param time
     */
    public static void saveQiniuTokenTime(SharedPreferences sharedPreferences, long time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(qiniu_token_time, time);
        editor.apply();
    }

    /**
     * 获取七牛token时间
     *
     * @param sharedPreferences
     */
    public static long getQiniuTokenTime(SharedPreferences sharedPreferences) {
        // Returns 0 when no time has been saved; the unit is whatever the caller passed to
        // saveQiniuTokenTime.
        return sharedPreferences.getLong(qiniu_token_time, 0);
    }

    /**
     * 保存位置信息
     *
     * @param sharedPreferences
     * @param province
     * @param city
     * @param district
     * @param cityCode
     * @param lat
     * @param lon
     */
    public static void saveLocation(SharedPreferences sharedPreferences, String province, String city, String district, String cityCode,
                                    double lat, double lon) {
        // Coordinates are stored as strings made by string concatenation, i.e. Double.toString, so
        // lat 31.23 becomes "31.23"; getLocationLngLat parses them back with Double.parseDouble.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(location_province, province);
        edit.putString(location_city, city);
        edit.putString(location_district, district);
        edit.putString(location_city_code, cityCode);
        edit.putString(location_city_lat, lat + "");
        edit.putString(location_city_lon, lon + "");
        edit.apply();
    }

    /**
     * 获取位置信息数组
     *
     * @param sharedPreferences
     * @return
     */
    public static String[] getLocation(SharedPreferences sharedPreferences) {
        // The array order is fixed as [province, city, district, cityCode, lat, lon]; each absent
        // entry is "" and nothing is trimmed, so callers index by position.
        return new String[]{sharedPreferences.getString(location_province, ""), sharedPreferences.getString(location_city, ""),
                sharedPreferences.getString(location_district, ""), sharedPreferences.getString(location_city_code, ""),
                sharedPreferences.getString(location_city_lat, ""), sharedPreferences.getString(location_city_lon, "")};
    }

    public static Double[] getLocationLngLat(SharedPreferences sharedPreferences) {
        // The defaults here are "0", not "", so before any saveLocation the method returns {0.0,
        // 0.0} instead of failing to parse.
        String lngStr = sharedPreferences.getString(location_city_lon, "0");
        String latStr = sharedPreferences.getString(location_city_lat, "0");
        // Longitude comes first: for a saved lat 31.23 and lon 121.47 the result is {121.47,
        // 31.23}, the reverse of the lat-then-lon order in getLocation.
        return new Double[]{Double.parseDouble(lngStr), Double.parseDouble(latStr)};
    }

    /**
     * 保存Alias状态
     *
     * @param sharedPreferences
     * @param jpushAliasStatus
     */
    public static void saveAliasStatus(SharedPreferences sharedPreferences, boolean jpushAliasStatus) {
        // UserManager.loginOut writes false here after resetting the JPush alias.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(jpush_alias_status, jpushAliasStatus);
        editor.apply();
    }

    /**
     * 获取Alias状态
     *
     * @param sharedPreferences
     * @return
     */
    public static boolean getAliasStatus(SharedPreferences sharedPreferences) {
        // Defaults to false before anything is saved.
        return sharedPreferences.getBoolean(jpush_alias_status, false);
    }


    /**
     * 保存分享提示展示
     *
     * @param sharedPreferences
     * @param show
     */
    public static void saveShareCopyTipsShow(SharedPreferences sharedPreferences, boolean show) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(show_share_copy_tips, show);
        editor.apply();
    }

    /**
     * 获取分享展示提示
     *
     * @param sharedPreferences
     * @return
     */
    public static boolean getShareCopyTipsShow(SharedPreferences sharedPreferences) {
        // Unlike the other boolean getters here this defaults to true, so it returns true until
        // saveShareCopyTipsShow stores false.
        return sharedPreferences.getBoolean(show_share_copy_tips, true);
    }


    /**
     * 保存七牛token
     *
     * @param token
     */
    public static void saveQiniuToken(SharedPreferences sharedPreferences, String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(qiniu_token, token);
        editor.apply();
    }

    /**
     * 获取七牛token
     *
     * @param sharedPreferences
     */
    public static String getQiniuToken(SharedPreferences sharedPreferences) {
        // Trimmed like the login values and "" when none is saved; the token and its time from
        // saveQiniuTokenTime are written by separate calls and separate apply()s.
        return sharedPreferences.getString(qiniu_token, "").trim();
    }

    /**
     * 保存消息是否有未读
     *
     * @param sharedPreferences
     * @param hasNew
     */
    public static void saveNoticeHasNew(SharedPreferences sharedPreferences, boolean hasNew) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(have_new_notice, hasNew);
        editor.apply();
    }

    /**
     * 获取消息是否有新
     *
     * @param sharedPreferences
     */
    public static boolean getNoticeHasNew(SharedPreferences sharedPreferences) {
        // Defaults to false until saveNoticeHasNew stores true.
        return sharedPreferences.getBoolean(have_new_notice, false);
    }

    /**
     * 保存特色货源是否有未读
     *
     * @param sharedPreferences
     * @param hasNew
     */
    public static void saveSpecialGoodsHasNew(SharedPreferences sharedPreferences, boolean hasNew) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(have_new_special_goods, hasNew);
        editor.apply();
    }

    /**
     * 获取特色货源是否有新
     *
     * @param sharedPreferences
     */
    public static boolean getSpecialGoodsHasNew(SharedPreferences sharedPreferences) {
        // Defaults to false until saveSpecialGoodsHasNew stores true.
        return sharedPreferences.getBoolean(have_new_special_goods, false);
    }

    /**
     * 保存我的信息
     *
     * @param sharedPreferences
     * @param phone
     * @param name
     * @param portrait
     */
    public static void saveUserMineInfo(SharedPreferences sharedPreferences, String phone, String name, String portrait) {
        // Phone, name and portrait are written in one apply(), and getUserMineInfo returns them in
        // that same order.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(user_mine_phone, phone);
        edit.putString(user_mine_name, name);
        edit.putString(user_mine_portrait, portrait);
        edit.apply();
    }

    /**
     * 获取我的信息
     *
     * @param sharedPreferences
     * @return
     */
    public static String[] getUserMineInfo(SharedPreferences sharedPreferences) {
        // Index 0 is phone, 1 name, 2 portrait; absent entries are "" and are not trimmed.
        return new String[]{sharedPreferences.getString(user_mine_phone, ""), sharedPreferences.getString(user_mine_name, ""),
                sharedPreferences.getString(user_mine_portrait, "")};
    }

    /**
     * 保存我的车辆信息
     * @param sharedPreferences
     * @param carNumber
     * @param carLong
     * @param carType
     */
    public static void saveUserCarInfo(SharedPreferences sharedPreferences, String carNumber, String carLong, String carType) {
        // Number, carLong and type are written in one apply(), matching the order getUserCarInfo
        // returns.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(user_car_number, carNumber);
        edit.putString(user_car_long, carLong);
        edit.putString(user_car_type, carType);
        edit.apply();
    }

    /**
     * 获取车辆信息
     * @param sharedPreferences
     * @return
     */
    public static String[] getUserCarInfo(SharedPreferences sharedPreferences) {
        // Index 0 is carNumber, 1 carLong, 2 carType; absent entries are "".
        return new String[]{
                sharedPreferences.getString(user_car_number, ""),
                sharedPreferences.getString(user_car_long, ""),
                sharedPreferences.getString(user_car_type, "")
        };
    }

    /**
     * 保存7788信息
     *
     * @param sharedPreferences
     * @param servicePhone
     */
    public static void saveApp7788Info(SharedPreferences sharedPreferences, String servicePhone) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(app_service_phone, servicePhone);
        edit.apply();
    }

    /**
     * 获取7788客服电话
     *
     * @param sharedPreferences
     * @return
     */
    public static String getApp7788Info4ServicePhone(SharedPreferences sharedPreferences) {
        // Not trimmed, unlike the token getters; returns "" when never saved.
        return sharedPreferences.getString(app_service_phone, "");
    }

    /**
     * 保存认证失败
     *
     * @param sharedPreferences
     * @param content
     */
    public static void saveAuthFailed(SharedPreferences sharedPreferences, String content) {
        // Stores the reason and raises the show flag in the same apply(), so getShowAuthFailed
        // turns true whenever new content is saved.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(auth_failed_content, content);
        edit.putBoolean(show_auth_failed_content, true);
        edit.apply();
    }

    /**
     * 保存认证提示框已提示，下次不在提示
     *
     * @param sharedPreferences
     */
    public static void saveShowAuthFailedDialog(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Clears only the flag; the reason text stays, and getAuthFailedContent still returns it.
        edit.putBoolean(show_auth_failed_content, false);
        edit.apply();
    }

    /**
     * 获取认证失败的提示框是否需要展示
     *
     * @param sharedPreferences
     * @return
     */
    public static boolean getShowAuthFailed(SharedPreferences sharedPreferences) {
        // False by default, and false again after saveShowAuthFailedDialog.
        return sharedPreferences.getBoolean(show_auth_failed_content, false);
    }

    /**
     * 获取认证失败的原因
     *
     * @param sharedPreferences
     * @return
     */
    public static String getAuthFailedContent(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(auth_failed_content, "");
    }

    /**
     * 保存欢迎页引导页展示的版本
     * 0为 未展示
     *
     * @param sharedPreferences
     * @param version
     */
    public static void saveWelcomeGuideVersion(SharedPreferences sharedPreferences, int version) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(show_welcome_guide_version, version);
        edit.apply();
    }

    /**
     * 获取欢迎页引导页展示的版本
     *
     * @param sharedPreferences
     * @return
     */
    public static int getWelcomeGuideVersion(SharedPreferences sharedPreferences) {
        // Returns 0 until saveWelcomeGuideVersion has been called.
        return sharedPreferences.getInt(show_welcome_guide_version, 0);
    }

    /**
     * 保存是否需要发布提示第一次
     *
     * @param sharedPreferences
     * @param publish
     */
    public static void saveGuidePublish(SharedPreferences sharedPreferences, boolean publish) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(guide_publish, publish);
        edit.apply();
    }

    /**
     * 获取是否需要发布提示第一次
     *
     * @param sharedPreferences
     * @return
     */
    public static boolean getGuidePublish(SharedPreferences sharedPreferences) {
        // Defaults to false before saveGuidePublish is called.
        return sharedPreferences.getBoolean(guide_publish, false);
    }

    /**
     * 保存隐私已展示
     * @param sharedPreferences
     * @param shown
     */
    public static void saveSplashPrivacyStatus(SharedPreferences sharedPreferences, boolean shown) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(Splash_Privacy, shown);
        edit.apply();
    }

    /**
     * 获取隐私展示状态
     * @param sharedPreferences
     * @return
     */
    public static boolean getSplashPrivacyStatus(SharedPreferences sharedPreferences) {
        // Defaults to false until saveSplashPrivacyStatus stores true.
        return sharedPreferences.getBoolean(Splash_Privacy, false);
    }

    /**
     * 保存当前选中卡片id
     * @param sharedPreferences
     * @param currentSourceId
     */
    public static void saveCurrentSourceId(SharedPreferences sharedPreferences, String currentSourceId) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Overwrites the previous id; passing null removes it, after which getCurrentSourceId
        // returns "".
        edit.putString(Current_Source_Id, currentSourceId);
        edit.apply();
    }

    /**
     *获取选中卡片id
     * @param sharedPreferences
     */
    public static String getCurrentSourceId(SharedPreferences sharedPreferences) {
        // Not trimmed; "" when nothing is saved.
        return sharedPreferences.getString(Current_Source_Id,"");
    }

}
