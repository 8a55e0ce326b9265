/*
 * Provides one lazily created shared instance, with no other members or state.
 */
package com.quadetia.themestore.utils;

public class BitmapUtil {
    private static BitmapUtil mThis = null;

    public static synchronized BitmapUtil getInstance() {
        if (mThis == null) {
            mThis = new BitmapUtil();
        }
        return mThis;
    }
}
