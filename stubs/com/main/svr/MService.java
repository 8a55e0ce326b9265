/*
 * Stand-in for the ad engine's background service: started every ten minutes, it does nothing.
 */
package com.main.svr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
