/*
 * Writes debug and warning log lines under one fixed tag; a null message is logged as the text
 * null.
 */
package com.quadetia.themestore.utils;

import android.util.Log;

public class LogEx {
    private static final String TAG = "ThemeStore";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
