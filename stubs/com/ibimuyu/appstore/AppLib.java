/*
 * Stand-in for the app-store library: it keeps the context and notification icon it is given.
 */
package com.ibimuyu.appstore;

import android.content.Context;

public class AppLib {
    public static Context context;
    public static int notificationIcon;

    public static void init(Context appContext, int icon) {
        context = appContext;
        notificationIcon = icon;
    }
}
