/*
 * A service that clients bind to, getting the instance through KillBinder. START_STICKY asks the
 * system to recreate it after it is killed. When the user removes the app's task, it cancels all
 * of this app's notifications.
 */
package com.quadetia.themestore.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Cancels the app's notifications when its task is removed.
 */
public class KillNotificationsService extends Service {
    public static class KillBinder extends Binder {
        public final KillNotificationsService service;

        public KillBinder(KillNotificationsService service) {
            this.service = service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that hands the client this service instance.
        return new KillBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * cancelAll clears only this app's notifications.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        super.onTaskRemoved(rootIntent);
    }
}
