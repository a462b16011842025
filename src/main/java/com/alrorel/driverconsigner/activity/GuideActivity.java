/*
 * Shows a sequence of full-screen guide images, once per page, for the page named by the
 * "string_class_name" extra. The images come from the static guides map, and the page name doubles
 * as a boolean key in mSetting. That key is written after the last image and checked on start, so
 * a guide already seen closes at once.
 */
package com.alrorel.driverconsigner.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseFullScreenActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户引导界面
 * <p>
 * 添加了新的页面，想添加引导的时候，需要在 static guides 里面先为页面确定好引导资源
 */

public class GuideActivity extends BaseFullScreenActivity {

    static Map<String, int[]> guides = new HashMap<>();

    @BindView(R.id.img_guide)
    ImageView imgGuide;

    private String intentClassName;

    static {
        guides.put("ShipperSourceMyPublishFragment", new int[]{R.drawable.help_shipper_publish_01});
        guides.put("fragmentNames", new int[]{R.drawable.amap_car, R.drawable.dir15});

    }

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_guide;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        intentClassName = getIntent().getStringExtra("string_class_name");

        if (getGuideIsShow(intentClassName)) {
            finish();
            return;
        }

        // The image index lives in the view's tag: with two images, a tap at index 1 computes 2,
        // which equals the length, so the key is saved and the activity ends.
        int[] images = guides.get(intentClassName);

        imgGuide.setImageResource(images[0]);
        imgGuide.setTag(0);
        imgGuide.setOnClickListener(view -> {
            int index = (int) view.getTag() + 1;
            if (index < images.length) {
                imgGuide.setImageResource(images[index]);
                imgGuide.setTag(index);
            } else {
                saveGuideShow(intentClassName);
                finish();
            }
        });

    }

    @Override
    protected void bodyMethod() {

    }

    private void saveGuideShow(String className) {
        SharedPreferences.Editor editor = mSetting.edit();
        editor.putBoolean(className, true);
        editor.apply();
    }

    private boolean getGuideIsShow(String className) {
        return mSetting.getBoolean(className, false);
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0 for both animations closes the guide with no transition.
        overridePendingTransition(0, 0);
    }
}
