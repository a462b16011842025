// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), not served by Maven Central: the headless fragment that asks and receives the answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Cancellable;

/**
 * Has no view. Each request gets its own request code; the answer, which the activity hands on to
 * this fragment, is emitted to the request's subscriber. An answer arriving after the activity was
 * recreated finds no pending request and is dropped.
 */
public class RxPermissionsFragment extends Fragment {

    static final String TAG = "com.tbruyelle.rxpermissions2.RxPermissionsFragment";

    /** Request codes must fit the lower 16 bits (support FragmentActivity rule). */
    private static int nextRequestCode = 1;

    private final SparseArray<ObservableEmitter<Boolean>> pending = new SparseArray<>();

    void ask(String[] permissions, ObservableEmitter<Boolean> emitter) {
        final int code = nextRequestCode;
        nextRequestCode = nextRequestCode >= 0xfff0 ? 1 : nextRequestCode + 1;
        pending.put(code, emitter);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                pending.remove(code);
            }
        });
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ObservableEmitter<Boolean> emitter = pending.get(requestCode);
        pending.remove(requestCode);
        if (emitter == null) {
            return;
        }
        // An empty answer means the request was interrupted: nothing was granted.
        boolean all = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        emitter.onNext(all);
        emitter.onComplete();
    }
}
