package com.quadetia.themestore.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.service.MainService;

/**
 * Starts the main service, at boot and when the app sends to it.
 */
public class ReceiverCenter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MainService.class));
    }
}
