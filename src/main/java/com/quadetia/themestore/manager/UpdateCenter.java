/*
 * checkUpdate fetches the newest release on a new thread and calls back on the main thread.
 * downloadUpdateApk hands its URL to DownloadManager with a path in CACHE_PATH. The receiver,
 * registered by an activity, takes the download-complete broadcast and opens the package installer
 * for a path ending in ".apk". It must be registered before the download ends, or that broadcast
 * goes by unseen.
 */
package com.quadetia.themestore.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.data.AppInfo;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the store for the newest release, downloads it and hands it to the package installer.
 */
public class UpdateCenter {
    private static UpdateCenter mThis = null;

    public interface UpdateCallback {
        void onSuccess(AppInfo info);

        void onFailure(Throwable t, int errorNo, String strMsg);
    }

    public static synchronized UpdateCenter getInstance() {
        if (mThis == null) {
            mThis = new UpdateCenter();
        }
        return mThis;
    }

    /**
     * Asks off the main thread and calls back on it: onSuccess only for a release above this
     * app's version code.
     */
    public void checkUpdate(final UpdateCallback cb) {
        // Bound to the main looper, so callbacks run on the main thread whichever thread calls
        // checkUpdate.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("checkUpdate") {
            public void run() {
                try {
                    JSONObject json = new JSONObject(HttpManager.getInstance().get("update", null));
                    final AppInfo info = new AppInfo();
                    info.versionCode = json.getInt("versionCode");
                    info.versionName = json.getString("versionName");
                    // A relative URL from the server becomes absolute against the server's
                    // address.
                    info.url = HttpManager.getInstance().resolve(json.getString("url"));
                    main.post(new Runnable() {
                        public void run() {
                            // With installed version code 12, a release of 13 calls onSuccess; a
                            // release of 12 calls onFailure with errorNo 0 and no throwable.
                            if (info.versionCode > WrapperImpl.getInstance().getVersionCode()) {
                                cb.onSuccess(info);
                            } else {
                                cb.onFailure(null, 0, "no newer release");
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any error, from network, JSON or a bad URL, reports errorNo -1, apart from
                    // the 0 of "no newer release".
                    main.post(new Runnable() {
                        public void run() {
                            cb.onFailure(e, -1, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    public void downloadUpdateApk(AppInfo info) {
        DownloadManager.getInstance().download(info.url,
                Properties.CACHE_PATH + "themestore_" + info.versionCode + ".apk");
    }

    private final BroadcastReceiver mDownloadApkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra(DownloadManager.EXTRA_PATH);
            // The broadcast carries any download's path, so only APK files start the installer.
            if (path != null && path.endsWith(".apk")) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the receiver's context need not be an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }
    };

    public void registerDownloadApkReceiver(Activity activity) {
        activity.registerReceiver(mDownloadApkReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterDownloadApkReceiver(Activity activity) {
        try {
            // Unregistering a receiver not registered throws IllegalArgumentException, so calling
            // this twice is harmless.
            activity.unregisterReceiver(mDownloadApkReceiver);
        } catch (IllegalArgumentException e) {
            LogEx.d("download receiver was not registered");
        }
    }
}
