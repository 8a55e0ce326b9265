package com.quadetia.themestore.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the billing service's binder while it is connected. Without the store's billing service
 * nothing is ever paid.
 */
public class InAppBillingManager {
    private static InAppBillingManager mThis = null;
    private IBinder mService;

    public static synchronized InAppBillingManager getInstance() {
        if (mThis == null) {
            mThis = new InAppBillingManager();
        }
        return mThis;
    }

    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };
}
