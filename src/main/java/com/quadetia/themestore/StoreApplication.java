/*
 * Sets up process-wide state when the app starts. The platform calls attachBaseContext first,
 * which passes the base context to the WrapperImpl singleton and installs the crash handler.
 * onCreate then sets up WrapperImpl and the app store, ad and calendar libraries. Configuration
 * changes are passed on to the same singleton.
 */
package com.quadetia.themestore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ibimuyu.appstore.AppLib;
import com.valvibex.sdk.XLADSDK;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.utils.CrashHandler;
import com.zz.calendar.LlibCalendar;
import com.zzadsdk.sdk.ZZAdConfig;
import com.zzadsdk.sdk.ZZAdManager;

public class StoreApplication extends Application {

    public void onCreate() {
        super.onCreate();

        // Runs before the libraries below, so the channel, database authority and storage folders
        // are in place first; any later call to init returns at once.
        WrapperImpl.getInstance().init(this);

        AppLib.init(this, R.drawable.as_notification_statusbar_icon);
        ZZAdConfig config = new ZZAdConfig.Builder().setAppId("YOUR_ZZAD_APP_ID").setChannel("RTest")
                .build();
        ZZAdManager.init(getApplicationContext(), config);
        ZZAdManager.setSupportRotateVideo(true);


        // The ad app id comes from the AdsManager singleton instance, while the calendar ids on
        // the next line are static fields.
        XLADSDK.create(getApplicationContext(), AdsManager.getInstance().mZKAppId, "zooking");
        LlibCalendar.init(this, AdsManager.mInformationFlowBanner_id, AdsManager.mInformationFlowModuleChannel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WrapperImpl.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Walks the running processes looking for this process's pid. If several entries match, the
     * last one wins, and an empty string is returned when none match.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WrapperImpl.getInstance().attachBaseContext(base);
        CrashHandler.getInstance().init(this);
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }
}
