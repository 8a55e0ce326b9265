package com.quadetia.themestore.conn.behavior;

/**
 * The device info that goes with every behavior record.
 */
public class DeviceInfo {
    public static String imei = "";
    public static String channel = "";
    public static String androidVersion = "";
    public static String model = "";

    public static void setDeviceInfo(String imei, String channel, String androidVersion, String model) {
        DeviceInfo.imei = imei;
        DeviceInfo.channel = channel;
        DeviceInfo.androidVersion = androidVersion;
        DeviceInfo.model = model;
    }

    /** The fields as one record's columns. */
    static String columns() {
        return imei + "\t" + channel + "\t" + androidVersion + "\t" + model;
    }
}
