/*
 * download reuses the unfinished job for a path or adds one, and start runs it on a new thread
 * unless its id is already in mRunning. The thread streams the URL into the file through
 * HttpManager.fetch, marks the row done, frees the id and broadcasts the path within this package.
 * On failure the row stays unfinished, so a later download of the path or initJobs runs it again.
 */
package com.quadetia.themestore.download;

import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.utils.LogEx;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a URL to a file off the main thread, records the job in the download database, and
 * announces the finished file by broadcast. A path has one unfinished job, run by one thread.
 */
public class DownloadManager {
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.quadetia.themestore.DOWNLOAD_COMPLETE";
    public static final String EXTRA_PATH = "path";
    private static DownloadManager mThis = null;
    private final Context mContext;
    public DownloadDBProvider mDownloadDBProvider;
    /**
     * Ids of running jobs; a synchronized set because download threads remove ids while callers
     * add them.
     */
    private final Set<Long> mRunning = Collections.synchronizedSet(new HashSet<Long>());

    private DownloadManager() {
        mContext = WrapperImpl.getInstance().getContext();
        mDownloadDBProvider = new DownloadDBProvider(mContext);
    }

    public static synchronized DownloadManager getInstance() {
        if (mThis == null) {
            mThis = new DownloadManager();
        }
        return mThis;
    }

    public void download(String url, String path) {
        long id = mDownloadDBProvider.findUnfinishedJob(path);
        // If job 7 for this path never finished, job 7 runs again instead of a new row.
        start(id != -1 ? id : mDownloadDBProvider.addJob(url, path), url, path);
    }

    /**
     * Does nothing while the job is already running.
     */
    void start(final long id, final String url, final String path) {
        // add returns false when the id is present, so checking and claiming happen in one step.
        if (!mRunning.add(id)) {
            return;
        }
        new Thread("download") {
            public void run() {
                File file = new File(path);
                file.getParentFile().mkdirs();
                // FileOutputStream truncates the file, so a job that runs again starts from the
                // first byte.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    HttpManager.getInstance().fetch(url, null, out);
                } catch (Exception e) {
                    LogEx.w("download failed: " + url + " " + e);
                    // Freeing the id lets a later call retry the job.
                    mRunning.remove(id);
                    return;
                }
                // The row is marked done before the id is freed, so a download call in between
                // cannot find this job unfinished and run it again.
                mDownloadDBProvider.finishJob(id);
                mRunning.remove(id);
                // setPackage limits the broadcast to this app's own receivers.
                mContext.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE)
                        .setPackage(mContext.getPackageName()).putExtra(EXTRA_PATH, path));
            }
        }.start();
    }
}
