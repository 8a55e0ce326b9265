/*
 * Holds the map keys for handler messages exchanged with the engine, relative folder names, a
 * pooled Message helper and thin logging wrappers.
 */
package com.valvibex.sdk;

import android.os.Message;
import android.util.Log;

/**
 * Message keys and helpers shared with the ad engine.
 */
public class Util {
    /**
     * Keys for the engine's parameters; Banner.loadAd fills the place id, size, container and
     * listener keys below.
     */
    public static final String KEY_CONTEXT = "context";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_UPDATE_DIR = "update_dir";
    public static final String KEY_DOWNLOAD_DIR = "download_dir";
    public static final String KEY_TMP_DIR = "tmp_dir";
    public static final String KEY_DETAIL_ACTIVITY_CLS = "detail_activity_cls";
    public static final String KEY_DOWNLOAD_SERVICE_CLS = "download_service_cls";
    public static final String KEY_PLACE_ID = "place_id";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_CONTAINER = "container";
    public static final String KEY_LISTENER = "listener";

    /**
     * Relative paths, all under one xlad folder.
     */
    public static final String DIR_UPD = "xlad/upd";
    public static final String DOWNLOAD_DIR_NAME = "xlad/download";
    public static final String DIR_TMP = "xlad/tmp";

    public static Message obtainMessage(int what) {
        // Message.obtain reuses a pooled message when one is free instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
