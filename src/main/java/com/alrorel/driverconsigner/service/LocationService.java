/*
 * Started service that reads the device's last known position without asking for a fresh fix. It
 * reverse-geocodes that position to province, city, district and postal code, saves those with the
 * coordinates through SpManager, and then stops itself. When no position is available, nothing is
 * saved.
 */
package com.alrorel.driverconsigner.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.alrorel.driverconsigner.manager.SpManager;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取设备最近一次的位置，保存省市区和经纬度供列表页使用
 */
public class LocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Location location = lastKnownLocation();
        if (location != null) {
            String province = "", city = "", district = "", cityCode = "";
            try {
                // Any geocoder failure leaves the four names empty, but the coordinates are still
                // saved.
                List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address address = list.get(0);
                    province = address.getAdminArea() == null ? "" : address.getAdminArea();
                    city = address.getLocality() == null ? "" : address.getLocality();
                    district = address.getSubLocality() == null ? "" : address.getSubLocality();
                    cityCode = address.getPostalCode() == null ? "" : address.getPostalCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpManager.saveLocation(PreferenceManager.getDefaultSharedPreferences(this), province, city, district, cityCode,
                    location.getLatitude(), location.getLongitude());
        }
        // stopSelf(startId) stops only if no newer start request came in, and START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // The network provider is tried before GPS, and the first non-null fix wins.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限
        }
        // Also reached when location permission is missing, since getLastKnownLocation then throws
        // SecurityException.
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
