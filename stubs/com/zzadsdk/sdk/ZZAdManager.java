/*
 * Stand-in for an ad SDK: it keeps its configuration and shows no ads.
 */
package com.zzadsdk.sdk;

import android.content.Context;

public class ZZAdManager {
    public static Context context;
    public static ZZAdConfig config;
    public static boolean supportRotateVideo;

    public static void init(Context appContext, ZZAdConfig adConfig) {
        context = appContext;
        config = adConfig;
    }

    public static void setSupportRotateVideo(boolean support) {
        supportRotateVideo = support;
    }
}
