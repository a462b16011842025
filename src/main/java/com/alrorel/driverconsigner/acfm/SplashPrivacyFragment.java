/*
 * Shows a privacy consent dialog at startup that cannot be cancelled, and reports the user's
 * choice through a callback. The caller must pass the callback through init before any button is
 * pressed, because both choice handlers call it without a null check. The two text links open
 * WebViewActivity, passing 0 for the agreement link and 4 for the privacy link as the int_index
 * extra.
 */
package com.alrorel.driverconsigner.acfm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.WebViewActivity;

/**
 * 启动页隐私政策弹窗：同意 / 不同意
 */
public class SplashPrivacyFragment extends DialogFragment {

    public interface SplashDialogCallback {
        void onRefuse();

        void onAgree();
    }

    private SplashDialogCallback callback;

    public void init(SplashDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog, so the user has to pick agree or
        // refuse.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_splash_privacy, container, false);
        view.findViewById(R.id.txt_agreement).setOnClickListener(v -> openPage(0));
        view.findViewById(R.id.txt_privacy).setOnClickListener(v -> openPage(4));
        view.findViewById(R.id.btn_refuse).setOnClickListener(v -> {
            // Dismissing first means the dialog is already gone by the time the callback reacts.
            dismiss();
            callback.onRefuse();
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dismiss();
            callback.onAgree();
        });
        return view;
    }

    private void openPage(int index) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("int_index", index);
        startActivity(intent);
    }
}
