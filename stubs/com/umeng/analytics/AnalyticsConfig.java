/*
 * Stand-in for the analytics service's configuration: it keeps what it is given and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    public static String appKey;
    public static String channel;

    public static void setAppkey(Context context, String key) {
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }
}
