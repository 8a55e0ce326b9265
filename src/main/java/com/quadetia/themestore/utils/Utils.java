/*
 * Small app helpers: feature switches read from the manifest meta-data, the stored prompt choice,
 * the app label, and display sizes. The switches go through getMetaBoolean, which treats an
 * unreadable manifest or an absent key as true. A build therefore has to set a key to false to
 * turn a feature off.
 */
package com.quadetia.themestore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.database.SharedPreferencesCenter;

public class Utils {
    public static boolean isOnlineEdition() {
        return getMetaBoolean("ONLINE_EDITION");
    }

    public static boolean isShowWelcome() {
        return getMetaBoolean("SHOW_WELCOME");
    }

    /**
     * True until the user accepted the prompt and it was stored.
     */
    public static boolean isShowPermissionDialog() {
        // The prompt flag is stored by ActionBarUtil.setPrompt when the user accepts with the box
        // ticked. Before anything is stored it reads false, so the dialog shows.
        return !SharedPreferencesCenter.getInstance().getSharedPreferences().getBoolean("prompt", false);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A white status bar with dark icons.
     */
    public static void setStatusBarStyle(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dp2px(Context context, float dp) {
        // Density is the dp-to-pixel scale, so 10 dp at a density of 2.75 gives 27.5 px, and the
        // result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The manifest's meta-data; null when it can't be read.
     */
    public static Bundle getMetaData() {
        try {
            // The context comes from the WrapperImpl singleton, so callers need not pass one.
            Context context = WrapperImpl.getInstance().getContext();
            return context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A manifest meta-data boolean; true when absent.
     */
    private static boolean getMetaBoolean(String key) {
        Bundle metaData = getMetaData();
        return metaData == null || metaData.getBoolean(key, true);
    }
}
