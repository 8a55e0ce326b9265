/*
 * Reads device facts for reports: the device id and operator name from the telephony service, the
 * link state from the connectivity service, and the release and model from Build. Each call asks
 * the system anew; only the context is kept.
 */
package com.quadetia.themestore.channel.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class BaseDeviceInfo {
    private final Context mContext;

    public BaseDeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * "" when the device id may not be read.
     */
    public String getIMEI() {
        try {
            String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null id also becomes "", so callers never get null.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getProductModel() {
        return Build.MODEL;
    }

    public String getNetworkOperatorName() {
        // Unlike getIMEI there is no catch here, so any exception from the service reaches the
        // caller.
        return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public String getNetworkType() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type but wifi, for example ethernet, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
