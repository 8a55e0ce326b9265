/*
 * Tracks the app's activities in one static list under the class lock; an activity added twice
 * stays listed until removed twice.
 */
package com.quadetia.themestore.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities.
 */
public class ActivityManager {
    private static final List<Activity> mActivities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
