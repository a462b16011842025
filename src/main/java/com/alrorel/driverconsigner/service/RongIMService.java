package com.alrorel.driverconsigner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain stand-in for the chat SDK's connection service: the chat SDK is another maker's service
 * that can't be reached here, so this service connects nothing and stops at once.
 */
public class RongIMService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
