/*
 * Fetches the notification list from the server on a new thread and posts each entry as a system
 * notification. The answer must be a JSON array of objects, each with "title" and "content".
 */
package com.quadetia.themestore.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.utils.LogEx;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's notifications, posted as system notifications.
 */
public class BusinessManager {
    private static BusinessManager mThis = null;

    public static synchronized BusinessManager getInstance() {
        if (mThis == null) {
            mThis = new BusinessManager();
        }
        return mThis;
    }

    public void loadNotification() {
        new Thread("loadNotification") {
            public void run() {
                Context context = WrapperImpl.getInstance().getContext();
                try {
                    // Null params sends only the common parameters.
                    JSONArray list = new JSONArray(HttpManager.getInstance().get("notification", null));
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        // The array index is the notification id, so a later load replaces the
                        // notification at the same position.
                        manager.notify(i, new Notification.Builder(context)
                                .setSmallIcon(R.drawable.as_notification_statusbar_icon)
                                .setContentTitle(item.getString("title"))
                                .setContentText(item.getString("content"))
                                .setAutoCancel(true)
                                .build());
                    }
                } catch (Exception e) {
                    // Any failure, whether network, JSON or a missing field, stops the loop;
                    // notifications already posted stay.
                    LogEx.w("notifications not loaded: " + e);
                }
            }
        }.start();
    }
}
