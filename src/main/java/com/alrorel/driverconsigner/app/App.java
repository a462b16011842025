/*
 * Application object that keeps itself in a static field, starts DBFlow and Fresco, and holds two
 * in-memory maps for values shared across pages.
 */
package com.alrorel.driverconsigner.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    /**
     * Set in onCreate, so it is null before the Application starts; FileUtil.getSaveDir returns no
     * folder in that case.
     */
    private static App instance;

    /**
     * 内存缓存（认证信息、支付信息等）
     */
    private final Map<String, Object> cache = new HashMap<>();

    private final Map<String, String> params = new HashMap<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlowManager.init(this);
        // Fresco is set up before any page runs, which SimpleDraweeView needs before it can load
        // images.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }

    public void setCache(String key, Object value) {
        cache.put(key, value);
    }

    public Object getCache4Key(String key) {
        return cache.get(key);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }
}
