/*
 * Title bar plus one text view listing labelled values taken from the starting Intent's extras.
 */
package com.alrorel.driverconsigner.base;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;

/**
 * 简单页面：标题栏（返回 + 标题）和调用方传来的内容，不请求服务器
 */
public abstract class BasePlainActivity extends BaseActivity {

    protected TextView txtContent;

    /**
     * 页面标题
     */
    protected abstract String headTitle();

    /**
     * 要显示的内容：{标签, extra 的 key}，只显示调用方带了的
     */
    protected abstract String[][] contentKeys();

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_plain;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtHeadTitle = findViewById(R.id.txt_headTitle);
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText(headTitle());
    }

    @Override
    protected void initView() {
        txtContent = findViewById(R.id.txt_content);
    }

    @Override
    protected void bodyMethod() {
        StringBuilder sb = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // With pairs {"A","k1"} and {"B","k2"} and only k2 present as 5, the text is "B：5";
        // missing or null extras add no line.
        for (String[] item : contentKeys()) {
            if (extras != null && extras.get(item[1]) != null) {
                sb.append(item[0]).append("：").append(extras.get(item[1])).append('\n');
            }
        }
        // trim drops the newline after the last line; with no matching extras the text is empty.
        txtContent.setText(sb.toString().trim());
    }
}
