/*
 * Keeps app-wide state in a lazily created singleton: the application context, a channel read from
 * manifest metadata and remapped per device, a second channel string set by callers, and device
 * info. init must run first, because most getters read mContext and fail before it is set;
 * getVersionCode and getVersionName instead catch the error and return their defaults. init also
 * sets the database authority, creates the storage folders and starts a background thread that
 * copies two dex files out of assets and injects them. Every is* predicate tests the final
 * mChannel and returns false when it is null.
 */
package com.quadetia.themestore;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.quadetia.themestore.channel.base.BaseDeviceInfo;
import com.quadetia.themestore.channel.coolpad.CoolpadFeatureConfig;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.database.DatabaseCenter;
import com.quadetia.themestore.utils.BitmapUtil;
import com.quadetia.themestore.utils.ClassProxy;
import com.quadetia.themestore.utils.DexUtils;
import com.quadetia.themestore.utils.FileUtil;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WrapperImpl {
    private Context mContext;
    private String mChannel = null;
    private String m3rdChannel = "";
    private BaseDeviceInfo mDeviceInfo = null;

    /**
     * volatile makes other threads see a fully built instance under the double-checked locking
     * below.
     */
    private static volatile WrapperImpl mThis = null;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static WrapperImpl getInstance() {
        if (mThis == null) {
            synchronized (WrapperImpl.class) {
                if (mThis == null) {
                    mThis = new WrapperImpl();
                }
            }
        }
        return mThis;
    }

    public void init(Application app) {
        // Only the first call does any work; a later call is ignored even if it passes a different
        // Application.
        if (mContext != null) {
            return;
        }

        mContext = app;
        // Both singletons are created eagerly here, and their return values are dropped.
        DataPool.getInstance();
        BitmapUtil.getInstance();
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle, this line throws inside the try. mChannel
            // then stays null, every is* check returns false, and mDeviceInfo is still built
            // below.
            mChannel = applicationInfo.metaData.getString("IBIMUYUCHANNEL");
            // The authority uses the raw manifest value, before the remapping below. For example,
            // "coolpad" keeps "com.quadetia.themestore.coolpad" even when mChannel becomes
            // "coolpad_ivvi".
            DatabaseCenter.AUTHORITY = "com.quadetia.themestore." + mChannel;

            // The abroad check is tried before the ivvi check. A coolpad device that matches
            // neither keeps the plain "coolpad" value.
            if ("coolpad".equals(mChannel)) {
                if (CoolpadFeatureConfig.isAbroad()) {
                    mChannel = "coolpad_yinni_yuenan";
                } else if (CoolpadFeatureConfig.isIvvi()) {
                    mChannel = "coolpad_ivvi";
                }
            }

            // The property defaults to "CN" and is tested for "TW" first. A value containing both
            // maps to "sharp_taiwan", a missing property gives "sharp", and anything else gives
            // "sharp_se_asia".
            if ("sharp".equals(mChannel)) {
                if (ClassProxy.SystemProperties_get("ro.cda.skuid.id_final", "CN").contains("TW")) {
                    mChannel = "sharp_taiwan";
                } else if (ClassProxy.SystemProperties_get("ro.cda.skuid.id_final", "CN").contains(
                        "CN")) {
                    mChannel = "sharp";
                } else {
                    mChannel = "sharp_se_asia";
                }
            }

            // This block runs after the sharp block, which matches only the exact "sharp" value,
            // so "sharp_test" skips the SKU check and becomes plain "sharp".
            if ("sharp_test".equals(mChannel)) {
                mChannel = "sharp";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The comparison ignores case. For "testChannel" in any casing, mDeviceInfo stays null, so
        // getDeviceInfo returns null.
        if (!"testChannel".equalsIgnoreCase(mChannel)) {
            mDeviceInfo = new BaseDeviceInfo(mContext);
        }
        // The folders are created on the calling thread before the dex thread starts.
        FileUtil.mkdirIfNotExist(Properties.THEMES_PATH);
        FileUtil.mkdirIfNotExist(Properties.WALLPAPERS_PATH);
        FileUtil.mkdirIfNotExist(Properties.FONTS_PATH);
        FileUtil.mkdirIfNotExist(Properties.BEHAVIOR_PATH);
        FileUtil.mkdirIfNotExist(Properties.CACHE_PATH);

        // 新建子线程去注入dex
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each dex is injected in its own try block, so a failure with the first does not
                // stop the second. Any error is logged and the app goes on.
                try {
                    //bd
                    String dexInternalStoragePath = copyDex(mContext,"bddex", "bd.dex");
                    // getDir returns a folder named app_bdodex in the app data directory and
                    // creates it if needed; it holds the optimized output that the next call
                    // writes.
                    File optimizedDexOutputFile = mContext.getDir("bdodex",
                            Context.MODE_MULTI_PROCESS);
                    final String optimizedDexOutputPath = optimizedDexOutputFile
                            .getAbsolutePath();
                    DexUtils.injectDexAtFirst(dexInternalStoragePath, optimizedDexOutputPath, null);
                } catch (Throwable e) {
                    LogEx.w("bd.dex not injected: " + e);
                }
                try {
                    //gdt
                    String dexInternalStoragePath = copyDex(mContext,"gdtdex", "gdt.dex");
                    File optimizedDexOutputFile = mContext.getDir("gdtodex",
                            Context.MODE_MULTI_PROCESS);
                    final String optimizedDexOutputPath = optimizedDexOutputFile
                            .getAbsolutePath();
                    DexUtils.injectDexAtFirst(dexInternalStoragePath, optimizedDexOutputPath, null);
                } catch (Throwable e) {
                    LogEx.w("gdt.dex not injected: " + e);
                }
            }
        });
        // The thread is not joined, so init returns before injection finishes; classes from these
        // dex files may not be loadable yet when init returns.
        thread.start();
    }

    /**
     * Copies the asset into a private app folder only when the file is not there yet. An existing
     * file is reused as is, so a copy that fails partway is deleted.
     */
    private String copyDex(Context context,String saveDexDir, String dexFileName) {
        // getDir creates the private folder if it is missing, so the file can be opened for
        // writing without any further checks.
        File dexInternalStoragePath = context
                .getDir(saveDexDir, Context.MODE_PRIVATE);
        File dexInternalStorageFile = new File(dexInternalStoragePath, dexFileName);
        if (!dexInternalStorageFile.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(dexFileName);
                fos = new FileOutputStream(dexInternalStorageFile);
                byte[] buf = new byte[1024];
                int i;
                // read returns -1 at end of stream, and only the i bytes actually read are
                // written, so the last short chunk is copied exactly.
                while ((i = is.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                    fos.flush();
                }
            } catch (IOException e) {
                // An IOException is logged and the partial file deleted. The path below is returned
                // either way.
                LogEx.w(e.getMessage());
                dexInternalStorageFile.delete();
            } finally {
                // Both streams are closed in finally whether the copy succeeded or not, and errors
                // from close are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // When the copy failed, the caller gets a path with no file behind it; any throw during
        // injection then lands in the catch inside run.
        return dexInternalStorageFile.getAbsolutePath();
    }

    /**
     * Called from StoreApplication on every configuration change; it does nothing.
     */
    public void onConfigurationChanged(Configuration config) {
    }

    /**
     * Always returns false.
     */
    public boolean initLPlugin(Application application) {
        return false;
    }

    /**
     * Called from StoreApplication.attachBaseContext before init; it does nothing, so mContext is
     * still null at that point.
     */
    public void attachBaseContext(Context base) {
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The value is read fresh from the resources on each call instead of being cached.
     */
    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public String getChannel() {
        return mChannel;
    }

    /**
     * Starts as an empty string rather than null, and init never sets it; only set3rdChannel
     * changes it.
     */
    public String get3rdChannel() {
        return m3rdChannel;
    }

    public void set3rdChannel(String which) {
        m3rdChannel = which;
    }

    /**
     * Returns -1 when the lookup throws, including when init has not run and mContext is null.
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public String getVersionName() {
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public BaseDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Locale.toString gives language and country joined by an underscore, such as "zh_CN".
     */
    public String getLanguage() {
        return mContext.getResources().getConfiguration().locale.toString();
    }

    /**
     * True for "coolpad", "coolpad_yinni_yuenan" and "alphago_dingzhi", but false for
     * "coolpad_ivvi", which init can produce from "coolpad".
     */
    public boolean isCoolpad() {
        return mChannel != null && (mChannel.equals("coolpad") || mChannel.equals("coolpad_yinni_yuenan")||mChannel.equals("alphago_dingzhi"));
    }

    public boolean isCoolpadOverseas() {
        return mChannel != null && mChannel.equals("coolpad_yinni_yuenan");
    }

    public boolean isCoolShow() {
        return mChannel != null && (mChannel.equals("coolpad_coolshow") || mChannel.equals("alphago_lockscreen_coolpad_wx_o"));
    }

    /**
     * "coolpad_ivvi" only arises from the coolpad remap in init.
     */
    public boolean isIVVI() {
        return mChannel != null && (mChannel.equals("ivvi") || mChannel.equals("coolpad_ivvi"));
    }

    public boolean isDingkai() {
        return mChannel != null && mChannel.equals("dingkai");
    }

    public boolean isNewTheme() {
        return mChannel != null && mChannel.equals("alphago_new_theme");
    }

    public boolean isLemonWallpaper() {
        return mChannel != null && mChannel.equals("alphago_lemon_wallpaper");
    }

    public boolean isExquisiteWallpaper() {
        return mChannel != null && mChannel.equals("alphago_exquisite_wallpaper");
    }

    public boolean isGediaoWallpaper() {
        return mChannel != null && mChannel.equals("alphago_gediao_wallpaper");
    }

    public boolean isMangGuoWallpaper() {
        return mChannel != null && mChannel.equals("alphago_mangguo_wallpaper");
    }
    public boolean isTX() {
        return mChannel != null && mChannel.equals("alphago_lockscreen_moyu");
    }

    /**
     * After the remap in init, this matches only coolpad devices that are neither abroad nor ivvi.
     */
    public boolean isDuoCai() {
        return mChannel != null && mChannel.equals("coolpad");
    }

    /**
     * The prefix test covers "sharp", "sharp_taiwan" and "sharp_se_asia". "sharp_test" has already
     * been remapped by init.
     */
    public boolean isSharp() {
        return mChannel != null && mChannel.startsWith("sharp");
    }

    public boolean isAlphaGoWote() {
        return mChannel != null && mChannel.equals("alphago_wote_overseas");
    }

    /**
     * The prefix checks overlap: for example, "alphago_lockscreen_e" makes isAlphaGo,
     * isAlphaGoLockscreen and isAlphaGoE all return true.
     */
    public boolean isAlphaGo() {
        return mChannel != null && mChannel.startsWith("alphago");
    }
    public boolean isAlphaGoUni() {
        // Matches the prefix "alphago_unit", so any channel that starts with it qualifies, not
        // only an exact match.
        return mChannel != null && mChannel.startsWith("alphago_unit");
    }

    public boolean isAlphaGoLockscreen() {
        return mChannel != null && mChannel.startsWith("alphago_lockscreen");
    }

    public boolean isAlphaGoE() {
        return mChannel != null && mChannel.equals("alphago_lockscreen_e");
    }

    public boolean isAlphaDuoCai() {
        return mChannel != null && mChannel.equals("alphago_lockscreen_baidu");
    }
}
