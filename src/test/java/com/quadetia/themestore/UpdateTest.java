package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.ViewGroup;

import com.quadetia.themestore.data.AppInfo;
import com.quadetia.themestore.download.DownloadDBProvider;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.manager.UpdateCenter;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.MainActivity;
import com.quadetia.themestore.view.WelcomeView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UpdateTest extends AppTestBase {
    private final List<Object> results = new ArrayList<>();

    private void checkUpdate() throws Exception {
        UpdateCenter.getInstance().checkUpdate(new UpdateCenter.UpdateCallback() {
            public void onSuccess(AppInfo info) {
                results.add(info);
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                results.add(errorNo);
            }
        });
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void afterTheWelcomeTheNewerReleaseIsDownloadedAndInstalled() throws Exception {
        MainActivity activity = startMain();
        ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        for (int i = 0; i < main.getChildCount(); i++) {
            assertFalse(main.getChildAt(i) instanceof WelcomeView);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Properties.CACHE_PATH, "themestore_2990.apk").getCanonicalPath(), apk.getCanonicalPath());
        assertTrue(Files.readString(apk.toPath()).startsWith("PK placeholder release 2.9.9"));
    }

    @Test
    public void sameVersionOrNoServerFails() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2990;
        checkUpdate();
        assertEquals(0, results.get(0));

        results.clear();
        server.stop();
        checkUpdate();
        assertEquals(-1, results.get(0));
    }

    @Test
    public void unfinishedJobIsResumedByInitJobsAndReusedByADownloadOfItsPath() throws Exception {
        File target = new File(Properties.CACHE_PATH, "left.apk");
        target.delete();
        String url = "http://127.0.0.1:" + port + "/files/themestore_2990.apk";
        DownloadDBProvider jobs = DownloadManager.getInstance().mDownloadDBProvider;
        jobs.addJob(url, target.getPath());
        // finishJob's getWritableDatabase locks the helper: holding it keeps the resumed job
        // unfinished until both calls are made.
        synchronized (jobs) {
            jobs.initJobs();
            DownloadManager.getInstance().download(url, target.getPath());
        }
        waitFor(() -> jobs.findUnfinishedJob(target.getPath()) == -1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseUtils.queryNumEntries(jobs.getReadableDatabase(), "jobs"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(i.getAction())).count());
        assertTrue(target.length() > 0);
    }

    @Test
    public void languageReachesTheServer() throws Exception {
        startMain();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("language=en_US")));
    }
}
