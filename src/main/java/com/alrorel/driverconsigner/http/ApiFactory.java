/*
 * Creates one shared Retrofit ApiService on first request, wired with Gson for bodies, RxJava2 for
 * call results and an OkHttp client running LoggingInterceptor. The static fields are filled when
 * the class first loads, so apiToken starts from the saved login token and versionCode from the
 * installed version.
 */
package com.alrorel.driverconsigner.http;

import android.preference.PreferenceManager;

import com.alrorel.driverconsigner.app.App;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.driverconsigner.utils.ADKSystemUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 ApiService。服务器地址取系统属性 api.base.url（默认本机）。
 */
public class ApiFactory {

    /**
     * Read once when the class loads; setting the system property afterwards changes nothing here.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8765/");

    /**
     * 请求头 token，登录后设置，启动时取已保存的登录 token
     */
    public static String apiToken = SpManager.getLoginHeaderToken(PreferenceManager.getDefaultSharedPreferences(App.getInstance()));

    /**
     * Evaluated once at class load, like apiToken, and depends on App.getInstance() at that
     * moment.
     */
    public static String versionCode = "" + ADKSystemUtils.getVersionCode(App.getInstance());

    private static ApiService apiService;

    /**
     * Synchronized so two threads can't both build a service; every call after the first returns
     * that same instance.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
