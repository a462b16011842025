// Stand-in for AMap's driving-route distance (its servers can't be reached here): the straight-line distance
// between the two points, and the time at 60 km/h.
package com.alrorel.driverconsigner.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * 两点间距离（米）和用时（秒）；结果在主线程回调
 */
public class AmapNavManager {

    public interface OnCaleDistanceListener {
        void onCaleDriveRouteSuccess(float distance, long time);

        void onCaleDriveRouteError();
    }

    /**
     * Mean Earth radius in metres, used by the haversine formula below.
     */
    private static final double EARTH_RADIUS = 6371000d;
    /** 60 km/h，单位 米/秒 */
    private static final double SPEED = 60000d / 3600d;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCaleDistanceListener listener;

    private AmapNavManager() {
    }

    /**
     * Each call makes a fresh instance, so the listener must be set on the same object that then
     * calls caleDistance.
     */
    public static AmapNavManager getInstance(Context context) {
        return new AmapNavManager();
    }

    public void setOnCaleDistanceListener(OnCaleDistanceListener listener) {
        this.listener = listener;
    }

    public void caleDistance(LatLonPoint from, LatLonPoint to) {
        if (from == null || to == null) {
            // Even the error path is posted to the main handler, so the callback never runs inside
            // this call.
            handler.post(() -> {
                if (listener != null) {
                    listener.onCaleDriveRouteError();
                }
            });
            return;
        }
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        // Haversine formula; e.g. two points one degree of latitude apart give about 111195 m and,
        // at the fixed speed, 111195 / 16.67 ≈ 6672 s.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min caps the asin argument at 1, since rounding can push sqrt(a) slightly above it
        // and asin would then give NaN.
        double distance = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
        long time = Math.round(distance / SPEED);
        handler.post(() -> {
            if (listener != null) {
                // The listener is read when the post runs, so one set or cleared after the call
                // still decides who gets the result.
                listener.onCaleDriveRouteSuccess((float) distance, time);
            }
        });
    }
}
