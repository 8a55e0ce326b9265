/*
 * init makes this the process-wide default handler and keeps the one it replaces. On a crash the
 * stack trace goes to a file named with the current time, and then the previous handler gets the
 * crash.
 */
package com.quadetia.themestore.utils;

import android.content.Context;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in CACHE_PATH, then hands the crash
 * on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mThis = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (mThis == null) {
            mThis = new CrashHandler();
        }
        return mThis;
    }

    public void init(Context context) {
        // Without this check a second init would store this handler as its own predecessor, and a
        // crash would loop through uncaughtException.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The directory must exist before FileWriter can create the file.
        FileUtil.mkdirIfNotExist(Properties.CACHE_PATH);
        try (PrintWriter writer = new PrintWriter(new FileWriter(
                Properties.CACHE_PATH + "crash_" + System.currentTimeMillis() + ".log"))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogEx.w(e.getMessage());
        }
        // With no earlier handler the crash is only written to the file.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
