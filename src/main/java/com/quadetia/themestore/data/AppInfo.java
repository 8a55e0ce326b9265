package com.quadetia.themestore.data;

/**
 * A release of the app on the store.
 */
public class AppInfo {
    public int versionCode;
    public String versionName;
    public String url;
}
