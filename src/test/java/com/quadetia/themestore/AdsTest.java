/*
 * Robolectric tests of the ad layer, using the app and port from AppTestBase. They reach the
 * engine's MainHandler through a private field to inspect the parameters it was created with. They
 * check creation and destruction, banners reaching the data pool, the no-engine error paths, the
 * welcome screen's timing and the landing page.
 */
package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.main.handler.MainHandler;
import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.view.MainActivity;
import com.quadetia.themestore.view.WelcomeView;
import com.valvibex.sdk.BannerListener;
import com.valvibex.sdk.Util;
import com.valvibex.sdk.XLADSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTestBase {
    /**
     * Reads XLADSDK's private static mHandler by reflection, because the test needs the engine
     * object itself.
     */
    private static MainHandler engine() throws Exception {
        Field f = XLADSDK.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        return (MainHandler) f.get(null);
    }

    @Test
    public void sdkCreatedOnceAtStartAndDestroyed() throws Exception {
        // App start has already created the engine with channel zooking and app id 1088.
        assertTrue(XLADSDK.isInit());
        MainHandler engine = engine();
        assertEquals("zooking", engine.params.get(Util.KEY_CHANNEL));
        assertEquals("1088", AdsManager.getInstance().mZKAppId);
        // A second create reports true but keeps the first engine and its channel.
        assertTrue(XLADSDK.create(app, "7", "other"));
        assertSame(engine, engine());
        assertEquals("zooking", engine.params.get(Util.KEY_CHANNEL));
        // The download service class is checked only after the main looper runs, because a posted
        // task sets that parameter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.valvibex.sdk.FunService", engine.params.get(Util.KEY_DOWNLOAD_SERVICE_CLS));

        XLADSDK.destroy();
        assertFalse(XLADSDK.isInit());
        assertTrue(engine.destroyed);

        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric reports the current process as the package's :ad process; create then
        // returns false and leaves the SDK uninitialised, twice in a row.
        shadowOf(manager).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":ad", Process.myPid(), null)));
        assertFalse(XLADSDK.create(app, "7", "zooking"));
        assertFalse(XLADSDK.isInit());
        assertFalse(XLADSDK.create(app, "7", "zooking"));
    }

    @Test
    public void singleBannerArrivesAsAdBanner() {
        final List<Banner> received = new ArrayList<>();
        AdsManager.getInstance().loadSingleBannerAd(app, new AdsManager.LoadCallBack() {
            public void onSuccess(Banner banner) {
                received.add(banner);
            }

            public void onFailure(String code, String message) {
            }
        });
        // The callback is expected during the load call itself, without idling the looper.
        assertEquals(1, received.size());
        Banner banner = received.get(0);
        assertTrue(banner.is_ads);
        assertEquals("3250", banner.id);
        assertEquals(1, ((ViewGroup) banner.adsAd).getChildCount());
    }

    @Test
    public void detailAdReplacesPool3500AndRunsRunnable() {
        // A plain banner goes into slot 3500 first, so finding a single ads banner afterwards
        // shows the ad replaced it rather than being added.
        DataPool.getInstance().addBanner(3500, new Banner());
        final boolean[] ran = {false};
        AdsManager.getInstance().loadDetailSingleAd(app, () -> ran[0] = true);
        assertTrue(ran[0]);
        List<Banner> pool = DataPool.getInstance().getBanners(3500);
        assertEquals(1, pool.size());
        assertTrue(pool.get(0).is_ads);
    }

    @Test
    public void withoutSdkBannerErrorsAndWelcomeGoesAtOnce() {
        // With the engine destroyed, both the plain Banner and the WelcomeView's splash take the
        // no-engine path synchronously.
        XLADSDK.destroy();
        final List<String> errors = new ArrayList<>();
        com.valvibex.sdk.Banner banner = new com.valvibex.sdk.Banner(app);
        banner.setAdLoadListener(new BannerListener() {
            public void onReceive(String placeId) {
            }

            public void onError(String placeId, String message) {
                errors.add(placeId);
            }

            public void onShow(String placeId) {
            }

            public void onClick(String placeId) {
            }

            public void onClose(String placeId) {
            }
        });
        banner.loadAd("3250", 100, 50);
        assertEquals("3250", errors.get(0));

        // -1 marks that no call was made; the lambda records the delay passed to
        // onWelcomeGoneDelayed.
        final long[] delay = {-1};
        new WelcomeView(app, time -> delay[0] = time).loadAd();
        assertEquals(0, delay[0]);
    }

    @Test
    public void mainActivityRemovesWelcomeAfterFourSeconds() throws Exception {
        // Times count from creation: the welcome is still the top child at 3.9 s and is gone at
        // 4.1 s.
        long created = SystemClock.uptimeMillis();
        MainActivity activity = startMain();
        ViewGroup root = activity.findViewById(android.R.id.content);
        ViewGroup main = (ViewGroup) root.getChildAt(0);
        // idleFor advances the main looper's clock by the time left until 3900 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 3900 - SystemClock.uptimeMillis()));
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof WelcomeView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < main.getChildCount(); i++) {
            assertFalse(main.getChildAt(i) instanceof WelcomeView);
        }
    }

    @Test
    public void landingPageShowsTheUrlOrFinishesWithoutEngine() throws Exception {
        // The landing activity's class name is the first entry of the array passed to the engine.
        String landing = ((String[]) engine().params.get(Util.KEY_DETAIL_ACTIVITY_CLS))[0];
        Intent intent = new Intent().setClassName(app, landing).setData(Uri.parse("http://127.0.0.1:" + port + "/ad"));
        Class<? extends Activity> cls = Class.forName(landing).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(cls, intent).setup().get();
        // The page's first content child is expected to be a WebView that loaded the intent's data
        // URL.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getDataString(), shadowOf(web).getLastLoadedUrl());

        XLADSDK.destroy();
        // After destroy, the landing activity finds no engine handler and finishes during
        // onCreate.
        assertTrue(Robolectric.buildActivity(cls, intent).create().get().isFinishing());
    }
}
