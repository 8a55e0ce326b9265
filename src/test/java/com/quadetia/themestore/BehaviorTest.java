/*
 * Checks the app's behavior log and what happens around it. Starting the main screen writes start
 * records, and a pause adds the time shown. The first report posts the device info and the queued
 * records to the server and then empties the log, but the log keeps its records when the server is
 * down. A background start binds and starts services, sends a broadcast and posts notifications.
 * The engine service is restarted every ten minutes until the screen is destroyed. Each test
 * begins with an emptied log, so its assertions see only the records that the test wrote.
 */
package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.conn.behavior.PollingManager;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.channel.base.BaseDeviceInfo;
import com.quadetia.themestore.manager.ReceiverCenter;
import com.quadetia.themestore.service.KillNotificationsService;
import com.quadetia.themestore.service.MainService;
import com.zenlalio.android.coolshow.app.CoolShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BehaviorTest extends AppTestBase {
    @Before
    public void emptyLog() {
        // Removing up to Integer.MAX_VALUE lines empties the log whatever its size.
        BehaviorLogManager.getInstance().removeLines(Integer.MAX_VALUE);
    }

    /** The types of the log's records, a record's second column. */
    private static List<String> types() {
        // A line without a tab has no second column and throws ArrayIndexOutOfBoundsException
        // here.
        return BehaviorLogManager.getInstance().getLines().stream().map(l -> l.split("\t")[1])
                .collect(Collectors.toList());
    }

    @Test
    public void lazyInitLogsStartAndPauseLogsTimeShown() throws Exception {
        // Points the server address at port 1 on loopback, so nothing reaches the server that
        // setUpHost started and the log keeps its start records for the assertion below.
        setServer("http://127.0.0.1:1/");
        startMain();
        waitFor(() -> types().contains("5"));
        // Order matters: record "0" carries the tag, then the device record, then "26", then "5",
        // which the wait above uses as the signal that the sequence is complete.
        assertEquals(List.of("0", "device", "26", "5"), types());
        assertTrue(BehaviorLogManager.getInstance().getLines().get(0).contains("themestore_dingkai"));

        // Real time must pass, because the pause record's third column is the time shown and is
        // asserted to be at least 100.
        Thread.sleep(100);
        main.pause();
        List<String> lines = BehaviorLogManager.getInstance().getLines();
        String[] pause = lines.get(lines.size() - 1).split("\t");
        assertEquals("19", pause[1]);
        assertTrue(Long.parseLong(pause[2]) >= 100);
    }

    @Test
    public void firstReportCarriesTheDeviceInfoAndTheLogWhichThenLeavesIt() throws Exception {
        // Queued before the screen starts, so the record is already in the log when the first
        // report is posted.
        BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(7, "x"));
        startMain();
        waitFor(() -> !server.behaviors.isEmpty());
        // The first request to /behavior; get() throws NoSuchElementException if no such request
        // was recorded.
        String report = server.requests.stream().filter(r -> r.startsWith("POST /behavior")).findFirst().get();
        BaseDeviceInfo device = WrapperImpl.getInstance().getDeviceInfo();
        // The expected values are Uri-encoded the same way they appear in the request text, so a
        // model name with spaces still matches.
        for (String param : new String[]{"tag=themestore_dingkai", "androidVersion=" + Uri.encode(device.getAndroidVersion()),
                "model=" + Uri.encode(device.getProductModel())}) {
            assertTrue(report, report.contains(param));
        }
        // The record keeps its tab-separated form: type 7, then text "x", then further columns.
        assertTrue(server.behaviors.get(0).contains("\t7\tx\t"));
        waitFor(() -> BehaviorLogManager.getInstance().getLines().isEmpty());
    }

    @Test
    public void withoutServerTheLogStays() throws Exception {
        // With the server stopped before polling starts, the report fails and the test waits for
        // the log message that says so.
        server.stop();
        BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(7, "x"));
        PollingManager.getInstance().start("themestore_dingkai");
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("active report not sent")));
        assertEquals(List.of("7"), types());
    }

    @Test
    public void backgroundStartBindsServicesSendsTheBroadcastAndPostsNotifications() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        startMain();
        List<String> started = new ArrayList<>();
        // The list is rebuilt on every poll so that entries from earlier rounds don't pile up; the
        // wait ends only when two notifications are posted and the engine service has been
        // started.
        waitFor(() -> {
            started.clear();
            shadowOf(app).getAllStartedServices().forEach(i -> started.add(i.getComponent().getClassName()));
            return shadowOf(manager).size() == 2 && started.contains("com.main.svr.MService");
        });
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The kill service is expected to be the first service started.
        assertEquals(KillNotificationsService.class.getName(), started.get(0));
        assertTrue(started.contains(MainService.class.getName()));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
                && ReceiverCenter.class.getName().equals(i.getComponent().getClassName())));
        Notification first = shadowOf(manager).getNotification(0);
        assertEquals("New themes", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.as_notification_statusbar_icon, first.getSmallIcon().getResId());

        // A fresh instance of the kill service is enough: its onTaskRemoved clears every
        // notification that the app posted.
        Robolectric.buildService(KillNotificationsService.class).create().get().onTaskRemoved(new Intent());
        assertEquals(0, shadowOf(manager).size());
    }

    private int engineStarts() {
        // Counts every start of the engine component, because the started-services list keeps each
        // start intent rather than one entry per service.
        return (int) shadowOf(app).getAllStartedServices().stream()
                .filter(i -> "com.main.svr.MService".equals(i.getComponent().getClassName())).count();
    }

    @Test
    public void engineServiceIsRestartedEveryTenMinutesUntilTheScreenIsDestroyed() throws Exception {
        // The prompt flag is stored as accepted, so the screen skips its consent step and goes
        // straight to starting the engine.
        SharedPreferencesCenter.getInstance().getSharedPreferences().edit().putBoolean("prompt", true).commit();
        ActivityController<CoolShowActivity> screen = Robolectric.buildActivity(CoolShowActivity.class).setup();
        waitFor(() -> engineStarts() == 1);
        // Advancing the looper clock by ten minutes fires the restart once, which makes the count
        // go from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(2, engineStarts());
        screen.pause().stop().destroy();
        // Thirty more minutes after destroy would give three restarts if the timer were still
        // running; the count staying at 2 shows that destroy cancels it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(2, engineStarts());
    }
}
