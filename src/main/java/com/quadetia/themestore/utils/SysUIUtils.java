/*
 * Sets an activity's full-screen mode, status bar and navigation bar through window flags and the
 * decor view's system UI flags. The navigation bar helpers go through setFlags, which clears only
 * the bits in its mask and then sets the chosen ones. Because of that, navigation bar calls leave
 * the layout flags set by setDefault in place.
 */
package com.quadetia.themestore.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class SysUIUtils {
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The content is laid out under a transparent status bar.
     */
    public static void setDefault(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The view takes the status bar's height, so the content below it starts under the bar.
     */
    public static void setSBPadding(Activity activity, View view) {
        // The height comes from the platform's own status bar dimension; when that resource is not
        // found, the view keeps its current height.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            view.getLayoutParams().height = activity.getResources().getDimensionPixelSize(id);
            view.requestLayout();
        }
    }

    public static void setNBVisibility(Activity activity, boolean visible, boolean immersive) {
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Visible clears both flags; hidden and immersive sets both; hidden without immersive sets
        // only the hide flag, so the bar comes back on the next touch.
        setFlags(activity, flags, visible ? 0 : (immersive ? flags : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    public static void setNBMode(Activity activity, boolean light) {
        // Below Android 8.0 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            setFlags(activity, flag, light ? flag : 0);
        }
    }

    public static void setNBBackgroundColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    private static void setFlags(Activity activity, int mask, int flags) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~mask) | flags);
    }
}
