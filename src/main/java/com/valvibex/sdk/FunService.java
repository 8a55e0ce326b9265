package com.valvibex.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the ad engine is told to use for its downloads.
 */
public class FunService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
