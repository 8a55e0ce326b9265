package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadetia.themestore.data.AppInfo;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.manager.UpdateCenter;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.MainActivity;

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
    public void newerReleaseIsDownloadedAndInstalled() throws Exception {
        checkUpdate();
        AppInfo info = (AppInfo) results.get(0);
        assertEquals(2990, info.versionCode);
        assertEquals("2.9.9", info.versionName);

        MainActivity activity = startMain();
        UpdateCenter.getInstance().registerDownloadApkReceiver(activity);
        UpdateCenter.getInstance().downloadUpdateApk(info);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Properties.CACHE_PATH).getCanonicalPath(), apk.getParentFile().getCanonicalPath());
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
    public void unfinishedJobIsFetchedByInitJobs() throws Exception {
        File target = new File(Properties.CACHE_PATH, "left.apk");
        target.delete();
        DownloadManager.getInstance().mDownloadDBProvider.addJob(
                "http://127.0.0.1:" + port + "/files/themestore_2990.apk", target.getPath());
        DownloadManager.getInstance().mDownloadDBProvider.initJobs();
        waitFor(() -> target.length() > 0);
    }

    @Test
    public void languageReachesTheServer() throws Exception {
        startMain();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("language=en_US")));
    }
}
