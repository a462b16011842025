/*
 * Signs a request's parameter map by hashing its sorted pairs plus the login sign key read from
 * default preferences; the caller's map is copied, not changed.
 */
package com.alrorel.driverconsigner.http;

import android.preference.PreferenceManager;

import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.manager.SpManager;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名：按 key 升序拼接 k=v&...&key=登录签名秘钥，MD5 大写
 */
public class HttpSignUtil {

    public static String signParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys so insertion order doesn't change the signature: {b=2, a=1}
        // gives "a=1&b=2&key=..."; a null value is written as the text null.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(SpManager.getLoginSignKey(PreferenceManager.getDefaultSharedPreferences(App.getInstance())));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // Each digest byte becomes two uppercase hex digits, giving a 32-character result.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required of every Java platform; wrapping keeps the method free of
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
