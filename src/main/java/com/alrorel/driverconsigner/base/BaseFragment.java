/*
 * Fragment counterpart of BaseActivity. onAttach stores the context and shared helpers.
 * onCreateView inflates and binds the layout, registers with EventBus, and runs initView then
 * bodyMethod before the view is returned. onDestroyView releases the ButterKnife binding, while
 * the EventBus registration lasts until onDestroy.
 */
package com.alrorel.driverconsigner.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrorel.driverconsigner.http.ApiFactory;
import com.alrorel.driverconsigner.http.ApiService;
import com.alrorel.driverconsigner.http.ErrorManager;

import org.simple.eventbus.EventBus;

/**
 * 所有 Fragment 的基类：setLayoutResource -> ButterKnife -> initView -> bodyMethod
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected SharedPreferences mSetting;

    protected ErrorManager mErrorManager;

    protected LocalBroadcastManager mBroadcastManager;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mSetting = PreferenceManager.getDefaultSharedPreferences(context);
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Built here rather than in onAttach, from the host activity, which is attached by this
        // point.
        mErrorManager = new ErrorManager(getActivity());
        EventBus.getDefault().register(this);
        // Both run before onViewCreated, so subclasses get bound views but the view is not yet in
        // its parent.
        initView();
        bodyMethod();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the injected view fields so they do not outlive the view.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected ApiService getApiService() {
        return ApiFactory.getApiService();
    }

    protected abstract int setLayoutResource();

    protected abstract void initView();

    protected abstract void bodyMethod();
}
