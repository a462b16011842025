/*
 * Shows a tips dialog whose btn_know button dismisses it, and sizes the dialog window each time
 * the fragment starts.
 */
package com.alrorel.driverconsigner.acfm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;

/**
 * 发布货源页的"功能说明"弹窗
 */
public class PublishTipsDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_publish_tips, container, false);
        view.findViewById(R.id.btn_know).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window can be absent, so the size is set only when both exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Integer math: a display 1080 pixels wide gives 1080 * 85 / 100 = 918 pixels, and the
            // height wraps the content.
            int width = ADKDisplayUtil.getDisplayMetrics(getContext()).widthPixels * 85 / 100;
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
