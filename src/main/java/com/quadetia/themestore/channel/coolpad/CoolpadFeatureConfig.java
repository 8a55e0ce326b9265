/*
 * Answers region and brand checks from system properties read through ClassProxy, anew on each
 * call.
 */
package com.quadetia.themestore.channel.coolpad;

import com.quadetia.themestore.utils.ClassProxy;

public class CoolpadFeatureConfig {
    /** A device sold outside China reports another region. */
    public static boolean isAbroad() {
        // An unreadable or empty region falls back to "CN", so the device counts as not abroad.
        return !"CN".equalsIgnoreCase(ClassProxy.SystemProperties_get("ro.product.locale.region", "CN"));
    }

    public static boolean isIvvi() {
        return "ivvi".equalsIgnoreCase(ClassProxy.SystemProperties_get("ro.product.brand", ""));
    }
}
