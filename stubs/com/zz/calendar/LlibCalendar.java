/*
 * Stand-in for the calendar feed library: it keeps the feed's banner id and module channel.
 */
package com.zz.calendar;

import android.content.Context;

public class LlibCalendar {
    public static Context context;
    public static String bannerId;
    public static String moduleChannel;

    public static void init(Context appContext, String banner, String channel) {
        context = appContext;
        bannerId = banner;
        moduleChannel = channel;
    }
}
