/*
 * Service-fee enquiry screen on the plain base page, giving a header title and one label/extra-key
 * pair that pairs the shipper label with "string_id".
 */
package com.alrorel.driverconsigner.activity;

import com.alrorel.driverconsigner.base.BasePlainActivity;

/**
 * 服务费说明与咨询（简单页面）：显示货主
 */
public class SourceDetailAskServiceActivity extends BasePlainActivity {

    @Override
    protected String headTitle() {
        return "服务费咨询";
    }

    @Override
    protected String[][] contentKeys() {
        return new String[][]{{"货主", "string_id"}};
    }
}
