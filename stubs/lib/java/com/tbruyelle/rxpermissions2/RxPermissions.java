// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by Maven Central: asks for runtime permissions and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * {@link #request(String...)} emits one Boolean and completes: true at once when every permission is
 * already granted; otherwise it asks through Android's permission flow (a headless support Fragment
 * added to the activity calls requestPermissions) and emits whether all were granted in the answer.
 * A context that is not a support FragmentActivity cannot ask: it emits false. Subscribe on the main thread.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                if (!(context instanceof FragmentActivity)) {
                    Log.w(TAG, "cannot ask for permissions from " + context + ": not a FragmentActivity");
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                permissionFragment((FragmentActivity) context).ask(permissions, emitter);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static RxPermissionsFragment permissionFragment(Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(RxPermissionsFragment.TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
