package com.quadetia.themestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.quadetia.themestore.conn.behavior.DeviceInfo;
import com.quadetia.themestore.conn.behavior.PollingManager;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.service.KillNotificationsService;
import com.quadetia.themestore.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import storeserver.StoreServer;

/**
 * Does the host's part for the app (the bound kill service, the missing billing service), runs
 * the store's stand-in on a free port with the manifest's server address pointed at it, and after
 * each test sets the process-wide singletons back, so the next test's application starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    protected Application app;
    protected StoreServer server;
    protected int port;
    protected ActivityController<MainActivity> main;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, KillNotificationsService.class),
                new ComponentName(app, KillNotificationsService.class),
                Robolectric.setupService(KillNotificationsService.class).onBind(null));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        server = new StoreServer(0, new File("stubs/server-data"));
        port = server.start();
        setServer("http://127.0.0.1:" + port + "/");
    }

    @After
    public void resetProcess() throws Exception {
        server.stop();
        // A report timer left from this test would post into the next one.
        Field timer = PollingManager.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        ExecutorService running = (ExecutorService) timer.get(PollingManager.getInstance());
        if (running != null) {
            running.shutdownNow();
        }
        for (String name : new String[]{"WrapperImpl", "manager.AdsManager", "manager.HttpManager",
                "download.DownloadManager", "conn.behavior.BehaviorLogManager", "conn.behavior.PollingManager",
                "data.DataPool", "manager.InAppBillingManager"}) {
            setStatic(Class.forName("com.quadetia.themestore." + name), "mThis", null);
        }
        setStatic(com.valvibex.sdk.XLADSDK.class, "mHandler", null);
        setStatic(MainActivity.class, "mIsInited", false);
        setStatic(com.zenlalio.android.coolshow.app.CoolShowActivity.class, "mIsInited", false);
        com.quadetia.themestore.view.widget.ActionBarUtil.PromptFirst = true;
        DeviceInfo.setDeviceInfo("", "", "", "");
    }

    /** The manifest's meta-data, as the app reads it. */
    protected Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    protected void setServer(String url) {
        metaData().putString("STORE_SERVER", url);
    }

    /** The app as built for the manifest channel; returns the channel that it then uses. */
    protected String setChannel(String manifestChannel) throws Exception {
        metaData().putString("IBIMUYUCHANNEL", manifestChannel);
        setStatic(WrapperImpl.class, "mThis", null);
        WrapperImpl.getInstance().init(app);
        return WrapperImpl.getInstance().getChannel();
    }

    protected static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Builds MainActivity as a later start does (the prompt accepted before, the permissions
     * granted) and runs it until its page is set up.
     */
    protected MainActivity startMain() throws Exception {
        SharedPreferencesCenter.getInstance().getSharedPreferences().edit().putBoolean("prompt", true).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = main.get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null);
        return activity;
    }

    /** The main screen's page, once it is shown. */
    protected static Fragment page(FragmentActivity activity) throws Exception {
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The text that an online page shows once its items have come. */
    protected static String pageText(MainActivity activity) throws Exception {
        TextView text = (TextView) page(activity).getView();
        waitFor(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Presses a button of the dialog shown last; its listener runs from the main looper. */
    protected static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the view tree shows. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
