/*
 * Gives one shared access point to the app's preferences, looked up through the wrapper's context
 * on each call.
 */
package com.quadetia.themestore.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadetia.themestore.WrapperImpl;

public class SharedPreferencesCenter {
    private static SharedPreferencesCenter mThis = null;

    public static synchronized SharedPreferencesCenter getInstance() {
        if (mThis == null) {
            mThis = new SharedPreferencesCenter();
        }
        return mThis;
    }

    /**
     * The app's one preferences file.
     */
    public SharedPreferences getSharedPreferences() {
        // The wrapper's context must be set before the first call; MODE_PRIVATE keeps the file to
        // this app.
        return WrapperImpl.getInstance().getContext().getSharedPreferences("themestore", Context.MODE_PRIVATE);
    }
}
