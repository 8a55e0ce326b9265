/*
 * Holds one snapshot of the device fields plus operator name and network type. setDeviceInfo
 * replaces the shared sDeviceInfo with a new object whose fields cannot change, and
 * deviceInfo2Behavior turns a snapshot into a log row.
 */
package com.quadetia.themestore.conn.behavior;

/**
 * The device info with the network's operator and type.
 */
public class DeviceInfo2 {
    /**
     * Null until setDeviceInfo is first called; each call swaps the whole object, so values from
     * two snapshots never mix.
     */
    public static DeviceInfo2 sDeviceInfo;

    public final String imei;
    public final String channel;
    public final String androidVersion;
    public final String model;
    public final String operatorName;
    public final String networkType;

    public DeviceInfo2(String imei, String channel, String androidVersion, String model,
                       String operatorName, String networkType) {
        this.imei = imei;
        this.channel = channel;
        this.androidVersion = androidVersion;
        this.model = model;
        this.operatorName = operatorName;
        this.networkType = networkType;
    }

    public static void setDeviceInfo(String imei, String channel, String androidVersion, String model,
                                     String operatorName, String networkType) {
        sDeviceInfo = new DeviceInfo2(imei, channel, androidVersion, model, operatorName, networkType);
    }
}
