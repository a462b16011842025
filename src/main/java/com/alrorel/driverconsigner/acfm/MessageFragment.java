/*
 * Shows the fm_message layout with no setup and no data loading, since initView and bodyMethod are
 * both empty.
 */
package com.alrorel.driverconsigner.acfm;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseFragment;

/**
 * 通知（占位页面）
 */
public class MessageFragment extends BaseFragment {

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_message;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void bodyMethod() {
    }
}
