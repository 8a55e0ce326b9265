/*
 * Sends the behavior log to the server from one background scheduler. start stores the channel and
 * creates the scheduler only on its first call; later calls only change the channel that the next
 * report sends. Each report posts the log lines with the channel and DeviceInfo fields as
 * parameters, then removes exactly the lines it read.
 */
package com.quadetia.themestore.conn.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.utils.LogEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Posts the active-user report with the behavior log to the store FIRST_DELAY_SECONDS after start
 * and then every INTERVAL_HOURS; the lines sent leave the log.
 */
public class PollingManager {
    /**
     * TimeUnit.HOURS.toSeconds turns 4 hours into a period of 14400 seconds.
     */
    private static final long INTERVAL_HOURS = 4;
    /** The callers set DeviceInfo right after start; the first report waits for it. */
    private static final long FIRST_DELAY_SECONDS = 2;
    private static PollingManager mThis = null;
    private Context mContext;
    private ScheduledExecutorService mTimer;
    private String mChannel;

    public static synchronized PollingManager getInstance() {
        if (mThis == null) {
            mThis = new PollingManager();
        }
        return mThis;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public synchronized void start(String channel) {
        mChannel = channel;
        // The null check keeps a second start from adding a second schedule.
        if (mTimer == null) {
            mTimer = Executors.newSingleThreadScheduledExecutor();
            mTimer.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    report();
                }
            }, FIRST_DELAY_SECONDS, TimeUnit.HOURS.toSeconds(INTERVAL_HOURS), TimeUnit.SECONDS);
        }
    }

    private void report() {
        // The count is taken before the post, so lines appended during the request stay for the
        // next report.
        List<String> lines = BehaviorLogManager.getInstance().getLines();
        Map<String, String> params = new HashMap<>();
        params.put("tag", mChannel);
        params.put("imei", DeviceInfo.imei);
        params.put("androidVersion", DeviceInfo.androidVersion);
        params.put("model", DeviceInfo.model);
        try {
            HttpManager.getInstance().post("behavior", params, TextUtils.join("\n", lines));
            // Lines leave the log only when the post returns without throwing; on failure all stay
            // for the next period.
            BehaviorLogManager.getInstance().removeLines(lines.size());
        } catch (Exception e) {
            // Catching here also keeps the schedule running, since an exception escaping run would
            // cancel every later run.
            LogEx.w("active report not sent: " + e);
        }
    }
}
