/*
 * Reuses the transport agreement page under an insurance information title.
 */
package com.alrorel.driverconsigner.activity;

/**
 * 保险信息（简单页面）：打开 string_url
 */
public class WebSafeActivity extends WebNoticeActivity {

    @Override
    protected String headTitle() {
        return "保险信息";
    }
}
