package com.quadetia.themestore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background main service; it stays until the system stops it.
 */
public class MainService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
