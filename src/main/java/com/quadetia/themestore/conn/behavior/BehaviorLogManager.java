/*
 * Keeps behavior records as tab-separated lines in one log file until they are sent. addBehaviorEx
 * writes time, type, value and the DeviceInfo columns, and deviceInfo2Behavior writes a "device"
 * row. The reporter reads with getLines and, after a post that succeeds, drops that many lines
 * from the front with removeLines. Reading, appending and rewriting lock the one instance, so an
 * append cannot land between a rewrite's read and its write.
 */
package com.quadetia.themestore.conn.behavior;

import android.content.Context;

import com.quadetia.themestore.utils.FileUtil;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The behavior log: a line a record in a file in BEHAVIOR_PATH, each with the device info, kept
 * until the polling sends it.
 */
public class BehaviorLogManager {
    private static BehaviorLogManager mThis = null;
    private Context mContext;

    public static synchronized BehaviorLogManager getInstance() {
        if (mThis == null) {
            mThis = new BehaviorLogManager();
        }
        return mThis;
    }

    public void setApplicationContext(Context context) {
        mContext = context;
    }

    public void addBehaviorEx(BehaviorEx behavior) {
        // The DeviceInfo fields are read at write time, so records made before setDeviceInfo carry
        // empty columns.
        append(behavior.time + "\t" + behavior.type + "\t" + behavior.value + "\t" + DeviceInfo.columns());
    }

    public void deviceInfo2Behavior(DeviceInfo2 info) {
        append(System.currentTimeMillis() + "\tdevice\t" + info.imei + "\t" + info.channel + "\t"
                + info.androidVersion + "\t" + info.model + "\t" + info.operatorName + "\t" + info.networkType);
    }

    public synchronized List<String> getLines() {
        List<String> lines = new ArrayList<>();
        // No file yet means nothing was logged: an empty list.
        if (!logFile().exists()) {
            return lines;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logFile()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            LogEx.w(e.getMessage());
            // Lines read before the error are dropped; the caller gets an empty list, not part of
            // the file.
            return new ArrayList<>();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return lines;
    }

    /**
     * Drops the first count lines, the ones that were sent; lines added since stay.
     */
    public synchronized void removeLines(int count) {
        List<String> lines = getLines();
        FileWriter writer = null;
        try {
            // FileWriter without append truncates the file; the kept lines are then written back
            // in order.
            writer = new FileWriter(logFile());
            // Math.min keeps subList in range: count 5 on 3 lines keeps none, count 2 on 3 lines
            // keeps the last one.
            for (String line : lines.subList(Math.min(count, lines.size()), lines.size())) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            LogEx.w(e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private synchronized void append(String line) {
        // The directory must exist first, since FileWriter fails when it is missing.
        FileUtil.mkdirIfNotExist(Properties.BEHAVIOR_PATH);
        try (FileWriter writer = new FileWriter(logFile(), true)) {
            // A newline inside a value becomes a space, so one record stays one line, which the
            // count in removeLines relies on.
            writer.write(line.replace('\n', ' ') + "\n");
        } catch (IOException e) {
            LogEx.w(e.getMessage());
        }
    }

    private File logFile() {
        return new File(Properties.BEHAVIOR_PATH, "behavior.log");
    }
}
