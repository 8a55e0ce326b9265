package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.conn.behavior.PollingManager;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.service.KillNotificationsService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

public class BehaviorTest extends AppTestBase {
    @Before
    public void emptyLog() {
        BehaviorLogManager.getInstance().removeLines(Integer.MAX_VALUE);
    }

    /** The types of the log's records, a record's second column. */
    private static List<String> types() {
        return BehaviorLogManager.getInstance().getLines().stream().map(l -> l.split("\t")[1])
                .collect(Collectors.toList());
    }

    @Test
    public void lazyInitLogsStartAndPauseLogsTimeShown() throws Exception {
        setServer("http://127.0.0.1:1/");
        startMain();
        waitFor(() -> types().contains("5"));
        assertEquals(List.of("0", "device", "26", "5"), types());
        assertTrue(BehaviorLogManager.getInstance().getLines().get(0).contains("themestore_dingkai"));

        Thread.sleep(100);
        main.pause();
        List<String> lines = BehaviorLogManager.getInstance().getLines();
        String[] pause = lines.get(lines.size() - 1).split("\t");
        assertEquals("19", pause[1]);
        assertTrue(Long.parseLong(pause[2]) >= 100);
    }

    @Test
    public void pollingSendsTheLogWhichThenLeavesIt() throws Exception {
        BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(7, "x"));
        PollingManager.getInstance().start("themestore_dingkai");
        waitFor(() -> !server.behaviors.isEmpty());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /behavior") && r.contains("tag=themestore_dingkai")));
        assertTrue(server.behaviors.get(0).contains("\t7\tx\t"));
        waitFor(() -> BehaviorLogManager.getInstance().getLines().isEmpty());
    }

    @Test
    public void withoutServerTheLogStays() throws Exception {
        server.stop();
        BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(7, "x"));
        PollingManager.getInstance().start("themestore_dingkai");
        Thread.sleep(1000);
        assertEquals(List.of("7"), types());
    }

    @Test
    public void notificationsPostedThenCancelledWithTheTask() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BusinessManager.getInstance().loadNotification();
        waitFor(() -> shadowOf(manager).size() == 2);
        Notification first = shadowOf(manager).getNotification(0);
        assertEquals("New themes", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.as_notification_statusbar_icon, first.getSmallIcon().getResId());

        Robolectric.buildService(KillNotificationsService.class).create().get().onTaskRemoved(new Intent());
        assertEquals(0, shadowOf(manager).size());
    }
}
