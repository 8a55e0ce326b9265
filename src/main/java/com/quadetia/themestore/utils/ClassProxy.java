/*
 * Reaches the hidden SystemProperties API through reflection.
 */
package com.quadetia.themestore.utils;

public class ClassProxy {
    /**
     * android.os.SystemProperties.get through reflection; def on any failure.
     */
    public static String SystemProperties_get(String key, String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
